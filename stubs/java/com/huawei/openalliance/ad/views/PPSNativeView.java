/*
 * Stand-in for HMS ads (PPSNativeView): the view a native ad is shown in. A click on one of its
 * registered views marks the ad clicked and reaches the OnNativeAdClickListener.
 */
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.NativeAd;

import java.util.List;

public class PPSNativeView extends RelativeLayout {
    private INativeAd nativeAd;
    private OnNativeAdClickListener clickListener;

    public PPSNativeView(Context context) {
        super(context);
    }

    public PPSNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void register(final INativeAd ad, List<View> clickViews) {
        nativeAd = ad;
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((NativeAd) ad).onClicked();
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            });
        }
    }

    /** Binds the button to the registered ad; true when that ad is an app-download ad. */
    public boolean register(AppDownloadButton button) {
        if (nativeAd == null || !((NativeAd) nativeAd).isAppDownload()) {
            return false;
        }
        button.setNativeAd(nativeAd);
        return true;
    }

    public void setOnNativeAdClickListener(OnNativeAdClickListener listener) {
        clickListener = listener;
    }

    public interface OnNativeAdClickListener {
        void onClick(View view);
    }
}
