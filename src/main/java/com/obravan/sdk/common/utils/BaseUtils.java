/*
 * Static helpers that read device, package and config facts and adjust an activity's window.
 * Version values fall back to the installed version code, which is 0 when the package lookup
 * fails.
 */
package com.obravan.sdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.obravan.app.GameApplication;
import com.obravan.config.ConfigManager;

public class BaseUtils {

    public static String getCPID(Context context) {
        // optString returns an empty string when CPID is missing.
        return ConfigManager.getConfig().optString("CPID");
    }

    public static String getDid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getVersionCode(Context context) {
        try {
            // Any failure of the package lookup yields 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The version an over-the-air update brought, or the installed version code.
     */
    public static int getOTAVersion(Context context) {
        // Example: a stored ota_version of "105" gives 105; with no stored value the null fails to
        // parse, and the installed version code is returned.
        return StrUtils.getInt(Utils.readPreference(context, "updater", "ota_version"), getVersionCode(context));
    }

    public static int getCurrentGameVersion(Context context) {
        return ConfigManager.getConfig().optInt("GAME_VERSION", getVersionCode(context));
    }

    public static int getTargetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    /**
     * How often the app has started, counted by GameApplication at each start.
     */
    public static int getLaunchCount() {
        return GameApplication.getInstance().getSharedPreferences("app", Context.MODE_PRIVATE).getInt("launch_count", 0);
    }

    public static void forceFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Immersive sticky keeps the status and navigation bars hidden after a swipe shows them
        // briefly.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static boolean isValidActivity(Activity activity) {
        // Null, finishing and destroyed activities all count as invalid.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static Point getScreenSize(Activity activity) {
        Point size = new Point();
        // getRealSize includes areas taken by system decorations such as the navigation bar.
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        return size;
    }
}
