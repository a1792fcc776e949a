/* Stand-in for HMS ads (InterstitialAdListener): the events of an interstitial ad. */
package com.huawei.openalliance.ad.inter.listeners;

public interface InterstitialAdListener {
    void onAdLoaded();

    void onAdFailed(int errorCode);

    void onAdClosed();

    void onAdLeave();

    void onAdOpened();

    void onAdClicked();

    void onAdImpression();
}
