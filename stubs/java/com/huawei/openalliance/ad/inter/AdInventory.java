/*
 * Stand-in for HMS ads: the inventory the ad service fills from. A test (or the start example)
 * puts ads in it per ad id; a request for an ad id with nothing in it gets no fill (NO_FILL).
 * Items stay until clear(): each load hands out new ad objects made from them.
 */
package com.huawei.openalliance.ad.inter;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.data.NativeAd;
import com.huawei.openalliance.ad.inter.data.RewardAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AdInventory {
    public static final int NO_FILL = 204;

    private static final Set<String> splashAds = new HashSet<>();
    private static final Set<String> interstitialAds = new HashSet<>();
    private static final Map<String, List<NativeItem>> nativeAds = new HashMap<>();
    private static final Map<String, List<RewardItem>> rewardAds = new HashMap<>();
    private static int contentCount = 0;

    private AdInventory() {
    }

    public static synchronized void putSplashAd(String adId) {
        splashAds.add(adId);
    }

    public static synchronized void putInterstitialAd(String adId) {
        interstitialAds.add(adId);
    }

    /** Adds one native ad for adId; the returned item takes the ad's other fields. */
    public static synchronized NativeItem putNativeAd(String adId, String imageUrl, String title) {
        NativeItem item = new NativeItem(imageUrl, title);
        List<NativeItem> items = nativeAds.get(adId);
        if (items == null) {
            items = new ArrayList<>();
            nativeAds.put(adId, items);
        }
        items.add(item);
        return item;
    }

    /** Adds one reward ad for adId; the returned item takes its validity and expiry. */
    public static synchronized RewardItem putRewardAd(String adId) {
        RewardItem item = new RewardItem();
        List<RewardItem> items = rewardAds.get(adId);
        if (items == null) {
            items = new ArrayList<>();
            rewardAds.put(adId, items);
        }
        items.add(item);
        return item;
    }

    /** Clicks the interstitial on screen (onAdClicked); false when none is shown. */
    public static boolean clickShownInterstitial() {
        InterstitialAd shown = InterstitialAd.shownAd;
        if (shown == null) {
            return false;
        }
        shown.click();
        return true;
    }

    /** Closes the interstitial on screen (onAdClosed); false when none is shown. */
    public static boolean closeShownInterstitial() {
        InterstitialAd shown = InterstitialAd.shownAd;
        if (shown == null) {
            return false;
        }
        shown.close();
        return true;
    }

    /** Empties the inventory and forgets the interstitial on screen. */
    public static synchronized void clear() {
        splashAds.clear();
        interstitialAds.clear();
        nativeAds.clear();
        rewardAds.clear();
        InterstitialAd.shownAd = null;
    }

    public static synchronized boolean hasSplashAd(String adId) {
        return splashAds.contains(adId);
    }

    static synchronized boolean hasInterstitialAd(String adId) {
        return interstitialAds.contains(adId);
    }

    static synchronized Map<String, List<INativeAd>> loadNativeAds(String[] adIds) {
        Map<String, List<INativeAd>> result = new HashMap<>();
        for (String adId : adIds) {
            List<NativeItem> items = nativeAds.get(adId);
            if (items == null || items.isEmpty()) {
                continue;
            }
            List<INativeAd> ads = new ArrayList<>();
            for (NativeItem item : items) {
                ads.add(new NativeAd(item.title, item.description, item.label, item.imageUrl,
                    item.iconUrl, item.creativeType, item.appDownload, item.valid, item.expireTime));
            }
            result.put(adId, ads);
        }
        return result;
    }

    static synchronized Map<String, List<IRewardAd>> loadRewardAds(String[] adIds) {
        Map<String, List<IRewardAd>> result = new HashMap<>();
        for (String adId : adIds) {
            List<RewardItem> items = rewardAds.get(adId);
            if (items == null || items.isEmpty()) {
                continue;
            }
            List<IRewardAd> ads = new ArrayList<>();
            for (RewardItem item : items) {
                contentCount++;
                ads.add(new RewardAd(adId + "-" + contentCount, item.valid, item.expireTime));
            }
            result.put(adId, ads);
        }
        return result;
    }

    public static final class NativeItem {
        private final String imageUrl;
        private final String title;
        private String description;
        private String label;
        private String iconUrl;
        private int creativeType;
        private boolean appDownload;
        private boolean valid = true;
        private long expireTime = Long.MAX_VALUE;

        private NativeItem(String imageUrl, String title) {
            this.imageUrl = imageUrl;
            this.title = title;
        }

        public NativeItem setDescription(String description) {
            this.description = description;
            return this;
        }

        public NativeItem setLabel(String label) {
            this.label = label;
            return this;
        }

        public NativeItem setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public NativeItem setCreativeType(int creativeType) {
            this.creativeType = creativeType;
            return this;
        }

        /** An app-download ad takes the download button (PPSNativeView.register(button)). */
        public NativeItem setAppDownload(boolean appDownload) {
            this.appDownload = appDownload;
            return this;
        }

        public NativeItem setValid(boolean valid) {
            this.valid = valid;
            return this;
        }

        /** Wall-clock time (ms) after which the ads made from this item are expired. */
        public NativeItem setExpireTime(long expireTime) {
            this.expireTime = expireTime;
            return this;
        }
    }

    public static final class RewardItem {
        private boolean valid = true;
        private long expireTime = Long.MAX_VALUE;

        private RewardItem() {
        }

        public RewardItem setValid(boolean valid) {
            this.valid = valid;
            return this;
        }

        /** Wall-clock time (ms) after which the ads made from this item are expired. */
        public RewardItem setExpireTime(long expireTime) {
            this.expireTime = expireTime;
            return this;
        }
    }
}
