/*
 * Keeps one on/off flag for push messages in the "push" preferences under "enabled"; the shared
 * instance holds no state of its own.
 */
package com.obravan.plugins.push;

import android.content.Context;

import com.obravan.app.GameApplication;

/**
 * Whether push messages are on, kept in the "push" preferences.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        GameApplication.getInstance().getSharedPreferences("push", Context.MODE_PRIVATE)
                .edit().putBoolean("enabled", enabled).apply();
    }

    public boolean isEnabled() {
        // False until setEnabled has written a value.
        return GameApplication.getInstance().getSharedPreferences("push", Context.MODE_PRIVATE)
                .getBoolean("enabled", false);
    }
}
