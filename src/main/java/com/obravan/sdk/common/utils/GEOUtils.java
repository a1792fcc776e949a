package com.obravan.sdk.common.utils;

import android.content.Context;

public class GEOUtils {

    /**
     * The latest city code kept in the "geo" preferences, or null when none is known.
     */
    public static GEOInfo getLatestLocation(Context context) {
        int cityCode = StrUtils.getInt(Utils.readPreference(context, "geo", "city_code"), 0);
        return cityCode > 0 ? new GEOInfo(cityCode) : null;
    }
}
