/*
 * Stand-in for HMS ads (RewardAdLoader): fills from AdInventory, answering on the main thread
 * with the ads per ad id, or NO_FILL when none of its ad ids has any.
 */
package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;

import java.util.List;
import java.util.Map;

public class RewardAdLoader {
    private final String[] adIds;
    private RewardAdListener listener;

    public RewardAdLoader(Context context, String[] adIds) {
        this.adIds = adIds;
    }

    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAds(int deviceType, boolean test) {
        final RewardAdListener target = listener;
        final Map<String, List<IRewardAd>> ads = AdInventory.loadRewardAds(adIds);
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
