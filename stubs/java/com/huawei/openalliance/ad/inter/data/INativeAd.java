/* Stand-in for HMS ads (INativeAd): one loaded native ad. */
package com.huawei.openalliance.ad.inter.data;

import java.util.List;

public interface INativeAd {
    boolean isValid();

    boolean isExpired();

    boolean isClicked();

    List<ImageInfo> getImageInfos();

    int getCreativeType();

    String getTitle();

    String getDescription();

    String getLabel();

    ImageInfo getIcon();
}
