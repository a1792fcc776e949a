/*
 * Wraps a Huawei reward-ad loader as a state machine held in adStatus. loadAd, showRewardAd, the
 * loader listener and the ad status callbacks move it between idle, loading, loaded, showing,
 * closed and error. Loaded ads are buffered in _rewardAdList, pruned of invalid or expired
 * entries, and handed out one at a time. onUpdate must be called periodically to turn a stale
 * loaded state or an expired error state back to idle. Most outcomes are reported to
 * ADManager.onAdEvent, with the second argument naming the step.
 */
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

public class HuaweiRewardAdProvider implements IRewardAdStatusListener {
  private static final String TAG = "ENJOY_AD";

  private final GameActivity _activity;

  private final String _adId;

  private final RewardAdLoader rewardAdLoader;

  private final List<IRewardAd> _rewardAdList = new ArrayList<>();

  /**
   * Set when loadAds is called, not when ads arrive, so onUpdate measures expiry from the request.
   */
  private long adLoadTimestamp = 0;
  private long failTimestamp = 0;
  /**
   * Counts failures since the last successful load or error reset.
   */
  private int failCount = 0;

  // 0: error, 1: idle, 2: loading, 3: loaded, 4: showing, 5: closed
  private int adStatus = 1;

  HuaweiRewardAdProvider(GameActivity activity, String adId) {
    _activity = activity;
    _adId = adId;

    // The loader serves this single ad id, and onAdsLoaded looks its results up under the same
    // key.
    rewardAdLoader = new RewardAdLoader(activity, new String[]{adId});
  }

  /**
   * Returns 2 and does nothing while a load is in flight. Otherwise it returns 1 before the
   * request has even run; status 0 is not checked here.
   */
  int loadAd() {
    cleanupAdList();

    if (adStatus == 2) {
      Log.w(TAG, "Huawei RewardAd is in Loading");
      return 2;
    } else {
      adStatus = 2;

      rewardAdLoader.setListener(new RewardAdListener() {
        @Override
        public void onAdsLoaded(Map<String, List<IRewardAd>> adMap) {
          Log.d(TAG, "Huawei RewardAd onAdsLoaded.");

          cleanupAdList();

          if (adMap != null && !adMap.isEmpty()) {
            final List<IRewardAd> rewardAdList = adMap.get(_adId);
            if (rewardAdList == null || rewardAdList.isEmpty()) {
              Log.e(TAG, "Huawei RewardAd onAdsLoaded, rewardAdList is empty for => " + _adId);

              onFail(false);
            } else {
              Log.d(TAG, "Huawei RewardAd onAdsLoaded => " + rewardAdList.size());

              // A successful load clears the failure streak, so the error limit counts only
              // consecutive failures.
              failCount = 0;

              _rewardAdList.addAll(rewardAdList);
              adStatus = 3;

              ADManager.getInstance().onAdEvent(7, 2, HuaweiAdProvider.providerId, _adId, null);
            }
          } else {
            Log.e(TAG, "Huawei RewardAd onAdsLoaded, adMap is empty.");

            onFail(false);
          }
        }

        @Override
        public void onAdFailed(int errorCode) {
          Log.e(TAG, "Huawei RewardAd onAdFailed, errorCode : " + errorCode);

          cleanupAdList();

          // Only error code 1001 is fatal, sending status to 0 whatever failCount is.
          onFail(errorCode == 1001);
        }
      });

      _activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          try {
            Log.d(TAG, "Huawei RewardAd Start Loading...");

            // Failures here go to onFail so status does not stay at 2, which would make every
            // later loadAd return 2.
            rewardAdLoader.loadAds(4, HuaweiAdProvider.IS_TEST_MODE);
            adLoadTimestamp = System.currentTimeMillis();
          } catch (Exception ex) {
            Log.e(TAG, "Huawei RewardAd loadAds Error => " + ex, ex);

            onFail(false);
          }
        }
      });
    }

    return 1;
  }

  /**
   * An error state clears only after AD_ERROR_RESET_INTERVAL_MS since the last failure, which also
   * zeroes failCount.
   */
  void onUpdate() {
    if (adStatus == 3) {
      if (System.currentTimeMillis() - adLoadTimestamp > HuaweiAdProvider.AD_EXPIRE_MS) {
        Log.w(TAG, "Huawei RewardAd Expired => " + (System.currentTimeMillis() - adLoadTimestamp) + " > " + (HuaweiAdProvider.AD_EXPIRE_MS / 1000));

        adStatus = 1;
      }
    }

    if (adStatus == 0) {
      if (System.currentTimeMillis() - failTimestamp > HuaweiAdProvider.AD_ERROR_RESET_INTERVAL_MS) {
        Log.w(TAG, "Huawei RewardAd Error Reset => " + (System.currentTimeMillis() - failTimestamp) / 1000 + " > " + (HuaweiAdProvider.AD_ERROR_RESET_INTERVAL_MS / 1000));

        failCount = 0;
        adStatus = 1;
      }
    }
  }

  private void onFail(boolean isFatal) {
    Log.d(TAG, "Huawei RewardAd onFail => " + failCount + " : " + isFatal);

    failCount++;
    failTimestamp = System.currentTimeMillis();

    // If failCount already equals AD_ERROR_MAX, the next non-fatal failure makes it AD_ERROR_MAX +
    // 1 and status becomes 0 until onUpdate resets it.
    adStatus = isFatal || failCount > HuaweiAdProvider.AD_ERROR_MAX ? 0 : 1;

    ADManager.getInstance().onAdEvent(7, 1, HuaweiAdProvider.providerId, _adId, null);
  }

  /**
   * Returns 1 once a show is scheduled and 0 otherwise. Status 3 without a usable ad shows a toast
   * and counts as a failure.
   */
  int showRewardAd() {
    if (adStatus != 3) {
      Log.w(TAG, "Huawei RewardAd not Ready.");
    } else {
      final IRewardAd ad = getAvailableAd();
      if (ad == null) {
        App.showToast("奖励视频加载失败，请稍后再试...", true);

        Log.e(TAG, "Huawei RewardAd showRewardAd fail : no available ad.");
        onFail(false);
      } else {
        // Set before the UI-thread post, so a second call before the show runs sees 4 and returns
        // 0.
        adStatus = 4;
        _activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            try {
              Log.d(TAG, "Huawei RewardAd showRewardAd => " + ad.getContentId() + " hasShown : " + ad.hasShown());
              // 展示激励广告
              ad.show(_activity, HuaweiRewardAdProvider.this);
            } catch (Exception e) {
              Log.e(TAG, "Huawei RewardAd show Error => " + e, e);

              onFail(false);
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
    Log.d(TAG, "Huawei RewardAd onAdClicked.");

    ADManager.getInstance().onAdEvent(7, 4, HuaweiAdProvider.providerId, _adId, null);
  }

  @Override
  public void onAdClosed() {
    Log.d(TAG, "Huawei RewardAd onAdClosed.");

    // Closing the shown ad leaves status 5 rather than idle, and a load started meanwhile keeps its
    // status. loadAd still accepts 5, since only status 2 blocks loading.
    if (adStatus == 4) {
      adStatus = 5;
    }

    ADManager.getInstance().onAdEvent(7, 5, HuaweiAdProvider.providerId, _adId, null);
  }

  @Override
  public void onAdCompleted() {
    Log.d(TAG, "Huawei RewardAd onAdCompleted.");
  }

  @Override
  public void onAdError(int adType, int errorCode) {
    Log.e(TAG, "Huawei RewardAd onAdError => " + adType + " : " + errorCode);

    // A playback error is non-fatal, so status leaves 4 for idle or error.
    onFail(false);
  }

  @Override
  public void onAdShown() {
    Log.d(TAG, "Huawei RewardAd onAdShown.");

    ADManager.getInstance().onAdEvent(7, 3, HuaweiAdProvider.providerId, _adId, null);
  }

  @Override
  public void onRewarded() {
    Log.d(TAG, "Huawei RewardAd onRewarded.");

    ADManager.getInstance().onAdEvent(7, 6, HuaweiAdProvider.providerId, _adId, null);
  }

  private void cleanupAdList() {
    // 移除无效或过期的广告
    for (int i = _rewardAdList.size() - 1; i >= 0; i--) {
      IRewardAd ad = _rewardAdList.get(i);
      if (!ad.isValid() || ad.isExpired()) {
        _rewardAdList.remove(i);
      }
    }
  }

  /**
   * Prefers an ad not yet shown, then any valid unexpired ad. Each removal inside a loop is
   * followed at once by a return, so iteration never continues after the list changes.
   */
  private IRewardAd getAvailableAd() {
    for (IRewardAd ad : _rewardAdList) {
      if (ad.isValid() && !ad.isExpired() && !ad.hasShown()) {
        _rewardAdList.remove(ad);
        return ad;
      }
    }

    // pickup any ready ad
    for (IRewardAd ad : _rewardAdList) {
      if (ad.isValid() && !ad.isExpired()) {
        _rewardAdList.remove(ad);
        return ad;
      }
    }

    return null;
  }

  int getAdStatus() {
    return adStatus;
  }
}
