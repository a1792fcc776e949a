/*
 * Drives the launch path under Robolectric from ProtocolActivity through HuaweiAdSplashActivity,
 * or its landscape variant, to GameActivity, and asserts which activity each screen starts. Each
 * test begins from TestSupport.reset. It starts screens with start, answers dialogs with choose
 * and reads launches with next, which drains the started-activity queue of one activity. The
 * stored protocol flags, granted permissions, the "ad" preference, the kept ad config and the ads
 * put in AdInventory decide whether the splash asks for permissions, retries in landscape or goes
 * straight to the game. Timed launches are observed by advancing the main looper's clock.
 */
package com.obravan.plugins.ad.provider;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.huawei.openalliance.ad.inter.AdInventory;
import com.obravan.TestSupport;
import com.obravan.app.GameActivity;
import com.obravan.app.GameApplication;
import com.obravan.gamesdk.R;
import com.obravan.permission.PermissionDialog;
import com.obravan.plugins.ad.ADConfig;
import com.obravan.plugins.ad.provider.protocol.ProtocolActivity;
import com.obravan.plugins.ad.provider.protocol.ProtocolDialog;
import com.obravan.plugins.ad.provider.utils.PermissionUtil;
import com.obravan.plugins.ad.provider.utils.SharedInfoService;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {
    /**
     * The five permissions the splash is expected to request, in this order, once its permission
     * dialog is confirmed; assertArrayEquals compares the order too.
     */
    private static final String[] ALL = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

    private static final String SPLASH = HuaweiAdSplashActivity.class.getName();
    private static final String GAME = GameActivity.class.getName();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private static Activity start(Class<? extends Activity> cls) {
        // setup() runs create, start, postCreate, resume and visible, so anything launched from
        // those callbacks is already queued; idling the main looper then runs the work the
        // activity posted.
        Activity activity = Robolectric.buildActivity(cls).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Pops this activity's started intents until one names a component, and discards those without
     * one, such as platform permission requests. Each call consumes what it read, so a later call
     * sees only later launches, and null means nothing more was started.
     */
    private static String next(Activity activity) {
        Intent intent;
        do { // skips the permission requests
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Acts on the latest dialog shown anywhere in the run, so it must follow the dialog of
     * interest directly; the cast requires that dialog to be an AlertDialog, and the idle lets
     * work posted by the click handler, such as a launch, run.
     */
    private static void choose(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsProtocolThenSplash() {
        SharedInfoService info = SharedInfoService.getInstance(RuntimeEnvironment.getApplication());
        // First run: the dialog; agree without the permissions -> the request, then the splash.
        Activity activity = start(ProtocolActivity.class);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProtocolDialog);
        ((ProtocolDialog) ShadowDialog.getLatestDialog()).getNoPromptCheckBox().setChecked(true);
        choose(AlertDialog.BUTTON_POSITIVE);
        // Positive with the no-prompt box ticked stores both flags as 1.
        assertEquals(1, info.getAgreeProtocolFlag());
        assertEquals(1, info.getNoPromptFlag());
        // Nothing is granted yet, so agreeing requests PermissionUtil.PERMISSIONS and holds the
        // splash back until an answer arrives; next returning null confirms this.
        assertArrayEquals(PermissionUtil.PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertNull(next(activity));
        // Answering with every permission denied (-1 is PackageManager.PERMISSION_DENIED) still
        // leads on to the splash.
        activity.onRequestPermissionsResult(0, PermissionUtil.PERMISSIONS, new int[]{-1, -1, -1});
        assertEquals(SPLASH, next(activity));
        // Agreed: no dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        assertEquals(SPLASH, next(start(ProtocolActivity.class)));
        // An unchanged count of shown dialogs proves the second start skipped the dialog.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // Declined before: the dialog again; agree with the permissions granted -> the splash.
        info.setAgreeProtoclFlag(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtil.PERMISSIONS);
        activity = start(ProtocolActivity.class);
        choose(AlertDialog.BUTTON_POSITIVE);
        // With PERMISSIONS granted beforehand, agreeing requests nothing and goes on to the splash
        // at once.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(SPLASH, next(activity));
        // Decline -> the splash all the same.
        info.setAgreeProtoclFlag(false);
        activity = start(ProtocolActivity.class);
        choose(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, info.getAgreeProtocolFlag());
        assertEquals(SPLASH, next(activity));
        // Declining stores 0, starts the splash and finishes the protocol activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void splashAsksPermissionsShowsAdThenGame() {
        // A portrait splash ad is in stock and nothing is granted, so the splash first shows
        // PermissionDialog.
        AdInventory.putSplashAd("splash_portrait");
        Activity activity = start(HuaweiAdSplashActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionDialog);
        assertEquals(3, ((ViewGroup) dialog.findViewById(R.id.layout_list)).getChildCount());
        dialog.findViewById(R.id.dialog_confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The platform permission request is recorded as an activity started for result; its
        // intent carries the requested names under the PackageManager extra.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertArrayEquals(ALL, request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL);
        // Returning the request after granting ALL lets the splash go on as if the user allowed
        // everything.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Right after the answer nothing is started: the game launch waits on a delayed
        // main-looper task, which is released by advancing the clock 2000 ms.
        assertNull(next(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(GAME, next(activity));
        // The splash finishes itself once it hands over to GameActivity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void splashGoesStraightToGame() throws Exception {
        GameApplication app = GameApplication.getInstance();
        // Granting ALL up front keeps the permission dialog from holding the splash, so each start
        // below can be read with next alone.
        shadowOf(app).grantPermissions(ALL);
        AdInventory.putSplashAd("splash_portrait");
        // Declined protocol.
        SharedInfoService.getInstance(app).setAgreeProtoclFlag(false);
        // With the protocol declined, the splash goes to the game even though a portrait ad is in
        // stock.
        assertEquals(GAME, next(start(HuaweiAdSplashActivity.class)));
        SharedInfoService.getInstance(app).setAgreeProtoclFlag(true);
        // No config kept: the "ad" preference disables the splash.
        app.getSharedPreferences("ad", 0).edit().putString("splashad_enabled", "0").commit();
        assertEquals(GAME, next(start(HuaweiAdSplashActivity.class)));
        // A kept config with splash 0 disables it.
        app.getAdProvider().initAd(null, ADConfig.parse(new JSONObject("{\"splash\":0}")));
        app.getSharedPreferences("ad", 0).edit().remove("splashad_enabled").commit();
        assertEquals(GAME, next(start(HuaweiAdSplashActivity.class)));
        // Splash 1 (no retry) and no ad.
        app.getAdProvider().initAd(null, ADConfig.parse(new JSONObject("{\"splash\":1}")));
        // clear drops the portrait ad put in earlier, leaving only a landscape ad; with splash 1
        // the portrait screen does not retry in landscape and goes to the game.
        AdInventory.clear();
        AdInventory.putSplashAd("splash_landscape");
        assertEquals(GAME, next(start(HuaweiAdSplashActivity.class)));
    }

    @Test
    public void failedPortraitRetriesLandscapeThenGame() {
        shadowOf(GameApplication.getInstance()).grantPermissions(ALL);
        // Only a landscape ad is in stock and no config is kept, so the portrait splash fails and
        // starts the landscape one, unlike the splash 1 case in splashGoesStraightToGame.
        AdInventory.putSplashAd("splash_landscape");
        Activity portrait = start(HuaweiAdSplashActivity.class);
        assertEquals(HuaweiAdSplashLandscapeActivity.class.getName(), next(portrait));
        // Robolectric only records started intents, so the landscape activity is started by hand.
        Activity landscape = start(HuaweiAdSplashLandscapeActivity.class);
        assertNull(next(landscape));
        // The landscape splash hands over to the game after the same 2000 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(GAME, next(landscape));
    }
}
