/*
 * Stand-in for HMS ads (NativeAdLoader): fills from AdInventory, answering on the main thread
 * with the ads per ad id, or NO_FILL when none of its ad ids has any.
 */
package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;

import java.util.List;
import java.util.Map;

public class NativeAdLoader implements INativeAdLoader {
    private final String[] adIds;
    private NativeAdListener listener;

    public NativeAdLoader(Context context, String[] adIds) {
        this.adIds = adIds;
    }

    @Override
    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAds(int deviceType, boolean test) {
        final NativeAdListener target = listener;
        final Map<String, List<INativeAd>> ads = AdInventory.loadNativeAds(adIds);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                if (ads.isEmpty()) {
                    target.onAdFailed(AdInventory.NO_FILL);
                } else {
                    target.onAdsLoaded(ads);
                }
            }
        });
    }
}
