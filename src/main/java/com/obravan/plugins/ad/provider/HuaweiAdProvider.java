/*
 * Adapts an ad SDK to the game's ADProvider plugin contract and sends interstitial, native and
 * reward ad calls to separate sub-providers. Ad unit IDs are chosen in onApplicationCreate, either
 * from a fixed test set or from the "CONFIG" JSON, and kept in static fields. initAd may then
 * override the interstitial choice from extended config and builds the sub-providers.
 * onApplicationCreate must succeed first, because it sets isInit; until then every load, show and
 * status call bails out. onUpdate forwards a periodic refresh to the sub-providers at most once a
 * minute, and the user-protocol dialog reports the user's choice back to the game through a named
 * game function.
 */
package com.obravan.plugins.ad.provider;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.obravan.account.GameUserProfile;
import com.obravan.app.App;
import com.obravan.app.GameActivity;
import com.obravan.app.GameApplication;
import com.obravan.plugins.ad.ADConfig;
import com.obravan.plugins.ad.ADHelper;
import com.obravan.plugins.ad.ADProvider;
import com.obravan.plugins.ad.R;
import com.obravan.plugins.ad.provider.protocol.ProtocolDialog;
import com.obravan.plugins.ad.provider.utils.SharedInfoService;
import com.huawei.openalliance.ad.inter.HiAd;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiAdProvider extends ADProvider {
    static final int providerId = 16;
    static final int deviceType = 4;

    /**
     * Read by getAdId(1), which prefers the portrait ID and falls back to the landscape one when
     * portrait is empty.
     */
    static String SPLASH_AD_ID_PORTRAIT;
    static String SPLASH_AD_ID_LANDSCAPE;

    static boolean SPLASH_AD_RETRY;

    private static String INTERSTITIAL_AD_ID;

    /**
     * Chooses which interstitial implementation initAd builds: 2 builds
     * HuaweiInterstitialAdProvider, and any other value builds HuaweiNativeInterstitialAdProvider.
     * Unlike the IDs, this is an instance field.
     */
    private int INTERSTITIAL_AD_VERSION = 1;

    private static String NATIVE_AD_ID;

    private static String REWARD_AD_ID;

    static boolean IS_TEST_MODE;
    /**
     * Set only after config parsing and SDK log setup both finish without throwing; loadAd, the
     * show methods and getAdStatus check it before doing anything.
     */
    static boolean isInit = false;

    /**
     * initAd overwrites this from ADConfig expire minutes, e.g. 10 minutes gives 600000 ms; a
     * non-positive value resets it to 25 minutes (1500000 ms).
     */
    static int AD_EXPIRE_MS = 1000 * 60 * 25; // 过期广告时间，默认25分钟

    /**
     * initAd may replace both limits with the "emax" and "ereset" ext config values; "ereset" is
     * read in milliseconds like this field.
     */
    static int AD_ERROR_MAX = 3;//连续加载错误最大数量
    static int AD_ERROR_RESET_INTERVAL_MS = 1000 * 60 * 5;//重置错误次数统计间隔

    /**
     * Assigned in onApplicationCreate, so getInstance returns null before that has run.
     */
    private static HuaweiAdProvider _instance;


    public static HuaweiAdProvider getInstance() {
        return _instance;
    }

    private GameActivity _activity;
    /**
     * Starts at construction, so the first forwarded refresh in onUpdate comes no sooner than one
     * minute after this object is created.
     */
    private long lastCheckTimeStamp = System.currentTimeMillis();
    private IHuaweiInterstitialAdProvider mInterstitialAdProvider;
    private HuaweiNativeAdProvider mNativeAdProvider;
    private HuaweiRewardAdProvider mRewardAdProvider;

    @Override
    public int getId() {
        return providerId;
    }

    @Override
    public void onApplicationCreate(GameApplication application) {
        _instance = this;
        try {
            // In test mode the fixed test IDs replace the config entirely and splash retry is
            // forced on.
            IS_TEST_MODE = isTestMode();
            if (IS_TEST_MODE) {
                Log.w("ENJOY_AD", "Huawei AD running in TEST_MODE");

                SPLASH_AD_ID_PORTRAIT = "q6zq98hecj";//开屏广告（测试）
                SPLASH_AD_ID_LANDSCAPE = "q6zq98hecj";//开屏广告（测试）
                NATIVE_AD_ID = "u7m3hc4gvm";//Native广告位id（测试）
                INTERSTITIAL_AD_ID = "u7m3hc4gvm";//插屏广告ID（测试）
                REWARD_AD_ID = "e7hm5vx799";//激励广告ID（测试）
                SPLASH_AD_RETRY = true;
            } else {
                // getJSONObject throws when "CONFIG" is missing; the catch below then leaves
                // isInit false and the provider inert.
                JSONObject configJson = getConfig().getJSONObject("CONFIG");
                SPLASH_AD_ID_PORTRAIT = configJson.optString("SPLASH_ID");
                SPLASH_AD_ID_LANDSCAPE = configJson.optString("SPLASH_ID_LANDSCAPE");
                SPLASH_AD_RETRY = configJson.optBoolean("SPLASH_RETRY", false);
                // The V2 key wins. For example, INTERSTITIAL_V2_ID "abc" gives version 2 with ID
                // abc. Because optString returns "" for a missing key, an absent V2 key falls back
                // to INTERSTITIAL_ID with version 1.
                INTERSTITIAL_AD_ID = configJson.optString("INTERSTITIAL_V2_ID");
                if (TextUtils.isEmpty(INTERSTITIAL_AD_ID)) {
                    INTERSTITIAL_AD_ID = configJson.optString("INTERSTITIAL_ID");
                    INTERSTITIAL_AD_VERSION = 1;
                } else {
                    INTERSTITIAL_AD_VERSION = 2;
                }
                NATIVE_AD_ID = configJson.optString("NATIVE_ID");
                REWARD_AD_ID = configJson.optString("REWARD_ID");
            }
            Log.d("ENJOY_AD", "Huawei AD SPLASH_AD_ID PORTRAIT : " + SPLASH_AD_ID_PORTRAIT);
            Log.d("ENJOY_AD", "Huawei AD SPLASH_AD_ID LANDSCAPE : " + SPLASH_AD_ID_LANDSCAPE);
            Log.d("ENJOY_AD", "Huawei AD INTERSTITIAL_AD_ID : " + INTERSTITIAL_AD_ID + " : " + INTERSTITIAL_AD_VERSION);
            Log.d("ENJOY_AD", "Huawei AD NATIVE_AD_ID : " + NATIVE_AD_ID);
            Log.d("ENJOY_AD", "Huawei AD REWARD_AD_ID : " + REWARD_AD_ID);

            // Runs only after parsing succeeded; if this call throws, isInit also stays false.
            HiAd.getInstance(application).initLog(true, Log.INFO);
            isInit = true;
        } catch (Exception e) {
            Log.e("ENJOY_AD", "Huawei AD Config Error => " + e, e);
        }
    }

    @Override
    public int onUpdate(GameActivity activity) {
        if (!isInit) {
            return 0;
        }
        // Throttles to one pass per 60000 ms. A call 59 s after the last pass returns 0; one at 60
        // s resets the timestamp, refreshes each existing sub-provider and returns 1.
        if (System.currentTimeMillis() - lastCheckTimeStamp < 60000L) {
            return 0;
        }
        lastCheckTimeStamp = System.currentTimeMillis();

        if (mInterstitialAdProvider != null) {
            mInterstitialAdProvider.onUpdate();
        }

        if (mNativeAdProvider != null) {
            mNativeAdProvider.onUpdate();
        }

        if (mRewardAdProvider != null) {
            mRewardAdProvider.onUpdate();
        }

        return 1;
    }

    @Override
    public void onActivityCreate(GameActivity activity, Bundle savedInstanceState) {
        // getAdStatus takes its application context from this cached activity, not from its own
        // parameter.
        _activity = activity;
    }

    @Override
    public void onActivityResume(GameActivity activity) {
        // Only the interstitial sub-provider receives resume notifications.
        if (mInterstitialAdProvider != null) {
            mInterstitialAdProvider.onActivityResume();
        }
    }

    @Override
    public int initAd(GameActivity activity, ADConfig adConfig) {
        // The base initAd and the activity cache run even when the guard below returns 0.
        super.initAd(activity, adConfig);
        _activity = activity;
        if (!isInit || activity == null || adConfig == null) {
            return 0;
        }
        AD_EXPIRE_MS = adConfig.getExpireMinutes() > 0 ? adConfig.getExpireMinutes() * 60 * 1000 : 1000 * 60 * 25; // 过期广告时间，默认25分钟

        HiAd.getInstance(_activity).enableUserInfo(true);

        boolean isPlnEnabled = true;
        JSONObject extConfig = adConfig.getExtConfig();
        if (extConfig != null) {
            // An absent "pln" key counts as enabled; any value other than 1 disables it.
            isPlnEnabled = extConfig.optInt("pln", 1) == 1;
            AD_ERROR_MAX = extConfig.optInt("emax", AD_ERROR_MAX);
            AD_ERROR_RESET_INTERVAL_MS = extConfig.optInt("ereset", AD_ERROR_RESET_INTERVAL_MS);

            if (App.IS_DEBUG_MODE) {
                Log.i("ENJOY_AD", "Huawei AD AD_ERROR_MAX => " + AD_ERROR_MAX);
                Log.i("ENJOY_AD", "Huawei AD AD_ERROR_RESET_INTERVAL_MS => " + AD_ERROR_RESET_INTERVAL_MS);
            }

            //更新插屏广告配置
            ADConfig adExtConfig = getExtConfig(extConfig.optJSONObject("i2"), 3);
            // "i2" is tried first and, when ADHelper accepts it, forces version 2. "i" is
            // consulted only when "i2" is absent or rejected, and forces version 1. An accepted
            // entry with an empty ad ID keeps the current ID but still switches the version.
            if (adExtConfig != null) {
                INTERSTITIAL_AD_VERSION = 2;
                INTERSTITIAL_AD_ID = TextUtils.isEmpty(adExtConfig.getAdId()) ? INTERSTITIAL_AD_ID : adExtConfig.getAdId();
                if (App.IS_DEBUG_MODE) {
                    Log.i("ENJOY_AD", "Huawei AD INTERSTITIAL_V2 Switch to => " + adExtConfig.toString());
                }
            }
            if (adExtConfig == null) {
                adExtConfig = getExtConfig(extConfig.optJSONObject("i"), 3);
                if (adExtConfig != null) {
                    INTERSTITIAL_AD_VERSION = 1;
                    INTERSTITIAL_AD_ID = TextUtils.isEmpty(adExtConfig.getAdId()) ? INTERSTITIAL_AD_ID : adExtConfig.getAdId();
                    if (App.IS_DEBUG_MODE) {
                        Log.i("ENJOY_AD", "Huawei AD INTERSTITIAL Switch to => " + adExtConfig.toString());
                    }
                }
            }

        }
        // test mode never uses the "pln" setting
        boolean isPlnActive = !IS_TEST_MODE && isPlnEnabled;

        // Each sub-provider is built at most once, so a later initAd with a new ID or version does
        // not rebuild an existing one. A constructor exception is logged and leaves the field
        // null, and that ad type then answers -1. The "pln" flag goes only to the native-based
        // interstitial and the native provider, and is always off in test mode.
        if (isInterstitialEnabled() && !TextUtils.isEmpty(INTERSTITIAL_AD_ID) && mInterstitialAdProvider == null) {
            //初始化插屏广告
            try {
                if(INTERSTITIAL_AD_VERSION == 2) {
                    mInterstitialAdProvider = new HuaweiInterstitialAdProvider(_activity, INTERSTITIAL_AD_ID);
                } else {
                    mInterstitialAdProvider = new HuaweiNativeInterstitialAdProvider(_activity, INTERSTITIAL_AD_ID, isPlnActive);
                }
            } catch (Exception e) {
                Log.e("ENJOY_AD", "HuaweiInterstitialAdProvider Init Error => " + e, e);
            }
        }

        if (isNativeEnabled() && !TextUtils.isEmpty(NATIVE_AD_ID) && mNativeAdProvider == null) {
//            初始化原生广告
            try {
                mNativeAdProvider = new HuaweiNativeAdProvider(_activity, NATIVE_AD_ID, isPlnActive);
            } catch (Exception e) {
                Log.e("ENJOY_AD", "HuaweiNativeAdProvider Init Error => " + e, e);
            }
        }

        if (isRewardEnabled() && !TextUtils.isEmpty(REWARD_AD_ID) && mRewardAdProvider == null) {
//            初始化激励视频广告
            try {
                mRewardAdProvider = new HuaweiRewardAdProvider(_activity, REWARD_AD_ID);
            } catch (Exception e) {
                Log.e("ENJOY_AD", "HuaweiRewardAdProvider Init Error => " + e, e);
            }
        }

        // Returns 1 even when no sub-provider could be created.
        return 1;
    }

    @Override
    public int loadAd(GameActivity activity, int adType) {
        if (!isInit) {
            Log.e("ENJOY_AD", "Huawei AD loadAd => SDK not Init");
            return -1;
        }

        // Type codes route as 5 to native, 3 to interstitial and 7 to reward, and the
        // sub-provider's own result is returned.
        if (adType == 5 && mNativeAdProvider != null) {
            return mNativeAdProvider.loadAd();
        }
        if (adType == 3 && mInterstitialAdProvider != null) {
            return mInterstitialAdProvider.loadAd();
        }
        if (adType == 7 && mRewardAdProvider != null) {
            return mRewardAdProvider.loadAd();
        }
        // Reached both for unknown types and for a known type whose sub-provider was never built.
        Log.w("ENJOY_AD", "Huawei AD loadAd Unsupported AdType => " + adType);
        return -1;
    }

    /**
     * Parses the JSON and returns it only if ADHelper accepts it for the current user profile and
     * ad type. A null input, a parse exception or a rejection all yield null, and the caller
     * treats null as "no override".
     */
    private ADConfig getExtConfig(JSONObject jsonConfig, int adType) {
        if (jsonConfig == null) {
            return null;
        }
        try {
            GameUserProfile userProfile = GameUserProfile.getCurrentProfile();
            ADConfig adConfig = ADConfig.parse(jsonConfig);
            if (ADHelper.checkAdConfigRules(userProfile, adType, adConfig)) {
                return adConfig;
            }
        } catch (Exception e) {
            Log.e("ENJOY_AD", "AD Ext getExtConfig Error => " + e, e);
        }
        return null;
    }

    @Override
    public int showInterstitialAd(GameActivity activity) {
        _activity = activity;
        Log.d("ENJOY_AD", "Huawei AD showInterstitialAd.");
        // The show methods return -1 when the SDK is not initialised, the activity is null or the
        // matching sub-provider is missing; otherwise they pass the sub-provider's result through.
        if (!isInit || _activity == null || mInterstitialAdProvider == null) {
            return -1;
        }
        return mInterstitialAdProvider.showInterstitialAd();
    }

    @Override
    public String getNativeAdSize(GameActivity activity) {
        _activity = activity;

        if (!isInit || activity == null || mNativeAdProvider == null) {
            return null;
        }
        return mNativeAdProvider.getNativeAdSize();
    }

    @Override
    public int showNativeAd(GameActivity activity, int aligns0, int aligns1, int offset0, int offset1, int offsets0, int offsets1, int duration) {
        _activity = activity;

        if (!isInit || activity == null || mNativeAdProvider == null) {
            return -1;
        }
        return mNativeAdProvider.showNativeAd(activity, aligns0, aligns1, offset0, offset1, offsets0, offsets1, duration);
    }

    @Override
    public int closeNativeAd(GameActivity activity, int adId) {
        _activity = activity;
        if (!isInit || activity == null || mNativeAdProvider == null) {
            return -1;
        }
        // The adId argument is not passed on; the native sub-provider is always closed with false.
        return mNativeAdProvider.closeNativeAd(false);
    }

    @Override
    public int showRewardAd(GameActivity activity, String userId) {
        _activity = activity;
        Log.d("ENJOY_AD", "Huawei AD showRewardAd.");
        if (!isInit || _activity == null || mRewardAdProvider == null) {
            return -1;
        }
        return mRewardAdProvider.showRewardAd();
    }

    @Override
    public int getAdStatus(GameActivity activity, int adType) {
        if (!isInit) {
            Log.e("ENJOY_AD", "Huawei AD getAdStatus => SDK not Init");
            return -1;
        }
        // Uses the cached _activity, so this depends on an earlier lifecycle or ad call having
        // stored one.
        SharedInfoService service = SharedInfoService.getInstance(_activity.getApplicationContext());
        // A stored agreement flag of 0 makes every ad type report 0 (unavailable) before any
        // per-type status is asked.
        if (service.getAgreeProtocolFlag() == 0) {
            Log.w("ENJOY_AD", "Huawei AD unavailable : user declined agreement.");
            return 0;
        }

        if (adType == 3 && mInterstitialAdProvider != null) {
            return mInterstitialAdProvider.getAdStatus();
        }

        if (adType == 5 && mNativeAdProvider != null) {
            return mNativeAdProvider.getAdStatus();
        }

        if (adType == 7 && mRewardAdProvider != null) {
            return mRewardAdProvider.getAdStatus();
        }

        // -1 means the type is unsupported or its sub-provider was not built.
        return -1;
    }

    @Override
    public int isAdVisible(GameActivity activity, int adType, int adId) {
        // Only native ads report visibility: 1 visible, 0 hidden, and -1 for every other case.
        if (adType == 5 && mNativeAdProvider != null) {
            return mNativeAdProvider.isAdVisible(adId) ? 1 : 0;
        }
        return -1;
    }

    @Override
    public int showUserProtocol(final GameActivity activity) {
        // Returns -2 for a null activity, a code distinct from the -1 used elsewhere.
        if (activity == null) {
            return -2;
        }

        // The dialog is built on the UI thread, and this method returns 1 at once, before the user
        // answers; the choice arrives later through the callback.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                View view = LayoutInflater.from(activity).inflate(R.layout.protocol_dialog_content, null);
                String protocolTitle = activity.getString(R.string.protocol_title);
                ProtocolDialog protocolDialog = new ProtocolDialog(
                        activity,
                        protocolTitle,
                        view
                );
                // Touches outside the dialog do not dismiss it, so it closes only through its own
                // controls.
                protocolDialog.setCanceledOnTouchOutside(false);
                protocolDialog.setCallback(new ProtocolDialog.ProtocolDialogCallback() {

                    @Override
                    public void onCallback(boolean isAgree, boolean noPrompt) {
                        JSONObject object = new JSONObject();
                        try {
                            // Sends, e.g., {"isAccepted":1,"noPrompt":0} to the game function
                            // adUserProtocolCallback; this callback does not write the flags into
                            // SharedInfoService itself.
                            object.put("isAccepted", isAgree ? 1 : 0);
                            object.put("noPrompt", noPrompt ? 1 : 0);
                            GameActivity.callGameFunction("adUserProtocolCallback", object.toString());
                        } catch (JSONException e) {
                            Log.e("ENJOY_AD", "Huawei AD showUserProtocol Error => " + e, e);
                        }
                    }
                });
                protocolDialog.show();

            }
        });
        return 1;
    }

    @Override
    public String getUserProtocolStatus(GameActivity activity) {
        // Reads the stored flags through the activity argument and returns them under the same
        // keys as the dialog callback; it returns null only if building the JSON throws.
        SharedInfoService service = SharedInfoService.getInstance(activity);
        JSONObject object = new JSONObject();
        try {
            object.put("isAccepted", service.getAgreeProtocolFlag());
            object.put("noPrompt", service.getNoPromptFlag());
            return object.toString();
        } catch (JSONException e) {
            Log.e("ENJOY_AD", "Huawei AD getUserProtocolStatus Error => " + e, e);
        }
        return null;
    }

    @Override
    public String getAdId(int type) {
        switch (type) {
            case 1:
                // Type 1 has no sub-provider; it only reports a splash ID, portrait first.
                return TextUtils.isEmpty(SPLASH_AD_ID_PORTRAIT) ? SPLASH_AD_ID_LANDSCAPE : SPLASH_AD_ID_PORTRAIT;
            case 3:
                return INTERSTITIAL_AD_ID;
            case 5:
                return NATIVE_AD_ID;
            case 7:
                return REWARD_AD_ID;
        }

        // Types other than 1, 3, 5 and 7 have no ID and return null.
        return null;
    }
}
