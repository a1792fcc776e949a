/* Stand-in for HMS ads (AppDownloadButton): the download button of an app-download native ad. */
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.huawei.openalliance.ad.inter.data.INativeAd;

public class AppDownloadButton extends Button {
    private INativeAd nativeAd;

    public AppDownloadButton(Context context) {
        super(context);
    }

    public AppDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setNativeAd(INativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    /** Shows the state of the bound ad's app: nothing is downloaded here, so "下载". */
    public void refreshStatus() {
        setText(nativeAd == null ? "" : "下载");
    }
}
