/*
 * Receives Huawei HMS push callbacks. A new token is stored in the static
 * HuaweiAccountProvider.pushToken and push is enabled through the PushManager singleton. Incoming
 * messages are only decoded as UTF-8 and logged.
 */
package com.obravan.account.provider;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obravan.plugins.push.PushManager;
import com.huawei.hms.support.api.push.PushReceiver;

public class HuaweiPushReceiver extends PushReceiver {
    private static final String TAG = "Landlord";

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // An empty token is rejected before the shared static field is written, so any earlier
        // valid token stays in place.
        if (context == null || TextUtils.isEmpty(token)) {
            Log.e(TAG, "Huawei Push Receiver onToken param is invalid => " + token);
            return;
        }

        Log.d(TAG, "Huawei Push Receiver onToken => " + token);

        HuaweiAccountProvider.pushToken = token;
        PushManager.getInstance().setEnabled(true);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            String content = new String(msg, "UTF-8");
            Log.d(TAG, "Huawei Push onPushMsg => " + content);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Huawei Push onPushMsg Error => " + e.getMessage(), e);
        }
        // Returns false for every message, including when decoding fails.
        return false;
    }
}
