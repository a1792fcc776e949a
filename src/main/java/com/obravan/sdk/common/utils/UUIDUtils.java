/*
 * Gives a random per-install id, made on first use and kept in the "app" preferences.
 */
package com.obravan.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obravan.app.GameApplication;

import java.util.UUID;

public class UUIDUtils {

    /**
     * An id made once per install and kept in the preferences.
     */
    public static synchronized String getUUID() {
        // The method is synchronized so that concurrent first calls in this process cannot create
        // two different ids.
        SharedPreferences preferences = GameApplication.getInstance().getSharedPreferences("app", Context.MODE_PRIVATE);
        String uuid = preferences.getString("uuid", null);
        if (uuid == null) {
            // 32 hex characters once the dashes are removed.
            uuid = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
