/*
 * Immutable holder for a city code, as built by GEOUtils.
 */
package com.obravan.sdk.common.utils;

public class GEOInfo {
    private final int cityCode;

    public GEOInfo(int cityCode) {
        this.cityCode = cityCode;
    }

    public int getCityCode() {
        return cityCode;
    }
}
