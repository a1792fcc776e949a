/* Stand-in for HMS ads: a native ad made from an AdInventory item. */
package com.huawei.openalliance.ad.inter.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class NativeAd implements INativeAd {
    private final String title;
    private final String description;
    private final String label;
    private final List<ImageInfo> images = new ArrayList<>();
    private final ImageInfo icon;
    private final int creativeType;
    private final boolean appDownload;
    private final boolean valid;
    private final long expireTime;
    private boolean clicked;

    public NativeAd(String title, String description, String label, String imageUrl, String iconUrl,
                    int creativeType, boolean appDownload, boolean valid, long expireTime) {
        this.title = title;
        this.description = description;
        this.label = label;
        if (!TextUtils.isEmpty(imageUrl)) {
            // Sizes are 0 here since nothing is downloaded; the real SDK reports each image's file
            // size.
            images.add(new ImageInfo(imageUrl, 0));
        }
        this.icon = TextUtils.isEmpty(iconUrl) ? null : new ImageInfo(iconUrl, 0);
        this.creativeType = creativeType;
        this.appDownload = appDownload;
        this.valid = valid;
        this.expireTime = expireTime;
    }

    /** Called when a registered view of this ad is clicked. */
    public void onClicked() {
        clicked = true;
    }

    public boolean isAppDownload() {
        return appDownload;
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
    public boolean isClicked() {
        return clicked;
    }

    @Override
    public List<ImageInfo> getImageInfos() {
        return images;
    }

    @Override
    public int getCreativeType() {
        return creativeType;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public ImageInfo getIcon() {
        return icon;
    }
}
