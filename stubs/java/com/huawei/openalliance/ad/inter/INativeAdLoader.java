/* Stand-in for HMS ads (INativeAdLoader): loads native ads for the loader's ad ids. */
package com.huawei.openalliance.ad.inter;

import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;

public interface INativeAdLoader {
    void setListener(NativeAdListener listener);

    void loadAds(int deviceType, boolean test);
}
