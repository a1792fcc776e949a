/* Stand-in for HMS analytics (HMS is on no registry here): one analytics instance per application. */
package com.huawei.hms.analytics;

import android.content.Context;

public class HiAnalytics {
    private static HiAnalytics instance;

    private final Context context;

    private HiAnalytics(Context context) {
        this.context = context;
    }

    public static HiAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new HiAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }
}
