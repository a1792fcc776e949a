/*
 * Static helpers read the screen metrics and orientation from a Context. They give fallback values
 * instead of throwing when the context is missing.
 */
package com.obravan.plugins.ad.provider.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

public class UiHelper {
    private static final String TAG = "UiHelper";

    /**
     * Returns a fresh, unfilled DisplayMetrics when the context or window manager is null, so
     * callers get zero sizes rather than an exception.
     */
    private static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(metrics);
            }
        }
        return metrics;
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }


    /**
     * Multiplies by the density factor: 16 dp at density 2.0 gives 32.0 px.
     */
    public static float dp2px(Context context, int dp) {
        return dp * getDisplayMetrics(context).density;
    }

    public static boolean isLandscape(Context context) {
        // A null context is treated as landscape.
        if (context == null) {
            return true;
        }
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i(TAG, "landscape");
            return true;
        }
        else {
            Log.i(TAG, "portrait");
            return false;
        }
    }
}
