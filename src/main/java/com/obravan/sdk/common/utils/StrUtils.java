/*
 * Null-tolerant string helpers for emptiness, number parsing with defaults, and truncation.
 */
package com.obravan.sdk.common.utils;

public class StrUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static int getInt(String str, int defValue) {
        try {
            // Example: " 42 " gives 42, while null, "4.2" or out-of-range text fail and give
            // defValue.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static long getLong(String str) {
        try {
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    public static String trimToMaxLength(String str, int maxLength) {
        if (str == null || str.length() <= maxLength) {
            return str;
        }
        // Truncation counts UTF-16 code units, so a surrogate pair can be split.
        return str.substring(0, maxLength);
    }
}
