/*
 * Passes a push token to PushHelper.updateToken, skipping the call when the same token was already
 * recorded for the member id. updateToken first reads the last recorded token for that mid from
 * the "huawei_push_info" preferences. If it differs, it sends vendor, mid and token, and the
 * callback saves the token only when the JSON reply has ret equal to 1. Both preference helpers
 * use the same "token_" + mid key, so a report that fails is repeated on the next call.
 */
package com.obravan.account.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.obravan.app.GameActivity;
import com.obravan.plugins.push.IPushResponseCallback;
import com.obravan.plugins.push.PushHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HuaweiPushHelper {
    private static final String TAG = "Landlord";

    /**
     * Returns null when nothing is stored for the mid or when reading throws; a null context fails
     * inside the try and is caught, so it also yields null.
     */
    private static String getLatestToken(Context context, String mid) {
        String mLatestToken = null;

        try {
            SharedPreferences sp = context.getSharedPreferences("huawei_push_info", Context.MODE_PRIVATE);
            mLatestToken = sp.getString("token_" + mid, null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Huawei Push getLatestToken Error => " + e.getMessage(), e);
        }

        return mLatestToken;
    }

    /**
     * Returns true once apply() has queued the write; apply() writes to disk asynchronously, so
     * true does not mean the value is already persisted.
     */
    private static boolean saveLatestToken(Context context, String mid, String token) {
        if (context == null || TextUtils.isEmpty(mid) || TextUtils.isEmpty(token)) {
            return false;
        }

        boolean saved = false;

        try {
            SharedPreferences sp = context.getSharedPreferences("huawei_push_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("token_" + mid, token);
            editor.apply();

            saved = true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Huawei Push getLatestToken Error => " + e.getMessage(), e);
        }

        return saved;
    }

    public static void updateToken(final GameActivity activity, final String mid, final String token) {
        if (activity == null || TextUtils.isEmpty(mid) || TextUtils.isEmpty(token)) {
            return;
        }

        final String latestToken = getLatestToken(activity, mid);

        // Skip reporting when this token was already reported for the member
        if (token.equals(latestToken)) {
            Log.d(TAG, "Huawei Push Token already reported.");
            return;
        }

        Log.d(TAG, "Huawei Push Token Reporting => " + mid + " : " + token);

        Map<String, String> params = new HashMap<>();
        params.put("vendor", String.valueOf(1));
        params.put("mid", mid);
        params.put("token", token);

        // The token is saved only inside this callback, so if no reply arrives or ret is not 1,
        // nothing is stored and the next updateToken call reports again.
        PushHelper.updateToken(activity, params, new IPushResponseCallback() {
            @Override
            public int onResponse(String result) {
                int ret = 0;

                Log.d(TAG, "Huawei Push Receiver updateToken onResponse => " + result);

                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jo = new JSONObject(result);

                        // getInt throws when ret is missing or not numeric; the catch below then
                        // leaves ret at 0.
                        if (jo.getInt("ret") == 1) {
                            Log.d(TAG, "Huawei Push Receiver updateToken Success.");

                            // The callback returns 1 only when the reply has ret 1 and the save
                            // succeeds; for example {"ret":1} gives 1, while {"ret":0} or an empty
                            // reply gives 0.
                            if (saveLatestToken(activity, mid, token)) {
                                ret = 1;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "Huawei Push Receiver updateToken Error => " + e.getMessage(), e);
                    }
                }

                return ret;
            }
        });
    }
}
