/*
 * Robolectric tests of the application's ad provider, configured through the AD section of
 * ConfigManager's live config. Ads come from AdInventory's static put methods, and the provider's
 * reports are read from the game's onAdEvent calls and counted by ev(). Most tests edit the config
 * first and then call start(), since the provider's setup only sees config present when the
 * activity is built. Ad ids, load and show results, statuses, overlays, update timing, the user
 * protocol dialog and UiHelper measurements are all checked. Some provider limits live in static
 * fields, so tearDown resets them for the tests that follow.
 */
package com.obravan.plugins.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.openalliance.ad.inter.AdInventory;
import com.huawei.openalliance.ad.inter.listeners.InterstitialAdListener;
import com.obravan.TestSupport;
import com.obravan.app.GameActivity;
import com.obravan.app.GameApplication;
import com.obravan.config.ConfigManager;
import com.obravan.plugins.ad.provider.protocol.ProtocolDialog;
import com.obravan.plugins.ad.provider.utils.UiHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
// Instrumented so that the providers read Robolectric's clock (ShadowSystemClock, idleFor).
@Config(instrumentedPackages = "com.obravan.plugins.ad.provider")
public class HuaweiAdProviderTest {
    /**
     * Kept so a test can drive pause and resume on the same activity.
     */
    private ActivityController<GameActivity> ctl;
    private GameActivity a;
    /**
     * One provider per application, so changes made in one test can reach the next unless reset.
     */
    private ADProvider p;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Taken before any activity exists; start() builds the activity later, once the config is
        // ready.
        p = GameApplication.getInstance().getAdProvider();
    }

    @After
    public void tearDown() throws Exception {
        // emax/ereset outlive the test in static fields: put the defaults back
        if (a != null) {
            // Only tests that called start() set a, since JUnit makes a new instance per test, so
            // tests that never started an activity skip the reset.
            p.initAd(a, ADConfig.parse(new JSONObject("{\"ext\":{\"emax\":3,\"ereset\":300000}}")));
        }
    }

    private static JSONObject ad(String key) {
        JSONObject ad = ConfigManager.getConfig().optJSONObject("AD");
        // A null key returns the whole AD object; otherwise the named child, or null when it is
        // missing.
        return key == null ? ad : ad.optJSONObject(key);
    }

    private static JSONObject ext() {
        // Edits made through this object change the live config that the provider reads.
        return ad("AD_CONFIG").optJSONObject("ext");
    }

    private GameActivity start() {
        // setup() runs create, start and resume, so the provider's activity hooks see config
        // edited earlier in the test.
        ctl = Robolectric.buildActivity(GameActivity.class).setup();
        return a = ctl.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int ev(int type, int event, String adId) {
        // The whole JSON text must match, field order included, so ev(3, 2, "i2id") counts only
        // calls for that type, event and id.
        return Collections.frequency(TestSupport.gameCalls("onAdEvent"),
                "{\"adType\":" + type + ",\"event\":" + event + ",\"providerId\":16,\"adId\":\"" + adId + "\"}");
    }

    private static Object get(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so these names must be declared
        // there and not inherited.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void setupReadsConfigOrTestIdsAndI2SwitchesToV2() throws Exception {
        GameApplication app = GameApplication.getInstance();
        // These are the default config ids; type 2 has none, so null.
        assertEquals("splash_portrait", p.getAdId(1));
        assertEquals("interstitial_v2", p.getAdId(3));
        assertEquals("native", p.getAdId(5));
        assertEquals("reward", p.getAdId(7));
        assertNull(p.getAdId(2));
        // With the primary ids emptied, re-running onApplicationCreate falls back to the landscape
        // splash and native interstitial ids.
        ad("CONFIG").put("SPLASH_ID", "").put("INTERSTITIAL_V2_ID", "");
        p.onApplicationCreate(app);
        assertEquals("splash_landscape", p.getAdId(1));
        assertEquals("interstitial_native", p.getAdId(3));
        // Test mode swaps in fixed ids, with types 3 and 5 sharing one.
        ad(null).put("TEST_MODE", true);
        p.onApplicationCreate(app);
        assertEquals("q6zq98hecj", p.getAdId(1));
        assertEquals("u7m3hc4gvm", p.getAdId(3));
        assertEquals("u7m3hc4gvm", p.getAdId(5));
        assertEquals("e7hm5vx799", p.getAdId(7));
        ad(null).put("TEST_MODE", false);
        // Test mode is turned back off so the rest of the test uses the config ids.
        p.onApplicationCreate(app);

        // The ext entries carry their own adid, which replaces the type 3 id once the activity is
        // started.
        ext().put("i2", new JSONObject().put("adid", "i2id")).put("i", new JSONObject().put("adid", "iid"));
        // Only types 3 and 7 are enabled, which is why loading 5 and 1 returns -1 below.
        ad("AD_CONFIG").put("types", new JSONArray("[3,7]"));
        // A fill for i2id lets the first load succeed.
        AdInventory.putInterstitialAd("i2id");
        start();
        assertEquals("i2id", p.getAdId(3));
        assertEquals(1, p.loadAd(a, 3));
        idle();
        assertEquals(1, ev(3, 2, "i2id"));
        assertEquals(3, p.getAdStatus(a, 3));
        assertEquals(-1, p.loadAd(a, 5)); // type not enabled: no native provider
        assertEquals(-1, p.loadAd(a, 1));
        assertEquals(1, p.loadAd(a, 7));
    }

    @Test
    public void iSwitchesToNativeInterstitialWithoutPreloadWhenI2FailsItsRule() throws Exception {
        // With pln 0 and this i2 entry, type 3 takes the i entry's adid and its status reads 3
        // before any load.
        ext().put("pln", 0).put("i2", new JSONObject().put("adid", "i2id").put("rd", 5))
                .put("i", new JSONObject().put("adid", "iid"));
        // A native ad with no image URL and the title "t".
        AdInventory.putNativeAd("iid", null, "t");
        start();
        assertEquals("iid", p.getAdId(3));
        assertEquals(3, p.getAdStatus(a, 3)); // no preload: always "ready"
        // The native type also reads 3 under these settings.
        assertEquals(3, p.getAdStatus(a, 5));
        assertEquals(1, p.loadAd(a, 3));
        idle();
        assertEquals(1, ev(3, 2, "iid"));
    }

    @Test
    public void interstitialV2LoadShowCloseAndFailCounting() throws Exception {
        // emax 1 allows one failed load before type 3 stops at status 0.
        ext().put("emax", 1);
        start();
        // Without inventory the first load ends in event 1 and status 1, and showing returns 0.
        assertEquals(1, p.loadAd(a, 3));
        idle();
        assertEquals(1, ev(3, 1, "interstitial_v2"));
        assertEquals(1, p.getAdStatus(a, 3));
        assertEquals(0, p.showInterstitialAd(a));
        p.loadAd(a, 3);
        idle();
        assertEquals(0, p.getAdStatus(a, 3)); // second no fill > emax 1

        AdInventory.putInterstitialAd("interstitial_v2");
        assertEquals(1, p.loadAd(a, 3));
        // A second call before the looper runs returns 2 and starts no new load.
        assertEquals(2, p.loadAd(a, 3));
        idle();
        assertEquals(3, p.getAdStatus(a, 3));
        assertEquals(1, ev(3, 2, "interstitial_v2"));
        // Show, click and close each report their event once; status moves to 4 while shown and 5
        // after closing.
        assertEquals(1, p.showInterstitialAd(a));
        assertEquals(4, p.getAdStatus(a, 3));
        assertEquals(1, ev(3, 3, "interstitial_v2"));
        assertTrue(AdInventory.clickShownInterstitial());
        assertEquals(1, ev(3, 4, "interstitial_v2"));
        assertTrue(AdInventory.closeShownInterstitial());
        assertEquals(1, ev(3, 5, "interstitial_v2"));
        assertEquals(5, p.getAdStatus(a, 3));

        p.loadAd(a, 3);
        idle();
        assertEquals(3, p.getAdStatus(a, 3));
        // The listener is reached by reflection through mInterstitialAdProvider, interstitialAd
        // and listener, so the test can inject error 1001.
        Object ia = get(get(p, "mInterstitialAdProvider"), "interstitialAd");
        ((InterstitialAdListener) get(ia, "listener")).onAdFailed(1001);
        assertEquals(0, p.getAdStatus(a, 3)); // 1001 is final at once
    }

    @Test
    public void interstitialV1OverlayClosesByButtonAndAfterClickOnResume() throws Exception {
        // With the V2 id empty, type 3 uses the native interstitial shown as an overlay.
        ad("CONFIG").put("INTERSTITIAL_V2_ID", "");
        p.onApplicationCreate(GameApplication.getInstance());
        String id = "interstitial_native";
        try (TestSupport.Server server = new TestSupport.Server()) {
            // The image is served by the test server, so it loads over the network.
            AdInventory.putNativeAd(id, server.url("/img.png"), "Big Title");
            start();
            // Before any load type 3 reads 1 here.
            assertEquals(1, p.getAdStatus(a, 3));
            // The first pass closes with the close button; the second clicks the ad and then
            // closes through pause and resume.
            for (int i = 1; i <= 2; i++) {
                assertEquals(1, p.loadAd(a, 3));
                idle();
                assertEquals(i, ev(3, 2, id));
                assertEquals(1, p.showInterstitialAd(a));
                final int n = i;
                // The show event comes only after the image loads, so the test waits for the count
                // to reach n.
                assertTrue(TestSupport.waitFor(() -> ev(3, 3, id) == n));
                // The overlay is the first child of the activity's frame layout; visibility 0 is
                // VISIBLE and 8 is GONE.
                RelativeLayout overlay = (RelativeLayout) a.getFrameLayout().getChildAt(0);
                assertEquals(0, overlay.getVisibility());
                assertNotNull(((ImageView) overlay.findViewById(R.id.wonder_native_ad_image)).getDrawable());
                assertEquals("Big Title", ((TextView) overlay.findViewById(R.id.wonder_native_ad_title)).getText().toString());
                if (i == 1) {
                    // The child at index 2 is the close button.
                    overlay.getChildAt(2).performClick(); // close button
                } else {
                    overlay.findViewById(R.id.wonder_native_ad_image).performClick();
                    assertEquals(1, ev(3, 4, id));
                    ctl.pause().resume();
                }
                idle();
                assertEquals(i, ev(3, 5, id));
                assertEquals(8, overlay.getVisibility());
                assertEquals(5, p.getAdStatus(a, 3));
            }
        }
    }

    @Test
    public void nativeAdShowsAlignedWithDecorPerModeAndCloses() throws Exception {
        try (TestSupport.Server server = new TestSupport.Server()) {
            AdInventory.putNativeAd("native", server.url("/img.png"), "N");
            start();
            // The native size is reported as "width,height".
            assertEquals("640,360", p.getNativeAdSize(a));
            // showNativeAd returns 0 while nothing is loaded.
            assertEquals(0, p.showNativeAd(a, 1, 1, 320, 400, 640, 360, 7)); // not loaded
            assertEquals(1, p.loadAd(a, 5));
            idle();
            assertEquals(1, ev(5, 2, "native"));
            assertEquals(3, p.getAdStatus(a, 5));
            assertEquals(1, p.showNativeAd(a, 1, 1, 320, 400, 640, 360, 7));
            assertTrue(TestSupport.waitFor(() -> p.isAdVisible(a, 5, 0) == 1));
            RelativeLayout layer = (RelativeLayout) a.getFrameLayout().getChildAt(0);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) layer.getChildAt(0).getLayoutParams();
            // 0 is 320 minus half the 640 width, since the ad is centred on that x.
            assertEquals(0, lp.leftMargin); // centred on (320, 400)
            assertEquals(220, lp.bottomMargin);
            assertEquals(3, layer.getChildCount()); // mode 1: ad, flag, hint
            // In mode 1 the third child is a hint with no click listener; in mode 2 it is a close
            // button.
            assertFalse(layer.getChildAt(2).hasOnClickListeners());
            assertEquals(1, ev(5, 3, "native"));
            // A last argument of 0 or 7 gives 1 here and 8 gives 0; 7 was passed to showNativeAd
            // above.
            assertEquals(1, p.isAdVisible(a, 5, 7));
            assertEquals(0, p.isAdVisible(a, 5, 8));
            // isAdVisible answers -1 for type 3.
            assertEquals(-1, p.isAdVisible(a, 3, 0));
            // After closing, visibility drops to 0 and the status becomes 5.
            assertEquals(1, p.closeNativeAd(a, 0));
            idle();
            assertEquals(0, p.isAdVisible(a, 5, 0));
            assertEquals(5, p.getAdStatus(a, 5));

            p.loadAd(a, 5);
            idle();
            p.showNativeAd(a, 2, 7, 0, 0, 640, 360, 0);
            assertTrue(TestSupport.waitFor(() -> p.isAdVisible(a, 5, 0) == 1));
            assertEquals(3, layer.getChildCount()); // mode 2: ad, flag, close
            layer.getChildAt(2).performClick();
            idle();
            assertEquals(0, p.isAdVisible(a, 5, 0));
            // Two close events in total, one from closeNativeAd and one from the close button.
            assertEquals(2, ev(5, 5, "native"));
        }
    }

    @Test
    public void rewardAdLoadsShowsAndRewards() throws Exception {
        start();
        assertEquals(1, p.loadAd(a, 7));
        idle();
        // Without a reward in inventory the first load ends in event 1.
        assertEquals(1, ev(7, 1, "reward"));
        AdInventory.putRewardAd("reward");
        assertEquals(1, p.loadAd(a, 7));
        // Calling again before the looper runs returns 2.
        assertEquals(2, p.loadAd(a, 7));
        idle();
        assertEquals(1, ev(7, 2, "reward"));
        assertEquals(3, p.getAdStatus(a, 7));
        // One show produces events 3, 6 and 5 once each.
        assertEquals(1, p.showRewardAd(a, "u"));
        idle();
        assertEquals(1, ev(7, 3, "reward"));
        assertEquals(1, ev(7, 6, "reward"));
        assertEquals(1, ev(7, 5, "reward"));
        assertEquals(5, p.getAdStatus(a, 7));
        // A second show returns 0 because the shown ad is used up.
        assertEquals(0, p.showRewardAd(a, "u"));
    }

    @Test
    public void updateIsThrottledAndExpiresReadyAdsAndResetsErrors() throws Exception {
        // expire 2 matches the two-minute check below; emax 0 makes the first failure final;
        // ereset 150000 ms is 150 s.
        ad("AD_CONFIG").put("expire", 2);
        ext().put("emax", 0).put("ereset", 150000);
        AdInventory.putRewardAd("reward");
        start();
        // Right after start, onUpdate returns 0 and does nothing.
        assertEquals(0, p.onUpdate(a));
        p.loadAd(a, 7);
        p.loadAd(a, 3);
        idle();
        assertEquals(3, p.getAdStatus(a, 7));
        assertEquals(0, p.getAdStatus(a, 3));
        assertEquals(-1, p.getAdStatus(a, 9));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        // After 61 s one update runs and returns 1, and a call right after is throttled to 0.
        assertEquals(1, p.onUpdate(a));
        assertEquals(0, p.onUpdate(a));
        assertEquals(3, p.getAdStatus(a, 7)); // 2 minutes not passed
        assertEquals(0, p.getAdStatus(a, 3)); // 150 s not passed
        // 61 + 140 = 201 s passes both 120 s and 150 s, so the ready reward expires to 1 and the
        // failed interstitial resets to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(140)); // the game polls every 5 s
        assertEquals(1, p.getAdStatus(a, 7));
        assertEquals(1, p.getAdStatus(a, 3));
    }

    @Test
    public void userProtocolDialogReportsChoiceAndDeclineBlocksAds() throws Exception {
        start();
        // A null activity returns -2 and shows nothing.
        assertEquals(-2, p.showUserProtocol(null));
        // Both fields read -1 before any choice.
        assertEquals("{\"isAccepted\":-1,\"noPrompt\":-1}", p.getUserProtocolStatus(a));
        String[] answers = {"{\"isAccepted\":1,\"noPrompt\":1}", "{\"isAccepted\":0,\"noPrompt\":0}"};
        for (int i = 0; i < 2; i++) {
            assertEquals(1, p.showUserProtocol(a));
            idle();
            ProtocolDialog d = (ProtocolDialog) ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            // The first round ticks no-prompt and accepts, giving 1 and 1; the second unticks it
            // and declines, giving 0 and 0.
            d.getNoPromptCheckBox().setChecked(i == 0);
            d.getButton(i == 0 ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
            idle();
            assertEquals(answers[i], TestSupport.gameCalls("adUserProtocolCallback").get(i));
            assertEquals(answers[i], p.getUserProtocolStatus(a));
            assertFalse(d.isShowing());
        }
        // After the decline, the reward type reads 0.
        assertEquals(0, p.getAdStatus(a, 7)); // declined
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void uiHelperMeasuresScreenAndOrientation() {
        GameApplication app = GameApplication.getInstance();
        assertEquals(640, UiHelper.getScreenWidth(app));
        // A null context gives width 0 and reports landscape.
        assertEquals(0, UiHelper.getScreenWidth(null));
        assertEquals(20f, UiHelper.dp2px(app, 10), 0f);
        assertFalse(UiHelper.isLandscape(app));
        assertTrue(UiHelper.isLandscape(null));
        // Adding the land qualifier changes orientation, and the measured width changes with it.
        RuntimeEnvironment.setQualifiers("+land");
        assertTrue(UiHelper.isLandscape(app));
        assertEquals(940, UiHelper.getScreenWidth(app));
    }
}
