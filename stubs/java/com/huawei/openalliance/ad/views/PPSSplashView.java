/*
 * Stand-in for HMS ads (PPSSplashView): the splash ad view. A load shows the slogan, then on the
 * main thread reports onAdLoaded and, after HiAdSplash's slogan time, onAdDismissed when one of
 * the slot's ad ids has a splash ad in AdInventory; otherwise onAdFailedToLoad(NO_FILL).
 */
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.AdInventory;
import com.huawei.openalliance.ad.inter.HiAdSplash;
import com.huawei.openalliance.ad.inter.listeners.AdListener;

public class PPSSplashView extends RelativeLayout {
    private AdSlotParam adSlotParam;
    private int sloganResId;
    private View logo;
    private AdListener listener;

    public PPSSplashView(Context context) {
        super(context);
    }

    public PPSSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSlotParam(AdSlotParam adSlotParam) {
        this.adSlotParam = adSlotParam;
    }

    public void setSloganResId(int sloganResId) {
        this.sloganResId = sloganResId;
    }

    public void setLogo(View logo) {
        this.logo = logo;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * This stub draws only the slogan background and the logo, never an ad, unlike HMS ads, whose
     * splash view displays the loaded ad before dismissing it.
     */
    public void loadAd() {
        if (sloganResId != 0) {
            setBackgroundResource(sloganResId);
        }
        boolean found = false;
        if (adSlotParam != null && adSlotParam.getAdIds() != null) {
            for (String adId : adSlotParam.getAdIds()) {
                if (AdInventory.hasSplashAd(adId)) {
                    found = true;
                }
            }
        }
        final boolean filled = found;
        final AdListener target = listener;
        final int showTimeMs = HiAdSplash.getInstance(getContext()).getSloganDefTime();
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!filled) {
                    if (target != null) {
                        target.onAdFailedToLoad(AdInventory.NO_FILL);
                    }
                    return;
                }
                if (logo != null) {
                    logo.setVisibility(View.VISIBLE);
                }
                if (target != null) {
                    target.onAdLoaded();
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (target != null) {
                            target.onAdDismissed();
                        }
                    }
                }, showTimeMs);
            }
        });
    }
}
