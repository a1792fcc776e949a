/*
 * Robolectric tests of HuaweiAccountProvider against the local TestSupport server and the SDK test
 * classes. Each test resets static state, starts a server and sets up a GameActivity, then drives
 * login, real-name checks, player events, update checks, the float window or push broadcasts.
 * Results are checked through requests the server recorded, GameActivity's static fields, the SDK
 * classes' recorded state and the arguments logged for callGameFunction.
 */
package com.obravan.account;

import static com.huawei.hms.support.account.AccountAuthManager.*;
import static com.obravan.TestSupport.gameCalls;
import static com.obravan.TestSupport.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;

import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.push.PushReceiver;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.obravan.TestSupport;
import com.obravan.account.provider.HuaweiAccountProvider;
import com.obravan.app.GameActivity;
import com.obravan.app.GameApplication;
import com.obravan.config.ConfigManager;
import com.obravan.plugins.push.PushManager;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class AccountProviderTest {
    private static final String BEGIN = "{\"event_type\":\"GAMEBEGIN\"}";
    private static final String END = "{\"event_type\":\"GAMEEND\"}";
    private TestSupport.Server server;
    private ActivityController<GameActivity> ctl;
    private GameActivity act;
    private HuaweiAccountProvider acc;

    @Before
    public void setUp() throws Exception {
        // Reset runs before the server starts and the activity is created, so the new activity
        // sees cleared singletons.
        TestSupport.reset();
        server = new TestSupport.Server();
        ctl = Robolectric.buildActivity(GameActivity.class).setup();
        act = ctl.get();
        acc = (HuaweiAccountProvider) GameApplication.getInstance().getAccountProvider();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * From an account id such as u1, the validate request carries player id player.u1 and open id
     * open.u1, as silentSignInValidatesAndLogsIn asserts.
     */
    private static Intent account(String id, boolean realName, boolean adult) {
        return new Intent().putExtra(EXTRA_ACCOUNT_ID, id).putExtra(EXTRA_DISPLAY_NAME, "Nick " + id)
                .putExtra(EXTRA_AVATAR_URI, "http://a/" + id).putExtra(EXTRA_REAL_NAME, realName)
                .putExtra(EXTRA_ADULT, adult);
    }

    private void loginAs(String id) throws Exception {
        // Parsing the intent first leaves a signed-in account, so startLogin takes the silent path
        // and opens no sign-in screen.
        parseAuthResultFromIntent(account(id, false, false));
        // The member id has surrounding spaces and is sent trimmed as m1; the null user name is
        // sent as an empty string.
        acc.startLogin(act, " m1 ", null, "pw", 1);
    }

    @Test
    public void hmsInitRetriesFailuresAndEndsOn7401() throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofSeconds(1));
        assertEquals(1, JosAppsClient.getInitCount());
        // The anti-addiction exit callback kills the app process.
        JosAppsClient.getLastInitParams().getAntiAddictionCallback().onExit();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        ShadowProcess.clearKilledProcesses();

        // The next two inits fail, first with 7000 and then with 7401.
        JosAppsClient.failNextInits(7000, 7401);
        // Creating a new activity runs an init at once, which fails with 7000.
        Robolectric.buildActivity(GameActivity.class).create();
        assertEquals(2, JosAppsClient.getInitCount());
        // The retry comes 100 ms after the failure: no retry after 99 ms, then the third init
        // after one more millisecond.
        looper.idleFor(Duration.ofMillis(99));
        assertEquals(2, JosAppsClient.getInitCount());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        looper.idleFor(Duration.ofMillis(1));
        assertEquals(3, JosAppsClient.getInitCount());
        // Code 7401 ends the retries and kills the process; a further second brings no fourth
        // init.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        looper.idleFor(Duration.ofSeconds(1));
        assertEquals(3, JosAppsClient.getInitCount());

        ConfigManager.getConfig().getJSONObject("ACCOUNT").getJSONObject("CONFIG").remove("APP_ID");
        // Without APP_ID in the account config, creating the activity throws
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> Robolectric.buildActivity(GameActivity.class).create());
    }

    @Test
    public void silentSignInValidatesAndLogsIn() throws Exception {
        loginAs("u1");
        TestSupport.Request v = server.take("/validate");
        // The validate body carries the player, open, app and member ids and the user name.
        assertEquals("player.u1", v.json().getString("playerid"));
        assertEquals("open.u1", v.json().getString("openid"));
        assertEquals("100000001", v.json().getString("appid"));
        assertEquals("m1", v.json().getString("memberid"));
        assertEquals("", v.json().getString("username"));
        assertTrue(waitFor(() -> !gameCalls("loginCallback").isEmpty()));
        // Success reaches the game as loginCallback with argument 1, and the server's uid and day
        // counts land in GameActivity.
        assertEquals(asList("1"), gameCalls("loginCallback"));
        assertEquals("20001", GameActivity.s_uid);
        assertEquals(3, GameActivity.s_registerDays);
        assertEquals(2, GameActivity.s_loginDays);
        assertNull(shadowOf(act).getNextStartedActivity());
        // Login also queries owned purchases, as the ENJOY_PAY log shows.
        assertTrue(ShadowLog.getLogsForTag("ENJOY_PAY").stream().anyMatch(l -> l.msg.contains("obtainOwnedPurchases")));
    }

    @Test
    public void signInScreenResultLogsInAndFillsAccountInfo() throws Exception {
        assertNull(acc.getSDKAccountInfo());
        acc.startLogin(act, null, null, null, 1);
        ShadowActivity.IntentForResult r = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(AccountAuthService.ACTION_SIGN_IN, r.intent.getAction());
        assertEquals(HuaweiAccountProvider.REQUEST_CODE_LOGIN, r.requestCode);
        // The sign-in screen is asked to return an authorization code.
        assertTrue(r.intent.getBooleanExtra(EXTRA_AUTHORIZATION_CODE_REQUESTED, false));
        shadowOf(act).receiveResult(r.intent, Activity.RESULT_OK, account("u2", true, true));
        assertEquals("player.u2", server.take("/validate").json().getString("playerid"));
        assertTrue(waitFor(() -> gameCalls("loginCallback").contains("1")));
        AccountInfo info = acc.getSDKAccountInfo();
        assertEquals("player.u2", info.getId());
        assertEquals("Nick u2", info.getNickname());
        assertEquals("http://a/u2", info.getAvatarUrl());
    }

    @Test
    public void loginFailuresReachCallback2() throws Exception {
        acc.startLogin(act, null, null, null, 1);
        Intent screen = shadowOf(act).getNextStartedActivityForResult().intent;
        // A cancelled sign-in screen reports 2 synchronously, so no wait is needed before the
        // check.
        shadowOf(act).receiveResult(screen, Activity.RESULT_CANCELED, null);
        assertEquals(asList("2"), gameCalls("loginCallback"));
        assertNull(acc.getSDKAccountInfo());

        // A validate answer with code 0 makes the silent login fail too, giving a second 2 and
        // leaving s_uid empty.
        server.validateAnswer = "{\"code\":0}";
        loginAs("u3");
        assertNotNull(server.take("/validate"));
        assertTrue(waitFor(() -> gameCalls("loginCallback").size() == 2));
        assertEquals(asList("2", "2"), gameCalls("loginCallback"));
        assertEquals("", GameActivity.s_uid);
    }

    @Test
    public void realNameCodes() throws Exception {
        PlayersClient.setRemainingDuration(90);
        // Each pair holds the real-name and adult flags; the three accounts produce codes 0, 1 and
        // 2, each with the remaining duration of 90.
        boolean[][] accounts = {{false, false}, {true, false}, {true, true}};
        for (boolean[] a : accounts) {
            parseAuthResultFromIntent(account("u", a[0], a[1]));
            // checkRealNameAuth returns -2 in each case; the result arrives through
            // checkRealNameAuthCallback.
            assertEquals(-2, acc.checkRealNameAuth(act, "1"));
        }
        // Failures 7022, 7002 and 7006 produce code 2 with duration 0, while 7001 produces -2.
        for (int code : new int[] {7022, 7002, 7006, 7001}) {
            PlayersClient.failNextPlayerExtraInfo(code);
            acc.checkRealNameAuth(act, "1");
        }
        // With no active network, failure 7002 produces -2 instead of 2.
        shadowOf((ConnectivityManager) act.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        PlayersClient.failNextPlayerExtraInfo(7002);
        acc.checkRealNameAuth(act, "1");
        String f = "{\"code\":%d,\"duration\":%d}";
        assertEquals(asList(String.format(f, 0, 90), String.format(f, 1, 90), String.format(f, 2, 90),
                String.format(f, 2, 0), String.format(f, 2, 0), String.format(f, 2, 0),
                String.format(f, -2, 0), String.format(f, -2, 0)), gameCalls("checkRealNameAuthCallback"));
    }

    @Test
    public void playerEventsKeepAndClearTransaction() throws Exception {
        // Before login, reportUserInfo submits nothing.
        acc.reportUserInfo(act, BEGIN);
        assertTrue(PlayersClient.getSubmittedEvents().isEmpty());
        loginAs("u4");
        assertTrue(waitFor(() -> !gameCalls("loginCallback").isEmpty()));
        acc.reportUserInfo(act, BEGIN);
        // The begin event opened one transaction, and its id is reused by the end events.
        String tid = PlayersClient.getOpenTransactions().iterator().next();
        // The first END below fails with 7000 and is not recorded; the second END goes out with
        // the same transaction and succeeds.
        PlayersClient.failNextPlayerEvent(7000);
        acc.reportUserInfo(act, END);
        acc.reportUserInfo(act, END);
        assertFalse(ShadowLog.getLogsForTag("ENJOY_GAME").stream().anyMatch(l -> l.msg.endsWith("transactionId is null")));
        acc.reportUserInfo(act, END);
        // The failed END kept the transaction for the second END. That success clears it, so a
        // third END logs that the id is null.
        assertTrue(ShadowLog.getLogsForTag("ENJOY_GAME").stream().anyMatch(l -> l.msg.endsWith("transactionId is null")));
        List<String> events = PlayersClient.getSubmittedEvents();
        assertEquals(2, events.size());
        // The begin event text has the event name, the player id and an id starting with the uid
        // 20001 and a dash.
        assertTrue(events.get(0).startsWith("GAMEBEGIN player.u4 20001-"));
        assertEquals("GAMEEND " + tid, events.get(1));
        acc.reportUserInfo(act, BEGIN);
        // Destroying the activity while a begin transaction is open submits a fourth event and
        // leaves no transaction open.
        ctl.pause().stop().destroy();
        assertEquals(4, PlayersClient.getSubmittedEvents().size());
        assertTrue(PlayersClient.getOpenTransactions().isEmpty());
    }

    @Test
    public void updateDialogOnlyWhenStoreHasUpgrade() {
        acc.checkForUpdate(act);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        AppUpdateClient.setAvailableUpgrade(new ApkUpgradeInfo("Game", "2.0", "fixes", 1));
        acc.checkForUpdate(act);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // With an upgrade available, the update dialog is shown and cannot be cancelled; without
        // one, no dialog appears.
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void floatWindowFollowsResumeAndPause() {
        ctl.pause();
        // Pausing hides the float window, and resuming shows it again.
        assertFalse(BuoyClient.isFloatWindowVisible());
        ctl.resume();
        assertTrue(BuoyClient.isFloatWindowVisible());
    }

    private void push(Intent intent) {
        // Broadcasts go through the application, and idling the main looper delivers them to the
        // receiver.
        act.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushKeepsTokenAndLogsMessage() {
        // pushToken is static and may hold a token from an earlier test, hence it is cleared here.
        HuaweiAccountProvider.pushToken = null;
        push(new Intent(PushReceiver.ACTION_TOKEN).putExtra(PushReceiver.EXTRA_TOKEN, ""));
        // An empty token is ignored, and push stays disabled.
        assertNull(HuaweiAccountProvider.pushToken);
        assertFalse(PushManager.getInstance().isEnabled());
        push(new Intent(PushReceiver.ACTION_TOKEN).putExtra(PushReceiver.EXTRA_TOKEN, "tok1"));
        assertEquals("tok1", HuaweiAccountProvider.pushToken);
        // A non-empty token is kept and turns push on through PushManager.
        assertTrue(PushManager.getInstance().isEnabled());
        push(new Intent(PushReceiver.ACTION_PUSH_MSG).putExtra(PushReceiver.EXTRA_PUSH_MSG, "hi".getBytes()));
        // The message bytes are logged as text under the Landlord tag.
        assertTrue(ShadowLog.getLogsForTag("Landlord").stream().anyMatch(l -> l.msg.equals("Huawei Push onPushMsg => hi")));
    }
}
