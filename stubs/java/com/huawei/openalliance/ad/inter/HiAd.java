/* Stand-in for HMS ads (HiAd): the ad service's process-wide settings. */
package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.util.Log;

public class HiAd {
    private static HiAd instance;

    private boolean logEnabled;
    private int logLevel;
    private boolean userInfoEnabled;

    /**
     * Context ignored here; the real HiAd uses it to set up the service.
     */
    public static synchronized HiAd getInstance(Context context) {
        if (instance == null) {
            instance = new HiAd();
        }
        return instance;
    }

    public void initLog(boolean enabled, int level) {
        logEnabled = enabled;
        logLevel = level;
    }

    public void enableUserInfo(boolean enabled) {
        userInfoEnabled = enabled;
        if (logEnabled && logLevel <= Log.INFO) {
            Log.i("ENJOY_AD", "HiAd user info enabled => " + userInfoEnabled);
        }
    }
}
