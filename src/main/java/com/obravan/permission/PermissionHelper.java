/*
 * Decides whether runtime permissions apply, picks a config-driven set of necessary permissions,
 * and requests only the ones still reported as denied. It can show a one-time explanation dialog
 * first. Results are routed to caller-supplied actions and first-launch events are reported. Every
 * request path ends in the private requestPermissions, which filters through checkPermissions and
 * starts XXPermissions on the UI thread. APK installation can detour through the permission
 * settings screen: the static PENDING_TASK carries the install from showPermissionSettingActivity
 * to onActivityResult, which finishes it once the permission is granted.
 */
package com.obravan.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.obravan.app.App;
import com.obravan.app.GameApplication;
import com.obravan.config.ConfigManager;
import com.obravan.permission.lib.OnPermissionCallback;
import com.obravan.permission.lib.XXPermissions;
import com.obravan.report.Reporter;
import com.obravan.sdk.common.utils.BaseUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class PermissionHelper {

    public static final String TAG = "ENJOY_GAME";

    /**
     * Lazily cached target SDK; 0 means not read yet, and it is filled on the first
     * needRequestPermission call.
     */
    private static int TARGET_SDK_VERSION = 0;

    /**
     * Set only when the settings-screen dialog is confirmed, and cleared by onActivityResult.
     * Static, so one pending task at a time, and a later confirm replaces an earlier one.
     */
    public static PermissionTask PENDING_TASK;

    /**
     * True when the config key is missing, because the default mode is 1.
     */
    public static boolean autoRequestNecessaryPermission() {
        return getNecessaryPermissionMode() == 1;
    }

    // 1 => 自动请求必要权限
    public static int getNecessaryPermissionMode() {
        JSONObject extraConfig = ConfigManager.getConfig();
        return extraConfig.optInt("NECESSARY_PERMISSION_MODE", 1);
    }

    /**
     * Requires both the app's target SDK and the device to be at least API 23 (M). Either one
     * below that means no runtime request.
     */
    public static boolean needRequestPermission(Context context) {
        if (TARGET_SDK_VERSION <= 0) {
            TARGET_SDK_VERSION = BaseUtils.getTargetSdkVersion(context);
            Log.i(TAG, ">>> CURRENT_OS_VERSION => " + Build.VERSION.SDK_INT);
            Log.i(TAG, ">>> TARGET_SDK_VERSION => " + TARGET_SDK_VERSION);
        }
        boolean needRequest = TARGET_SDK_VERSION >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        Log.d(TAG, ">>> needRequestPermission => " + needRequest);
        return needRequest;
    }

    /**
     * Level 1 asks for storage, phone state and both location permissions. Each higher level drops
     * one more: level 2 drops fine location, 3 drops coarse location, and 4 keeps only storage.
     * Any level other than 2, 3 or 4 falls back to level 1.
     */
    private static String[] getNecessaryPermission(int permission_level) {
        String[] NECESSARY_PERMISSION_1 = new String[]{
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION"
        };
        String[] NECESSARY_PERMISSION_2 = new String[]{
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_COARSE_LOCATION"
        };
        String[] NECESSARY_PERMISSION_3 = new String[]{
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE"
        };
        String[] NECESSARY_PERMISSION_4 = new String[]{
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };
        String[] requestPermissions;
        if (permission_level == 2) {
            requestPermissions = NECESSARY_PERMISSION_2;
        } else if (permission_level == 3) {
            requestPermissions = NECESSARY_PERMISSION_3;
        } else if (permission_level == 4) {
            requestPermissions = NECESSARY_PERMISSION_4;
        } else {
            requestPermissions = NECESSARY_PERMISSION_1;
        }
        return requestPermissions;
    }

    public static void requestNecessaryPermissionsWithDescDialog(final Activity activity, final Action<List<String>> grantedAction, final Action<List<String>> deniedAction) {
        // Defaults stand if the config or preference read fails: the dialog counts as not shown,
        // and level 1 is used.
        boolean hasDialogShown = false;
        int permission_level = 1;
        try {
            JSONObject extraConfig = ConfigManager.getConfig();
            permission_level = extraConfig.optInt("NECESSARY_PERMISSION_LEVEL", 1);
            String permission_desc_flag_name = "permission_desc";
            SharedPreferences mPreferences = activity.getSharedPreferences(permission_desc_flag_name, Activity.MODE_PRIVATE);
            hasDialogShown = mPreferences.getBoolean("hadshown", false);
            SharedPreferences.Editor mEditor = mPreferences.edit();
            // The flag is written as shown before the dialog is built, so the explanation dialog
            // is offered at most once. This holds even if this call ends early because everything
            // was already granted.
            mEditor.putBoolean("hadshown", true);
            mEditor.apply();
        } catch (Exception e) {
            Log.e(TAG, "requestNecessaryPermissionsWithDescDialog Error => " + e, e);
        }

        // After the first time, the no-dialog path runs, with its request limit.
        if (hasDialogShown) {
            requestNecessaryPermissions(activity, grantedAction, deniedAction);
            return;
        }

        // Unlike the no-dialog path, this first request ignores NECESSARY_PERMISSION_REQ_LIMIT and
        // does not bump req_count.
        final String[] requestPermissions = checkPermissions(getNecessaryPermission(permission_level));
        if (requestPermissions.length < 1) {
            Log.d(TAG, "PermissionHelper.requestNecessaryPermissionsWithDescDialog => All Permissions is granted.");
            // A null list means nothing needed requesting; granted actions must accept null.
            if (grantedAction != null) {
                grantedAction.onAction(null);
            }
            return;
        }
        PermissionDialog mPermissionDialog = new PermissionDialog(activity, requestPermissions,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The request starts only from the dialog's confirm button, with reporting
                        // on. The confirm tap is reported as event 2, after the request is
                        // started.
                        requestPermissions(activity, requestPermissions, grantedAction, deniedAction, true);
                        reportPermissionRequestEvent(2, null, false);
                    }
                });
        mPermissionDialog.show();

        // Event 1 marks the dialog being shown.
        reportPermissionRequestEvent(1, null, false);
    }

    /**
     * Config key NECESSARY_PERMISSION_REQ_LIMIT caps how many times this path may prompt. A
     * negative value (default -1) means no cap, and 0 means never prompt. Exceptions are logged
     * and swallowed, in which case neither action runs.
     */
    public static void requestNecessaryPermissions(Activity activity, Action<List<String>> grantedAction, Action<List<String>> deniedAction) {
        try {
            JSONObject extraConfig = ConfigManager.getConfig();
            int permission_level = extraConfig.optInt("NECESSARY_PERMISSION_LEVEL", 1);
            String[] requestPermissions = checkPermissions(getNecessaryPermission(permission_level));
            if (requestPermissions.length < 1) {
                Log.d(TAG, "PermissionHelper.requestNecessaryPermissions => All Permissions is granted.");
                if (grantedAction != null) {
                    grantedAction.onAction(null);
                }
                return;
            }
            int req_limit = ConfigManager.getConfig().optInt("NECESSARY_PERMISSION_REQ_LIMIT", -1);
            Log.d(TAG, "Necessary Permission Config => " + permission_level + " : " + req_limit);
            // When prompting is blocked, the granted action runs if present, even though
            // permissions are still missing. The denied action runs only when there is no granted
            // action.
            if (req_limit == 0) {
                if (grantedAction != null) {
                    grantedAction.onAction(null);
                } else if (deniedAction != null) {
                    deniedAction.onAction(null);
                }
                return;
            }

            // Counts are kept per app version code, so a new version starts again at 0. For
            // example, with limit 2, the first two calls read 0 and 1 and prompt, storing 1 and 2;
            // the third reads 2, hits 2 >= 2 and skips.
            if (req_limit > 0) {
                SharedPreferences mPreferences = activity.getSharedPreferences("necessary_permission_" + BaseUtils.getVersionCode(activity), Activity.MODE_PRIVATE);
                int req_count = mPreferences.getInt("req_count", 0);
                if (req_count >= req_limit) {
                    Log.w(TAG, "Necessary Permission Request count out of limit : " + req_count + " >= " + req_limit);
                    if (grantedAction != null) {
                        grantedAction.onAction(null);
                    } else if (deniedAction != null) {
                        deniedAction.onAction(null);
                    }
                    return;
                }
                SharedPreferences.Editor mEditor = mPreferences.edit();
                // The count is bumped before the request starts, so every attempt counts whatever
                // the user answers.
                mEditor.putInt("req_count", req_count + 1);
                mEditor.apply();
            }
            requestPermissions(activity, requestPermissions, grantedAction, deniedAction, true);
        } catch (Exception e) {
            Log.e(TAG, "requestNecessaryPermissions Exception => " + e, e);
        }
    }

    /**
     * Public entry for arbitrary permissions; it reports nothing.
     */
    public static void requestPermissions(final Activity activity, String[] permissions, final Action<List<String>> grantedAction, final Action<List<String>> deniedAction) {
        requestPermissions(activity, permissions, grantedAction, deniedAction, false);
    }

    /**
     * Filters to the denied permissions first. If none are left, grantedAction gets null right
     * away on the calling thread; otherwise the XXPermissions request is started on the UI thread.
     * needReport turns on events 3 and 4.
     */
    private static void requestPermissions(final Activity activity, String[] permissions, final Action<List<String>> grantedAction, final Action<List<String>> deniedAction, final boolean needReport) {
        final String[] reqPermissions = checkPermissions(permissions);
        if (reqPermissions.length < 1) {
            Log.d(TAG, "PermissionHelper.requestPermissions => All Permissions is granted.");
            if (grantedAction != null) {
                grantedAction.onAction(null);
            }
            return;
        }
        int SIZE = reqPermissions.length;
        for (int i = 0; i < SIZE; i++) {
            Log.d(TAG, "Request Permissions => " + reqPermissions[i]);
        }
        // The request is started from the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "Start Request Permissions.");
                    XXPermissions.with(activity).permission(reqPermissions)
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    if (App.IS_DEBUG_MODE) {
                                        Log.d(TAG, "Permission All Granted : " + all);
                                        for (String p : permissions) {
                                            Log.d(TAG, "Permission Granted : " + p);
                                        }
                                    }
                                    if (grantedAction != null) {
                                        Log.d(TAG, "Execute Permission Granted Action.");
                                        grantedAction.onAction(permissions);
                                    }
                                    if (needReport) {
                                        reportPermissionRequestEvent(3, permissions, all);
                                    }
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    if (App.IS_DEBUG_MODE) {
                                        Log.d(TAG, "Permission All Denied : " + never);
                                        for (String p : permissions) {
                                            Log.w(TAG, "Permission Denied : " + p);
                                        }
                                    }
                                    if (deniedAction != null) {
                                        Log.d(TAG, "Execute Permission Denied Action.");
                                        deniedAction.onAction(permissions);
                                    }
                                    if (needReport) {
                                        reportPermissionRequestEvent(4, permissions, never);
                                    }
                                }
                            });
                } catch (Exception e) {
                    Log.e(TAG, "requestPermissions Exception => " + e, e);
                    // If starting the request throws, the user sees a failure toast and
                    // deniedAction gets null instead of a list.
                    App.showToast("权限申请失败.", true);
                    if (deniedAction != null) {
                        deniedAction.onAction(null);
                    }
                }
            }
        });
    }

    /**
     * @param event       1 => 说明弹窗显示, 2 => 说明弹窗确认, 3 => xxPermissionCallback.onGranted, 4 => xxPermissionCallback.onDenied
     * @param permissions 回调返回的权限列表，可为 null
     * @param status      回调返回的标志位
     */
    private static void reportPermissionRequestEvent(int event, List<String> permissions, boolean status) {
        // Only the first launch is reported; any launch count above 1 returns here.
        int launchCount = BaseUtils.getLaunchCount();
        if (launchCount > 1) {// 仅在首次启动时上报
            return;
        }
        if (permissions != null && permissions.size() > 0) {
            Set<String> permissionNames = new HashSet<String>();
            for (String permission : permissions) {
                // Permissions are shortened and grouped: storage ones become S, any ending in
                // _LOCATION becomes L, and phone state becomes P; anything else keeps its name
                // without the android.permission prefix. The set removes duplicates, so read and
                // write storage send one S.
                String permissionDesc = permission.replace("android.permission.", "").toUpperCase(Locale.ROOT);
                if (permissionDesc.contains("EXTERNAL_STORAGE")) {
                    permissionDesc = "S";
                } else if (permissionDesc.endsWith("_LOCATION")) {
                    permissionDesc = "L";
                } else if (permissionDesc.endsWith("PHONE_STATE")) {
                    permissionDesc = "P";
                }
                permissionNames.add(permissionDesc);
            }
            // Payload is event, status as 1/0, then the group names in set order. For example,
            // event 3 with read/write storage and fine location granted, all true, sends [3, 1,
            // "S", "L"] or [3, 1, "L", "S"].
            JSONArray permissionGroupArray = new JSONArray();
            permissionGroupArray.put(event);
            permissionGroupArray.put(status ? 1 : 0);
            for (String permissionName : permissionNames) {
                permissionGroupArray.put(permissionName);
            }
            Reporter.reportNow(Reporter.EVENT_PERMISSION_REQUEST, permissionGroupArray);
        } else {
            // With no list, only the event number is sent, because status has nothing to qualify.
            JSONArray permissionGroupArray = new JSONArray();
            permissionGroupArray.put(event);
            Reporter.reportNow(Reporter.EVENT_PERMISSION_REQUEST, permissionGroupArray);
        }
    }

    /**
     * Returns the permissions that XXPermissions.getDenied reports for the application context, as
     * an array. An empty array means nothing to request.
     */
    private static String[] checkPermissions(String[] permissions) {
        List<String> requestList = XXPermissions.getDenied(GameApplication.getInstance().getApplicationContext(), permissions);
        return requestList.toArray(new String[]{});
    }

    public static boolean isGranted(String[] permissions) {
        return XXPermissions.isGranted(GameApplication.getInstance().getApplicationContext(), permissions);
    }

    public static Uri getFileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = context.getPackageName() + ".file.path.share";
            return FileProvider.getUriForFile(context, authority, file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Opens the package installer for the APK; the URI grant flags let the installer read the
     * content URI from getFileUri.
     */
    private static void launchInstallIntent(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri apkURI = getFileUri(activity, file);
        if (App.IS_DEBUG_MODE) {
            Log.i(TAG, "Install Uri => " + apkURI);
        }
        intent.setDataAndType(apkURI, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        activity.startActivity(intent);
    }

    /**
     * On API 23 and above, if the system says a rationale should be shown, the user is routed to
     * the settings screen first and the install is queued as a type 1 task. Otherwise the
     * installer opens at once.
     */
    public static void installApk(Activity activity, File file) {
        boolean shouldShowRationale = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            shouldShowRationale = activity.shouldShowRequestPermissionRationale("android.permission.REQUEST_INSTALL_PACKAGES");
        }
        Log.d(TAG, "PermissionHelper installApk shouldShowRationale => " + shouldShowRationale);
        if (shouldShowRationale) {
            PermissionTask task = new PermissionTask(1, file, "android.permission.REQUEST_INSTALL_PACKAGES");
            showPermissionSettingActivity(activity, "请授予应用安装权限，以进行版本更新。", task);
        } else {
            launchInstallIntent(activity, file);
        }
    }

    /**
     * Does nothing if the activity, the title or the task is missing. The dialog has a single
     * item, and tapping it queues the task and opens the settings screen for task.permissions.
     */
    private static void showPermissionSettingActivity(final Activity activity, final String title, final PermissionTask task) {
        if (activity != null && !TextUtils.isEmpty(title) && task != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String[] mConfirms = new String[]{
                            "确定"
                    };
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
                    mBuilder.setTitle(title);
                    mBuilder.setCancelable(true);
                    mBuilder.setItems(mConfirms, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only tasks with a positive type are queued for onActivityResult;
                            // other types just open settings.
                            if (task.type > 0) {
                                PENDING_TASK = task;
                            }
                            XXPermissions.startPermissionActivity(activity, task.permissions);
                        }
                    });
                    mBuilder.create().show();
                }
            });
        }
    }

    /**
     * Handles the task queued by showPermissionSettingActivity when the settings screen returns;
     * with no queued task it only logs.
     */
    public static void onActivityResult(Activity activity) {
        PermissionTask task = PENDING_TASK;
        if (task == null) {
            Log.d(TAG, "PermissionHelper onActivityResult : no pending request");
            return;
        } else {
            // Cleared before any processing, so a task runs at most once even if the checks below
            // fail.
            PENDING_TASK = null;
        }

        try {
            // A task without permissions skips the grant check. If any listed permission is still
            // denied, the task is dropped.
            if (task.permissions != null && task.permissions.length > 0) {
                if (!XXPermissions.isGranted(activity.getApplicationContext(), task.permissions)) {
                    Log.e(TAG, "PermissionHelper onActivityResult Permissions still denied => " + Arrays.toString(task.permissions));
                    return;
                }
            }
            // Type 1 installs the queued File, but only if it still exists, is a regular file and
            // can be read; otherwise the task is silently dropped.
            if (task.type == 1) {
                if (!(task.param instanceof File)) {
                    return;
                }
                File file = (File) task.param;
                if (!file.exists() || !file.isFile() || !file.canRead()) {
                    return;
                }
                Log.d(TAG, "PermissionHelper onActivityResult, process pending install request");
                launchInstallIntent(activity, file);
            }
        } catch (Exception e) {
            Log.e(TAG, "PermissionHelper onActivityResult Error => " + e, e);
        }
    }
}
