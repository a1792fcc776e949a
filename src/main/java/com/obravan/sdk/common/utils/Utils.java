package com.obravan.sdk.common.utils;

import android.content.Context;

public class Utils {

    /**
     * Reads a stored preference as a String, or null when it is absent.
     */
    public static String readPreference(Context context, String file, String key) {
        Object value = context.getSharedPreferences(file, Context.MODE_PRIVATE).getAll().get(key);
        return value == null ? null : String.valueOf(value);
    }
}
