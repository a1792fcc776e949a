/* Stand-in for HMS ads (IRewardAdStatusListener): the events of a reward ad on screen. */
package com.huawei.openalliance.ad.inter.listeners;

public interface IRewardAdStatusListener {
    void onAdShown();

    void onAdClicked();

    void onAdCompleted();

    void onAdClosed();

    void onAdError(int adType, int errorCode);

    void onRewarded();
}
