package com.obravan.plugins.ad.provider.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.obravan.permission.lib.XXPermissions;

public class PermissionUtil {

    /**
     * The runtime permissions the ad SDK asks for.
     */
    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * @return true when every permission is granted
     */
    public static boolean verifyPermissions(Context context, String[] permissions) {
        return XXPermissions.isGranted(context, permissions);
    }

    /**
     * @return the permissions that are not granted, in the given order
     */
    public static String[] getDenyPermissions(Context context, String[] permissions) {
        return XXPermissions.getDenied(context, permissions).toArray(new String[0]);
    }

    /**
     * The answer reaches the activity's onRequestPermissionsResult with requestCode.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
