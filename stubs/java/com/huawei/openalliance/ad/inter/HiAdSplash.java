/* Stand-in for HMS ads (HiAdSplash): splash settings and the availability check of a slot. */
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;

public class HiAdSplash {
    private static HiAdSplash instance;

    private int sloganDefTime;

    public static synchronized HiAdSplash getInstance(Context context) {
        if (instance == null) {
            instance = new HiAdSplash();
        }
        return instance;
    }

    /** How long (ms) a splash stays on screen before it is dismissed. */
    public void setSloganDefTime(int timeMs) {
        sloganDefTime = timeMs;
    }

    public int getSloganDefTime() {
        return sloganDefTime;
    }

    /** The service can take a request for a slot that names at least one ad id. */
    public boolean isAvailable(AdSlotParam param) {
        return param != null && param.getAdIds() != null && !param.getAdIds().isEmpty();
    }
}
