/*
 * Reads the active network and the operator name from system services, mapping failures to a
 * neutral result instead of throwing.
 */
package com.obravan.sdk.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.obravan.app.GameApplication;

public class NetworkUtils {

    /**
     * 0 none, 1 wifi, 2 mobile, 3 other.
     */
    public static int getNetworkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) GameApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // No active network, or one not yet connected, is reported as 0.
            if (info == null || !info.isConnected()) {
                return 0;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return 1;
            }
            // Any other connected type, such as ethernet, gives 3.
            return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
        } catch (Exception e) {
            // A missing service or other failure counts as no network.
            return 0;
        }
    }

    public static String getNetworkOperatorName() {
        try {
            TelephonyManager tm = (TelephonyManager) GameApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getNetworkOperatorName();
        } catch (Exception e) {
            // Null when the service cannot be reached.
            return null;
        }
    }
}
