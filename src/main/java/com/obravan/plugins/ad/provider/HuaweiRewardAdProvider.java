package com.obravan.plugins.ad.provider;

import android.util.Log;

import com.obravan.app.App;
import com.obravan.app.GameActivity;
import com.obravan.plugins.ad.ADManager;
import com.huawei.openalliance.ad.inter.RewardAdLoader;
import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Drives one reward ad slot through the status values listed below. Loaded ads are pooled in
 * _rewardAdList, and both the loader callbacks and the show callbacks update adStatus.
 */
public class HuaweiRewardAdProvider implements IRewardAdStatusListener {
  private static final String TAG = "ENJOY_AD";

  private final GameActivity _activity;

  private final String _adId;

  private final RewardAdLoader rewardAdLoader;

  private final List<IRewardAd> _rewardAdList = new ArrayList<>();

  private long adLoadTimestamp = 0;
  private long failTimestamp = 0;
  private int failCount = 0;

  // 0: error, 1: idle, 2: loading, 3: loaded, 4: showing, 5: closed
  private int adStatus = 1;

  HuaweiRewardAdProvider(GameActivity activity, String adId) {
    this._activity = activity;
    this._adId = adId;

    this.rewardAdLoader = new RewardAdLoader(activity, new String[]{adId});
  }

  /**
   * Returns 2 without starting a request while one is in flight, otherwise 1, even if loading
   * fails later. The loader listener is replaced on every call.
   */
  int loadAd() {
    cleanupAdList();

    if (this.adStatus == 2) {
      Log.w(HuaweiRewardAdProvider.TAG, "Huawei RewardAd is in Loading");
      return 2;
    } else {
      this.adStatus = 2;

      this.rewardAdLoader.setListener(new RewardAdListener() {
        @Override
        public void onAdsLoaded(Map<String, List<IRewardAd>> adMap) {
          Log.d(HuaweiRewardAdProvider.TAG, "Huawei RewardAd onAdsLoaded.");

          // Prunes again because pooled ads may have expired while this request was pending.
          HuaweiRewardAdProvider.this.cleanupAdList();

          if (adMap != null && !adMap.isEmpty()) {
            final List<IRewardAd> rewardAdList = adMap.get(HuaweiRewardAdProvider.this._adId);
            if (rewardAdList == null || rewardAdList.isEmpty()) {
              Log.e(HuaweiRewardAdProvider.TAG, "Huawei RewardAd onAdsLoaded, rewardAdList is empty for => " + HuaweiRewardAdProvider.this._adId);

              HuaweiRewardAdProvider.this.onFail(false);
            } else {
              Log.d(HuaweiRewardAdProvider.TAG, "Huawei RewardAd onAdsLoaded => " + rewardAdList.size());

              // A successful load clears the failure streak, so only consecutive failures count
              // toward AD_ERROR_MAX.
              HuaweiRewardAdProvider.this.failCount = 0;

              HuaweiRewardAdProvider.this._rewardAdList.addAll(rewardAdList);
              HuaweiRewardAdProvider.this.adStatus = 3;

              ADManager.getInstance().onAdEvent(7, 2, HuaweiAdProvider.providerId, HuaweiRewardAdProvider.this._adId, null);
            }
          } else {
            Log.e(HuaweiRewardAdProvider.TAG, "Huawei RewardAd onAdsLoaded, adMap is empty.");

            HuaweiRewardAdProvider.this.onFail(false);
          }
        }

        @Override
        public void onAdFailed(int errorCode) {
          Log.e(HuaweiRewardAdProvider.TAG, "Huawei RewardAd onAdFailed, errorCode : " + errorCode);

          HuaweiRewardAdProvider.this.cleanupAdList();

          // Only error code 1001 is treated as fatal and puts the slot straight into the error
          // state.
          HuaweiRewardAdProvider.this.onFail(errorCode == 1001);
        }
      });

      this._activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          try {
            Log.d(HuaweiRewardAdProvider.TAG, "Huawei RewardAd Start Loading...");

            HuaweiRewardAdProvider.this.rewardAdLoader.loadAds(4, HuaweiAdProvider.IS_TEST_MODE);
            // The timestamp is taken when loadAds returns, not when ads arrive, and onUpdate
            // measures expiry from this point.
            HuaweiRewardAdProvider.this.adLoadTimestamp = System.currentTimeMillis();
          } catch (Exception ex) {
            Log.e(HuaweiRewardAdProvider.TAG, "Huawei RewardAd loadAds Error => " + ex, ex);

            HuaweiRewardAdProvider.this.onFail(false);
          }
        }
      });
    }

    return 1;
  }

  /**
   * Meant to be called repeatedly. A loaded slot older than AD_EXPIRE_MS drops back to idle
   * without emptying the pool. An error state is lifted after AD_ERROR_RESET_INTERVAL_MS, with the
   * fail count cleared.
   */
  void onUpdate() {
    if (this.adStatus == 3) {
      if (System.currentTimeMillis() - this.adLoadTimestamp > HuaweiAdProvider.AD_EXPIRE_MS) {
        Log.w(HuaweiRewardAdProvider.TAG, "Huawei RewardAd Expired => " + (System.currentTimeMillis() - this.adLoadTimestamp) + " > " + (HuaweiAdProvider.AD_EXPIRE_MS / 1000));

        this.adStatus = 1;
      }
    }

    if (this.adStatus == 0) {
      if (System.currentTimeMillis() - this.failTimestamp > HuaweiAdProvider.AD_ERROR_RESET_INTERVAL_MS) {
        Log.w(HuaweiRewardAdProvider.TAG, "Huawei RewardAd Error Reset => " + (System.currentTimeMillis() - this.failTimestamp) / 1000 + " > " + (HuaweiAdProvider.AD_ERROR_RESET_INTERVAL_MS / 1000));

        this.failCount = 0;
        this.adStatus = 1;
      }
    }
  }

  private void onFail(boolean isFatal) {
    Log.d(HuaweiRewardAdProvider.TAG, "Huawei RewardAd onFail => " + this.failCount + " : " + isFatal);

    this.failCount++;
    this.failTimestamp = System.currentTimeMillis();

    // For example, if AD_ERROR_MAX were 3, failures 1 to 3 leave the status idle so loading can be
    // retried. The 4th failure sets the error status until onUpdate resets it.
    this.adStatus = isFatal || this.failCount > HuaweiAdProvider.AD_ERROR_MAX ? 0 : 1;

    ADManager.getInstance().onAdEvent(7, 1, HuaweiAdProvider.providerId, this._adId, null);
  }

  /**
   * Returns 1 once show is posted to the UI thread, and 0 when the slot is not loaded or no usable
   * ad remains. A later exception in show is reported only through onFail.
   */
  int showRewardAd() {
    if (this.adStatus != 3) {
      Log.w(HuaweiRewardAdProvider.TAG, "Huawei RewardAd not Ready.");
    } else {
      final IRewardAd ad = getAvailableAd();
      if (ad == null) {
        App.showToast("奖励视频加载失败，请稍后再试...", true);

        Log.e(HuaweiRewardAdProvider.TAG, "Huawei RewardAd showRewardAd fail : no available ad.");
        this.onFail(false);
      } else {
        // The status is set to showing before the UI thread runs, so a second call in between
        // returns 0.
        this.adStatus = 4;
        this._activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            try {
              Log.d(HuaweiRewardAdProvider.TAG, "Huawei RewardAd showRewardAd => " + ad.getContentId() + " hasShown : " + ad.hasShown());
              // 展示激励广告
              ad.show(HuaweiRewardAdProvider.this._activity, HuaweiRewardAdProvider.this);
            } catch (Exception e) {
              Log.e(HuaweiRewardAdProvider.TAG, "Huawei RewardAd show Error => " + e, e);

              HuaweiRewardAdProvider.this.onFail(false);
            }
          }
        });

        return 1;
      }
    }

    return 0;
  }

  @Override
  public void onAdClicked() {
    Log.d(HuaweiRewardAdProvider.TAG, "Huawei RewardAd onAdClicked.");

    ADManager.getInstance().onAdEvent(7, 4, HuaweiAdProvider.providerId, this._adId, null);
  }

  @Override
  public void onAdClosed() {
    Log.d(HuaweiRewardAdProvider.TAG, "Huawei RewardAd onAdClosed.");

    // Closing the shown ad leaves status 5 rather than idle, and a load started meanwhile keeps its
    // status. loadAd still accepts 5, since only status 2 blocks loading.
    if (this.adStatus == 4) {
      this.adStatus = 5;
    }

    ADManager.getInstance().onAdEvent(7, 5, HuaweiAdProvider.providerId, this._adId, null);
  }

  @Override
  public void onAdCompleted() {
    Log.d(HuaweiRewardAdProvider.TAG, "Huawei RewardAd onAdCompleted.");
  }

  @Override
  public void onAdError(int adType, int errorCode) {
    Log.e(HuaweiRewardAdProvider.TAG, "Huawei RewardAd onAdError => " + adType + " : " + errorCode);

    this.onFail(false);
  }

  @Override
  public void onAdShown() {
    Log.d(HuaweiRewardAdProvider.TAG, "Huawei RewardAd onAdShown.");

    ADManager.getInstance().onAdEvent(7, 3, HuaweiAdProvider.providerId, this._adId, null);
  }

  @Override
  public void onRewarded() {
    Log.d(HuaweiRewardAdProvider.TAG, "Huawei RewardAd onRewarded.");

    ADManager.getInstance().onAdEvent(7, 6, HuaweiAdProvider.providerId, this._adId, null);
  }

  /**
   * Walks backwards so that removing by index does not skip the element that shifts into its
   * place.
   */
  private void cleanupAdList() {
    // 移除无效或过期的广告
    for (int i = this._rewardAdList.size() - 1; i >= 0; i--) {
      IRewardAd ad = this._rewardAdList.get(i);
      if (!ad.isValid() || ad.isExpired()) {
        this._rewardAdList.remove(i);
      }
    }
  }

  /**
   * Prefers an ad that has not been shown, then falls back to any valid, unexpired one. The chosen
   * ad leaves the pool. Each loop returns right after its remove, so iteration never continues
   * over the changed list. Returns null when nothing qualifies.
   */
  private IRewardAd getAvailableAd() {
    for (IRewardAd ad : this._rewardAdList) {
      if (ad.isValid() && !ad.isExpired() && !ad.hasShown()) {
        this._rewardAdList.remove(ad);
        return ad;
      }
    }

    // pickup any ready ad
    for (IRewardAd ad : this._rewardAdList) {
      if (ad.isValid() && !ad.isExpired()) {
        this._rewardAdList.remove(ad);
        return ad;
      }
    }

    return null;
  }

  int getAdStatus() {
    return this.adStatus;
  }
}
