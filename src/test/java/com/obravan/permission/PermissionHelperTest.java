/*
 * Robolectric tests of PermissionHelper's necessary-permission requests, its reports and config
 * limits, and its APK install flow. answer() is the hinge: it runs queued main-looper work and
 * takes the permission request the helper started for a result. It then answers that request with
 * the grants set so far by grant() and returns the permissions that were asked. Reports go to a
 * TestSupport server under /report, and pa() turns each one's "pa" array into text for exact
 * comparison. Each test changes grants, shared preferences, config or package info before the next
 * helper call, so the order of calls within a test matters.
 */
package com.obravan.permission;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import com.obravan.TestSupport;
import com.obravan.app.GameActivity;
import com.obravan.config.ConfigManager;
import com.obravan.gamesdk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    /**
     * Single letters keep the expected arrays short; ALL is in the order the helper asks for them.
     */
    private static final String S = "android.permission.READ_EXTERNAL_STORAGE";
    private static final String W = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final String P = "android.permission.READ_PHONE_STATE";
    private static final String C = "android.permission.ACCESS_COARSE_LOCATION";
    private static final String F = "android.permission.ACCESS_FINE_LOCATION";
    private static final String[] ALL = {S, W, P, C, F};
    private static final String INSTALL = "android.permission.REQUEST_INSTALL_PACKAGES";

    private Activity activity;
    /**
     * Each callback appends one list; the level test ends with two null entries, so null lists
     * reach it too.
     */
    private final List<List<String>> granted = new ArrayList<>();
    private final List<List<String>> denied = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Runs work the activity posted during setup before any test step.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The permissions of the pending request (null when none), answered with the current grants. */
    private String[] answer() {
        // The helper posts its request, so the looper must run before the started intent can be
        // read.
        idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        if (request == null) {
            return null;
        }
        // No result data is passed, so the outcome rests on which permissions were granted just
        // before.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        idle();
        return request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
    }

    private void grant(String... permissions) {
        // Grants are set on the application, so later isGranted checks see them as well.
        shadowOf(activity.getApplication()).grantPermissions(permissions);
    }

    private static String pa(TestSupport.Server server) throws Exception {
        // Returns the "pa" array of the next /report body as its JSON text, for example "[1]".
        return server.take("/report").json().getJSONArray("pa").toString();
    }

    @Test
    public void descDialogOnceThenRequestAnswersAndReports() throws Exception {
        try (TestSupport.Server server = new TestSupport.Server()) {
            assertTrue(PermissionHelper.needRequestPermission(activity));
            assertFalse(PermissionHelper.isGranted(ALL));
            PermissionHelper.requestNecessaryPermissionsWithDescDialog(activity, granted::add, denied::add);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof PermissionDialog);
            // Three rows for five permissions, matching the report groups below: S and W report as
            // "S", P as "P", C and F as "L".
            assertEquals(3, ((ViewGroup) dialog.findViewById(R.id.layout_list)).getChildCount());
            // Showing the dialog reports [1]; its confirm button then reports [2].
            assertEquals("[1]", pa(server));
            dialog.findViewById(R.id.dialog_confirm_btn).performClick();
            assertEquals("[2]", pa(server));
            idle();
            grant(S, W, P);
            // All five are asked even though only three get granted.
            assertArrayEquals(ALL, answer());
            // One call each: granted holds S, W and P, while denied holds C and F.
            assertEquals(Arrays.asList(Arrays.asList(S, W, P)), granted);
            assertEquals(Arrays.asList(Arrays.asList(C, F)), denied);
            assertEquals("[3,0,\"P\",\"S\"]", pa(server));
            assertEquals("[4,1,\"L\"]", pa(server));
            // Second call: no dialog, a direct request of what is still denied; no report after
            // the first launch.
            activity.getSharedPreferences("app", 0).edit().putInt("launch_count", 2).commit();
            PermissionHelper.requestNecessaryPermissionsWithDescDialog(activity, granted::add, denied::add);
            // The same dialog object as before proves no second dialog was shown.
            assertSame(dialog, ShadowDialog.getLatestDialog());
            idle();
            grant(C, F);
            // Only the two permissions still denied are asked again.
            assertArrayEquals(new String[]{C, F}, answer());
            assertEquals(Arrays.asList(C, F), granted.get(1));
            assertTrue(PermissionHelper.isGranted(ALL));
            assertTrue(server.requests.isEmpty());
        }
    }

    @Test
    public void necessaryLevelsAndRequestLimit() throws Exception {
        // Level 1 asks all five and each higher level drops the last one, so level 4 asks only S
        // and W.
        String[][] levels = {ALL, {S, W, P, C}, {S, W, P}, {S, W}};
        for (int level = 1; level <= 4; level++) {
            // The config is read on each call, so one activity serves all four levels.
            ConfigManager.getConfig().put("NECESSARY_PERMISSION_LEVEL", level);
            PermissionHelper.requestNecessaryPermissions(activity, null, null);
            assertArrayEquals(levels[level - 1], answer());
        }
        // A limit of 0 stops the request entirely, so nothing is started.
        ConfigManager.getConfig().put("NECESSARY_PERMISSION_REQ_LIMIT", 0);
        PermissionHelper.requestNecessaryPermissions(activity, granted::add, denied::add);
        assertNull(answer());
        ConfigManager.getConfig().put("NECESSARY_PERMISSION_REQ_LIMIT", 1);
        PermissionHelper.requestNecessaryPermissions(activity, granted::add, denied::add);
        assertArrayEquals(new String[]{S, W}, answer());
        PermissionHelper.requestNecessaryPermissions(activity, granted::add, denied::add);
        assertNull(answer());
        assertEquals(Arrays.asList(null, null), granted);
        // A new version starts counting again.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
        PermissionHelper.requestNecessaryPermissions(activity, granted::add, denied::add);
        assertArrayEquals(new String[]{S, W}, answer());
    }

    /**
     * Runs one install attempt through the settings screen. It chooses whether installs are
     * allowed, and whether the APK still exists, before settings returns, and gives back the next
     * started activity: the installer intent or null.
     */
    private Intent settingsRound(File file, boolean allowed, boolean keepFile) {
        PermissionHelper.installApk(activity, file);
        idle();
        // The first item of the alert dialog is the one that opens the unknown-sources settings.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // This must be set before the result comes back, because the helper checks again only on
        // return.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(allowed);
        if (!keepFile) {
            file.delete();
        }
        // The result code is CANCELED in every round; the outcome depends only on the permission
        // and the file.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void installApkDirectlyOrAfterSettings() throws Exception {
        File file = new File(activity.getFilesDir(), "game.apk");
        // An empty file is enough, since only the intent is checked.
        new FileOutputStream(file).close();
        // Before the rationale flag is set, installApk starts the installer right away.
        PermissionHelper.installApk(activity, file);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        Uri uri = install.getData();
        // A content URI under the provider's authority, with a read grant, lets the installer open
        // a file in the app's private storage.
        assertEquals("content", uri.getScheme());
        assertEquals("calrezo.mengle.operator.huawei.file.path.share", uri.getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // With a rationale for the install permission, installApk goes through the settings round
        // instead.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(INSTALL, true);
        assertNull(settingsRound(file, false, true));
        // A refused round leaves no pending task behind.
        assertNull(PermissionHelper.PENDING_TASK);
        // Allowed but with the file deleted, nothing is started.
        assertNull(settingsRound(file, true, false));
        new FileOutputStream(file).close();
        // Allowed with the file present, the installer gets the same URI as the direct path.
        assertEquals(uri, settingsRound(file, true, true).getData());
    }
}
