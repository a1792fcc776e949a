/* Stand-in for HMS ads (IRewardAd): one loaded reward ad. */
package com.huawei.openalliance.ad.inter.data;

import android.content.Context;

import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;

public interface IRewardAd {
    boolean isValid();

    boolean isExpired();

    boolean hasShown();

    String getContentId();

    void show(Context context, IRewardAdStatusListener listener);
}
