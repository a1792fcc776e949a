/*
 * Stand-in for HMS ads: a reward ad made from an AdInventory item. Showing it plays it through:
 * shown, rewarded, completed, closed.
 */
package com.huawei.openalliance.ad.inter.data;

import android.content.Context;

import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;

public class RewardAd implements IRewardAd {
    private final String contentId;
    private final boolean valid;
    private final long expireTime;
    private boolean shown;

    public RewardAd(String contentId, boolean valid, long expireTime) {
        this.contentId = contentId;
        this.valid = valid;
        this.expireTime = expireTime;
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public boolean isExpired() {
        return System.currentTimeMillis() > expireTime;
    }

    @Override
    public boolean hasShown() {
        return shown;
    }

    @Override
    public String getContentId() {
        return contentId;
    }

    @Override
    public void show(Context context, IRewardAdStatusListener listener) {
        // Fires all four events at once in this stub; HMS ads reports them while the ad plays on
        // screen.
        listener.onAdShown();
        listener.onRewarded();
        listener.onAdCompleted();
        listener.onAdClosed();
        shown = true;
    }
}
