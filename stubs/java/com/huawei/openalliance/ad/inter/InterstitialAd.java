/*
 * Stand-in for HMS ads (InterstitialAd): loads from AdInventory and answers on the main thread.
 * A shown ad stays on screen until AdInventory.closeShownInterstitial().
 */
package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.openalliance.ad.inter.listeners.InterstitialAdListener;

public class InterstitialAd {
    /** The ad on screen, if any. */
    static InterstitialAd shownAd;

    private String adId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final InterstitialAdListener target = listener;
        final boolean filled = AdInventory.hasInterstitialAd(adId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = filled;
                if (target == null) {
                    return;
                }
                if (filled) {
                    target.onAdLoaded();
                } else {
                    target.onAdFailed(AdInventory.NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Puts a loaded ad on screen; each loaded ad shows once. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        shownAd = this;
        if (listener != null) {
            listener.onAdOpened();
            listener.onAdImpression();
        }
    }

    void click() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    void close() {
        if (shownAd == this) {
            shownAd = null;
        }
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
