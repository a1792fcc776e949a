/*
 * Runs one interstitial ad slot through a state machine kept in adStatus and reports SDK callbacks
 * to ADManager with numeric event codes. loadAd moves to loading and builds a fresh InterstitialAd
 * on the UI thread. SDK callbacks then move it to ready or, through onFail, to idle or failed.
 * When called, onUpdate turns expired ready ads back to idle and clears the failed state after a
 * set interval. showInterstitialAd proceeds only from ready and shows on the UI thread.
 */
package com.obravan.plugins.ad.provider;

import android.util.Log;

import com.obravan.app.GameActivity;
import com.obravan.plugins.ad.ADManager;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.InterstitialAd;
import com.huawei.openalliance.ad.inter.listeners.InterstitialAdListener;

class HuaweiInterstitialAdProvider implements IHuaweiInterstitialAdProvider {

    private static final String TAG = "ENJOY_AD";
    private final GameActivity _activity;
    private final String _adId;
    /**
     * Replaced on each loadAd; show uses the instance built most recently.
     */
    private InterstitialAd interstitialAd = null;

    /**
     * Records when the load request was issued, not when it completed; onUpdate measures expiry
     * from this time.
     */
    private long adLoadTimestamp = 0;
    private long failTimestamp = 0;
    /**
     * Counts failures since the last success or error reset; onFail compares it against
     * AD_ERROR_MAX.
     */
    private int failCount = 0;

    // 广告状态：0 失败, 1 空闲, 2 加载中, 3 就绪, 4 展示中, 5 已关闭
    private int adStatus = 1;

    HuaweiInterstitialAdProvider(GameActivity activity, String adId) {
        _activity = activity;
        _adId = adId;
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public int loadAd() {
        HiAd.getInstance(_activity).enableUserInfo(true);
        if (adStatus == 2) {
            Log.w(TAG, "Huawei InterstitialAd_V2 is in Loading");
            return 2;
        }
        // Set before posting to the UI thread, so a second call made before the runnable runs
        // already sees loading and returns 2.
        adStatus = 2;
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    interstitialAd = new InterstitialAd(_activity);
                    interstitialAd.setAdId(_adId);
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onAdLoaded() {
                            // 广告加载成功的回调
                            Log.d(TAG, "Huawei InterstitialAd_V2 onAdLoaded.");
                            failCount = 0;
                            adStatus = 3;
                            ADManager.getInstance().onAdEvent(3, 2, HuaweiAdProvider.providerId, _adId, null);
                        }

                        @Override
                        public void onAdFailed(int errorCode) {
                            // 广告加载失败的回调
                            Log.e(TAG, "Huawei InterstitialAd_V2 onAdFailed => " + errorCode);

                            // Error code 1001 counts as final and moves straight to failed; any
                            // other code counts toward AD_ERROR_MAX.
                            onFail(errorCode == 1001);
                        }

                        @Override
                        public void onAdClosed() {
                            // 广告关闭的回调
                            Log.d(TAG, "Huawei InterstitialAd_V2 onAdClosed.");
                            // Only a shown ad becomes closed, and a close in any other state
                            // leaves the status alone. The close event is reported either way.
                            if (adStatus == 4) {
                                adStatus = 5;
                            }
                            ADManager.getInstance().onAdEvent(3, 5, HuaweiAdProvider.providerId, _adId, null);
                        }

                        @Override
                        public void onAdLeave() {
                            // 广告离开的回调
                            Log.d(TAG, "Huawei InterstitialAd_V2 onAdLeave.");
                        }

                        @Override
                        public void onAdOpened() {
                            // 广告打开的回调
                            Log.d(TAG, "Huawei InterstitialAd_V2 onAdOpened.");
                        }

                        @Override
                        public void onAdClicked() {
                            // 广告点击的回调
                            Log.d(TAG, "Huawei InterstitialAd_V2 onAdClicked.");
                            ADManager.getInstance().onAdEvent(3, 4, HuaweiAdProvider.providerId, _adId, null);
                        }

                        @Override
                        public void onAdImpression() {
                            // 广告曝光的回调
                            Log.d(TAG, "Huawei InterstitialAd_V2 onAdImpression.");
                            ADManager.getInstance().onAdEvent(3, 3, HuaweiAdProvider.providerId, _adId, null);
                        }
                    });
                    interstitialAd.loadAd();
                    adLoadTimestamp = System.currentTimeMillis();
                } catch (Exception ex) {
                    Log.e(TAG, "Huawei InterstitialAd_V2 loadAd Error => " + ex, ex);
                    // Errors while building or requesting the ad count as a non-final failure.
                    onFail(false);
                }
            }
        });
        return 1;
    }

    @Override
    public void onUpdate() {
        // A ready ad older than AD_EXPIRE_MS goes back to idle, so the next loadAd fetches a new
        // one.
        if (adStatus == 3 && (System.currentTimeMillis() - adLoadTimestamp) > HuaweiAdProvider.AD_EXPIRE_MS) {
            Log.w(TAG, "Huawei InterstitialAd_V2 Expired => " + ((System.currentTimeMillis() - adLoadTimestamp)) + " > " + (HuaweiAdProvider.AD_EXPIRE_MS / 1000));
            adStatus = 1;
        }
        // Failed is left only after AD_ERROR_RESET_INTERVAL_MS has passed since the last failure,
        // and failCount restarts from zero.
        if (adStatus == 0 && (System.currentTimeMillis() - failTimestamp) > HuaweiAdProvider.AD_ERROR_RESET_INTERVAL_MS) {
            Log.w(TAG, "Huawei InterstitialAd_V2 Error Reset => " + ((System.currentTimeMillis() - failTimestamp) / 1000) + " > " + (HuaweiAdProvider.AD_ERROR_RESET_INTERVAL_MS / 1000));
            failCount = 0;
            adStatus = 1;
        }
    }

    private void onFail(boolean isFinal) {
        Log.d(TAG, "Huawei InterstitialAd_V2 onFail => " + failCount + " : " + isFinal);
        // failCount is incremented before the comparison, so if AD_ERROR_MAX were 3, the first
        // three non-final failures would return to idle (1) and the fourth would set failed (0).
        failCount++;
        failTimestamp = System.currentTimeMillis();
        adStatus = (isFinal || failCount > HuaweiAdProvider.AD_ERROR_MAX) ? 0 : 1;
        ADManager.getInstance().onAdEvent(3, 1, HuaweiAdProvider.providerId, _adId, null);
    }

    @Override
    public int showInterstitialAd() {
        // Returns 0 unless the ad is ready. A return of 1 only means the show was posted, not that
        // it succeeded.
        if (adStatus != 3) {
            Log.w(TAG, "Huawei InterstitialAd_V2 not Ready.");
            return 0;
        }
        // adStatus says ready but the SDK object is missing or not loaded, so this counts as a
        // non-final failure and status drops to idle or failed.
        if (interstitialAd == null || !interstitialAd.isLoaded()) {
            Log.e(TAG, "Huawei InterstitialAd_V2 is invalid.");
            onFail(false);
            return 0;
        }

        // Set before posting, so a second show call made in the meantime returns 0.
        adStatus = 4;
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Huawei InterstitialAd_V2 show.");
                try {
                    interstitialAd.show();
                } catch (Exception ex) {
                    Log.e(TAG, "Huawei InterstitialAd_V2 show Error => " + ex, ex);
                    // A show error moves the status out of showing to idle or failed, so
                    // onAdClosed will not mark it closed.
                    onFail(false);
                }
            }
        });

        return 1;
    }

    @Override
    public int getAdStatus() {
        return adStatus;
    }

}
