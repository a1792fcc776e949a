/* Stand-in for the HMS in-app purchase entry point (HMS is on no registry here): hands out billing clients. */
package com.huawei.hms.iap;

import android.app.Activity;

public final class Iap {
    private Iap() {
    }

    public static IapClient getIapClient(Activity activity) {
        return new IapClient();
    }
}
