/*
 * Stand-in for the HMS PushReceiver (HMS is on no registry here). Maps its broadcast to onToken
 * (ACTION_TOKEN, EXTRA_TOKEN as a String) or onPushMsg (ACTION_PUSH_MSG, EXTRA_PUSH_MSG as byte[]);
 * the broadcast's extras are handed over as the Bundle.
 */
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_PUSH_MSG = "com.huawei.android.push.intent.RECEIVE";
    public static final String EXTRA_TOKEN = "device_token";
    public static final String EXTRA_PUSH_MSG = "pushMsg";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (ACTION_TOKEN.equals(intent.getAction())) {
            onToken(context, intent.getStringExtra(EXTRA_TOKEN), extras);
        } else if (ACTION_PUSH_MSG.equals(intent.getAction())) {
            onPushMsg(context, intent.getByteArrayExtra(EXTRA_PUSH_MSG), extras);
        }
    }

    public abstract void onToken(Context context, String token, Bundle extras);

    public abstract boolean onPushMsg(Context context, byte[] msg, Bundle bundle);
}
