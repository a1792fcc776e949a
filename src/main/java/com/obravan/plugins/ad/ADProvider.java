/*
 * Base of an ad plug-in: subclasses supply the lifecycle hooks and ad operations, while the base
 * reads the AD section of the global config and remembers the ADConfig handed to initAd. That
 * config lives in two places. A field holds it for the interstitial, native and reward checks, and
 * a string copy sits in the "ad" preferences, which loadLatestConfig parses back. The stored copy
 * outlives the process, but the field starts null on each start until initAd runs.
 */
package com.obravan.plugins.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.obravan.app.GameActivity;
import com.obravan.app.GameApplication;
import com.obravan.config.ConfigManager;

import org.json.JSONObject;

/**
 * A channel's ad plug-in. The app creates it and hands it its lifecycle. The ADConfig that
 * initAd gets is kept, so that the splash of the next start can read it.
 */
public abstract class ADProvider {
    /**
     * Null until initAd runs; initAd with null clears it again, so every enable check then returns
     * false.
     */
    private ADConfig mAdConfig;

    public abstract int getId();

    public abstract void onApplicationCreate(GameApplication application);

    public abstract int onUpdate(GameActivity activity);

    public abstract void onActivityCreate(GameActivity activity, Bundle savedInstanceState);

    public abstract void onActivityResume(GameActivity activity);

    public int initAd(GameActivity activity, ADConfig adConfig) {
        mAdConfig = adConfig;
        if (adConfig != null) {
            // A null config is not stored, so the preferences keep the previous one. The toString
            // text must be JSON that ADConfig.parse accepts, or loadLatestConfig later returns
            // null.
            preferences().edit().putString("latest_config", adConfig.toString()).apply();
        }
        return 1;
    }

    public abstract int loadAd(GameActivity activity, int adType);

    public abstract int showInterstitialAd(GameActivity activity);

    public abstract String getNativeAdSize(GameActivity activity);

    public abstract int showNativeAd(GameActivity activity, int aligns0, int aligns1, int offset0, int offset1, int offsets0, int offsets1, int duration);

    public abstract int closeNativeAd(GameActivity activity, int adId);

    public abstract int showRewardAd(GameActivity activity, String userId);

    public abstract int getAdStatus(GameActivity activity, int adType);

    public abstract int isAdVisible(GameActivity activity, int adType, int adId);

    public abstract int showUserProtocol(GameActivity activity);

    public abstract String getUserProtocolStatus(GameActivity activity);

    public abstract String getAdId(int type);

    /**
     * The config's AD section (empty when it has none).
     */
    public JSONObject getConfig() {
        JSONObject config = ConfigManager.getConfig().optJSONObject("AD");
        // A missing or non-object AD entry gives a fresh empty object, so callers can chain opt
        // calls without null checks.
        return config == null ? new JSONObject() : config;
    }

    public boolean isTestMode() {
        return getConfig().optBoolean("TEST_MODE", false);
    }

    public boolean isInterstitialEnabled() {
        return mAdConfig != null && mAdConfig.isEnabled(3);
    }

    public boolean isNativeEnabled() {
        return mAdConfig != null && mAdConfig.isEnabled(5);
    }

    public boolean isRewardEnabled() {
        return mAdConfig != null && mAdConfig.isEnabled(7);
    }

    /**
     * The last ADConfig that initAd got, on this start or an earlier one; null before any.
     */
    public ADConfig loadLatestConfig() {
        String latest = preferences().getString("latest_config", null);
        if (latest == null) {
            return null;
        }
        try {
            // Malformed JSON or a parse failure is logged under ENJOY_AD and treated like no
            // stored config.
            return ADConfig.parse(new JSONObject(latest));
        } catch (Exception e) {
            Log.e("ENJOY_AD", "ADProvider loadLatestConfig Error => " + e, e);
            return null;
        }
    }

    private SharedPreferences preferences() {
        return GameApplication.getInstance().getSharedPreferences("ad", Context.MODE_PRIVATE);
    }
}
