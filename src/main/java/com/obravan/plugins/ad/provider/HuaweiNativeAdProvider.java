/*
 * Loads Huawei native ads for one ad id, keeps them in a list and drives a small status machine,
 * then shows one ad as an overlay on the game activity's frame layout. With preload, loadAd
 * fetches and caches ads and warms their image cache, and showNativeAd later shows a cached one;
 * without preload, showNativeAd starts a load and the ad is shown from the load callback. Showing
 * downloads the ad's first image, builds an overlay layer with the image, an ad badge and an
 * optional click hint and close button, and registers the ad view with the Huawei SDK. Every
 * outcome is reported to ADManager.onAdEvent. onUpdate must be called periodically, because only
 * it expires a ready ad and lifts the error lock at status 0.
 */
package com.obravan.plugins.ad.provider;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obravan.app.App;
import com.obravan.app.GameActivity;
import com.obravan.plugins.ad.ADManager;
import com.obravan.plugins.ad.R;
import com.obravan.sdk.common.net.IBitmapDownloadCallback;
import com.obravan.sdk.common.net.OkHttpUtils;
import com.obravan.sdk.common.utils.BaseUtils;
import com.huawei.openalliance.ad.inter.INativeAdLoader;
import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.ImageInfo;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;
import com.huawei.openalliance.ad.views.AppDownloadButton;
import com.huawei.openalliance.ad.views.PPSNativeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 华为信息流广告
 */
class HuaweiNativeAdProvider {
  private static final String TAG = "ENJOY_AD";
  /**
   * Design size of the ad creative: overlay sizes are scaled by width / DESIGNED_AD_WIDTH, and
   * getNativeAdSize reports it as "640,360".
   */
  private static final int DESIGNED_AD_WIDTH = 640;
  private static final int DESIGNED_AD_HEIGHT = 360;

  private final GameActivity _activity;
  private final String _adId;
  private final boolean _enablePreload;

  /**
   * Created once per provider for this ad id; each loadAd replaces its listener, so the show
   * arguments of the latest call are the ones used.
   */
  private final INativeAdLoader adLoader;
  /**
   * Set when a load request starts; onUpdate measures ad expiry from this moment, not from when
   * the ads arrive.
   */
  private long adLoadTimestamp = 0;
  /**
   * Consecutive failures; reset by a successful load or by onUpdate's error reset, and compared
   * against AD_ERROR_MAX in onFail.
   */
  private int failCount = 0;
  /**
   * Time of the last failure; onUpdate lifts status 0 once AD_ERROR_RESET_INTERVAL_MS has passed
   * since it.
   */
  private long failTimestamp = 0;

  /**
   * Ads from the latest successful load; getAvailableAd takes ads out one at a time, and every new
   * load empties it first.
   */
  private final List<INativeAd> _nativeAdList = new ArrayList<>();
  // 0 error, 1 none, 2 loading, 3 ready, 4 showing, 5 closed
  private int adStatus = 1;
  /**
   * Full-screen overlay layer, created lazily by getAdLayout and reused for every show.
   */
  private RelativeLayout _adLayout = null;

  HuaweiNativeAdProvider(GameActivity activity, String adId, boolean enablePreload) {
    _activity = activity;
    _adId = adId;
    _enablePreload = enablePreload;
    adLoader = new NativeAdLoader(activity, new String[]{adId});
  }

  /**
   * Preload entry point: loads without showing, so on success only the images are prefetched.
   * Returns 2 if a load is already running, 0 while locked at status 0, otherwise 1.
   */
  int loadAd() {
    return loadAd(false, null, 0, 0, 0, 0, 0, 0, 0);
  }

  private int loadAd(final boolean requireShow, final GameActivity activity, final int mode, final int align, final int x, final int y, final int width, final int height, final int tag) {
    // Cached ads are dropped before the status checks, so even a call rejected with 2 or 0 empties
    // the list.
    cleanupAdList();
    if (adStatus == 2) {
      Log.w(TAG, "Huawei NativeAd is loading.");
      return 2;
    }
    // A provider locked at status 0 loads nothing until onUpdate resets it.
    if (adStatus == 0) {
      return 0;
    }
    // Marked as loading before the request is posted, so a second call made before the UI thread
    // runs it gets 2 and sends no duplicate request.
    adStatus = 2;

    // The listener is attached before loadAds runs, so no callback can be missed.
    adLoader.setListener(new NativeAdListener() {
      @Override
      public void onAdsLoaded(Map<String, List<INativeAd>> ads) {
        cleanupAdList();
        if (ads != null && !ads.isEmpty()) {
          List<INativeAd> adList = ads.get(_adId);
          // Only the list for this provider's own ad id is used; ads for other ids in the map are
          // ignored.
          if (adList != null && adList.size() >= 1) {
            Log.d(TAG, "Huawei NativeAd onAdsLoaded Success => " + adList.size());
            failCount = 0;
            _nativeAdList.addAll(adList);
            // Status becomes 3 before showAd runs, because showAd rejects any other status.
            adStatus = 3;
            ADManager.getInstance().onAdEvent(5, 2, HuaweiAdProvider.providerId, _adId, null);
            if (requireShow) {
              showAd(activity, mode, align, x, y, width, height, tag);
            } else {
              preFetchImages();
            }
          } else {
            Log.e(TAG, "Huawei NativeAd onAdsLoaded, adList is empty");
            onFail(false);
          }
        } else {
          Log.e(TAG, "Huawei NativeAd onAdsLoaded, ad.size:" + (ads == null ? null : ads.size()));
          onFail(false);
        }
      }

      @Override
      public void onAdFailed(int errorCode) {
        Log.e(TAG, "Huawei NativeAd onAdFailed => " + errorCode);
        cleanupAdList();
        // Error codes 701 and 1001 lock the provider at status 0 at once; any other code only
        // counts toward AD_ERROR_MAX.
        onFail(errorCode == 701 || errorCode == 1001);
      }
    });

    // loadAds is posted to the UI thread; if it throws, the failure goes through onFail, so the
    // status never stays stuck at 2.
    _activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        try {
          Log.d(TAG, "Huawei NativeAd Start Loading => isPreload : " + _enablePreload);
          adLoader.loadAds(4, HuaweiAdProvider.IS_TEST_MODE);
          adLoadTimestamp = System.currentTimeMillis();
        } catch (Exception e) {
          Log.e(TAG, "Huawei NativeAd loadAds Error => " + e, e);
          onFail(false);
        }
      }
    });

    return 1;
  }

  void onUpdate() {
    long checkTime = System.currentTimeMillis();
    // A ready ad older than AD_EXPIRE_MS drops back to 1; its list entries stay until the next
    // loadAd clears them.
    if (adStatus == 3 && checkTime - adLoadTimestamp > HuaweiAdProvider.AD_EXPIRE_MS) {
      Log.w(TAG, "Huawei NativeAd Expired => " + (checkTime - adLoadTimestamp) + " > " + HuaweiAdProvider.AD_EXPIRE_MS / 1000);
      adStatus = 1;
    }
    // Releases the error lock after the reset interval and clears failCount, so the next loadAd
    // can start a request.
    if (adStatus == 0 && checkTime - failTimestamp > HuaweiAdProvider.AD_ERROR_RESET_INTERVAL_MS) {
      Log.w(TAG, "Huawei NativeAd Error Reset => " + (checkTime - failTimestamp) / 1000 + " > " + HuaweiAdProvider.AD_ERROR_RESET_INTERVAL_MS / 1000);
      failCount = 0;
      adStatus = 1;
    }
  }

  private void onFail(boolean isValidRequest) {
    Log.d(TAG, "Huawei NativeAd onFail => " + failCount + " : " + isValidRequest);
    ++failCount;
    failTimestamp = System.currentTimeMillis();
    // Status 1 allows another try; status 0 blocks loads until onUpdate resets it. For example, if
    // AD_ERROR_MAX were 3, the fourth failure in a row would lock the provider, as would any
    // single valid-request failure.
    adStatus = (isValidRequest || failCount > HuaweiAdProvider.AD_ERROR_MAX) ? 0 : 1;
    ADManager.getInstance().onAdEvent(5, 1, HuaweiAdProvider.providerId, _adId, null);
  }

  /**
   * Runs off the UI thread on a copy of the ad list and warms the bitmap cache for every image URL
   * of valid, unexpired ads, so showAd's later getRemoteBitmapAsync can hit the cache.
   */
  private void preFetchImages() {
    // The copy is taken on the calling thread, before the list can be cleared or changed by later
    // loads or shows.
    final List<INativeAd> adList = new ArrayList<>(_nativeAdList);
    App.execute(new Runnable() {
      @Override
      public void run() {
        try {
          // All non-empty URLs are gathered first, then cached one after another on the worker; an
          // exception stops the remaining downloads, but the ads stay ready.
          List<ImageInfo> imageInfos = new ArrayList<>();
          for (INativeAd ad : adList) {
            if (ad.isValid() && !ad.isExpired()) {
              List<ImageInfo> adImages = ad.getImageInfos();
              if (adImages != null) {
                for (ImageInfo adImage : adImages) {
                  if (!TextUtils.isEmpty(adImage.getUrl())) {
                    imageInfos.add(adImage);
                  }
                }
              }
            }
          }
          for (ImageInfo img : imageInfos) {
            long timecost = System.currentTimeMillis();
            OkHttpUtils.cacheRemoteBitmap(img.getUrl());
            Log.d(TAG, "Huawei NativeAd prefetchImages Finished timecost : " + (System.currentTimeMillis() - timecost) + " ms => " + img.getUrl());
          }
        } catch (Exception e) {
          Log.e(TAG, "Huawei NativeAd prefetchImages Exception => " + e, e);
        }
      }
    });
  }

  /**
   * With preload, shows a cached ad and returns showAd's 0 or 1. Without it, a load is started and
   * the ad is shown from onAdsLoaded, unless the provider is locked at status 0; 1 is returned
   * regardless.
   */
  int showNativeAd(GameActivity activity, int mode, int align, int x, int y, int width, int height, int tag) {
    if (_enablePreload) {
      return showAd(activity, mode, align, x, y, width, height, tag);
    }
    loadAd(true, activity, mode, align, x, y, width, height, tag);
    return 1;
  }

  /**
   * Returns 0 without touching the view unless an ad is ready and usable; returns 1 once the image
   * download has started, and the overlay itself is built later on the UI thread.
   */
  private int showAd(final GameActivity activity, final int mode, final int align, final int x, final int y, final int width, final int height, final int tag) {
    if (adStatus != 3) {
      Log.w(TAG, "Huawei NativeAd not Ready.");
      return 0;
    }
    final INativeAd ad = getAvailableAd();
    if (ad == null) {
      Log.e(TAG, "Huawei NativeAd Not Available.");
      // No valid, unexpired ad remains although the status said ready, so the failure is counted
      // and the status leaves 3.
      onFail(false);
      return 0;
    }
    // Set to showing before the async download, so a second call meanwhile returns 0 rather than
    // showing a second ad.
    adStatus = 4;

    Log.d(TAG, "Huawei NativeAd showNativeAd => isPreload : " + _enablePreload);
    Log.d(TAG, "Creative: " + ad.getCreativeType());
    Log.d(TAG, "Title: " + ad.getTitle());
    Log.d(TAG, "Desc: " + ad.getDescription());
    Log.d(TAG, "Label: " + ad.getLabel());
    ImageInfo adIcon = ad.getIcon();
    Log.d(TAG, "Icon: " + (adIcon == null ? "null" : adIcon.getUrl()));
    List<ImageInfo> adImages = ad.getImageInfos();
    Log.d(TAG, "AdImages Count: " + (adImages == null ? "null" : adImages.size()));
    if (adImages == null || adImages.size() < 1) {
      Log.e(TAG, "Huawei NativeAd Invalid Ad Image Data.");
      onFail(false);
      return 0;
    }
    if (App.IS_DEBUG_MODE) {
      for (ImageInfo img : adImages) {
        Log.d(TAG, "Img: " + img.getUrl() + " : " + img.getFileSize());
      }
    }

    // Only the first image is displayed; any others were only logged or prefetched.
    String imgUrl = adImages.get(0).getUrl();
    if (TextUtils.isEmpty(imgUrl)) {
      Log.e(TAG, "Huawei NativeAd Invalid Ad Image Url.");
      onFail(false);
      return 0;
    }

    if (App.IS_DEBUG_MODE) {
      Log.d(TAG, "Huawei NativeAd Width  = " + width);
      Log.d(TAG, "Huawei NativeAd Height = " + height);
    }

    OkHttpUtils.getRemoteBitmapAsync(imgUrl, true, new IBitmapDownloadCallback() {
      @Override
      public void onError(int errorCode, String errorMsg) {
        Log.e(TAG, "Huawei NativeAd getRemoteBitmapAsync Error => " + errorCode + " : " + errorMsg);
        // A failed download counts as a failure: the overlay is cleared and the status goes back
        // to 1 or 0.
        closeNativeAd(true);
      }

      @Override
      public void onSuccess(String imgUrl, final Bitmap bitmap, boolean fromCache, long timecost) {
        Log.d(TAG, "Huawei NativeAd getRemoteBitmapAsync onSuccess in " + timecost + " ms fromCache : " + fromCache + " => " + imgUrl);
        // The callback thread is not assumed to be the UI thread, so view work is posted, and only
        // while the activity is still valid.
        if (bitmap != null && BaseUtils.isValidActivity(_activity)) {
          _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              try {
                // Returns the inflated content view, not the overlay layer, so the lookups below
                // search inside the ad layout.
                RelativeLayout adView = getAdContainer(activity, mode, align, x, y, width, height, tag);
                PPSNativeView nativeView = adView.findViewById(R.id.wonder_native_ad_container);
                ImageView adImage = nativeView.findViewById(R.id.wonder_native_ad_layout).findViewById(R.id.wonder_native_ad_image);
                adImage.setImageBitmap(bitmap);
                List<View> clickViews = new ArrayList<>();
                clickViews.add(adImage);
                // The image is the only registered click view; clicks are reported to ADManager
                // through the listener below.
                nativeView.register(ad, clickViews);
                nativeView.setOnNativeAdClickListener(new PPSNativeView.OnNativeAdClickListener() {
                  @Override
                  public void onClick(View v) {
                    Log.d(TAG, "Huawei NativeAd onAdClick.");
                    ADManager.getInstance().onAdEvent(5, 4, HuaweiAdProvider.providerId, _adId, null);
                  }
                });
                AppDownloadButton downloadButton = nativeView.findViewById(R.id.ad_download_btn);
                // If the SDK does not accept the download button, it is hidden rather than shown
                // without an action.
                boolean registerOK = nativeView.register(downloadButton);
                if (registerOK) {
                  downloadButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.wonder_ad_button_bg));
                  downloadButton.setVisibility(View.VISIBLE);
                  downloadButton.refreshStatus();
                } else {
                  downloadButton.setVisibility(View.GONE);
                }
                // Reported only after every view step succeeded; any exception before this closes
                // the ad as an error instead.
                ADManager.getInstance().onAdEvent(5, 3, HuaweiAdProvider.providerId, _adId, null);
              } catch (Exception e) {
                Log.e(TAG, "Huawei NativeAd showNativeAd Error : " + e, e);
                closeNativeAd(true);
              }
            }
          });
        } else {
          Log.e(TAG, "Huawei NativeAd getRemoteBitmapAsync callback on invalid context");
          onFail(false);
        }
      }
    });

    return 1;
  }

  /**
   * Always returns 1. An error close goes through onFail; a normal close moves status 4 to 5,
   * which is neither 0 nor 2, so a new load can start.
   */
  int closeNativeAd(boolean isError) {
    Log.d(TAG, "Huawei NativeAd closeNativeAd => " + isError);
    // Posted to the UI thread because this is also called from the download callback thread.
    clearAdLayout(true);
    if (isError) {
      onFail(false);
    } else {
      if (adStatus == 4) {
        adStatus = 5;
      }
      ADManager.getInstance().onAdEvent(5, 5, HuaweiAdProvider.providerId, _adId, null);
    }
    return 1;
  }

  private RelativeLayout getAdContainer(GameActivity activity, int mode, int align, int x, int y, int width, int height, int tag) {
    // Called only from code already on the UI thread, so the previous overlay is removed at once,
    // before the new views are added.
    clearAdLayout(false);

    RelativeLayout adlayout = getAdLayout(activity);
    adlayout.removeAllViews();
    // The int tag is boxed to an Integer, which is what isAdVisible casts it back to.
    adlayout.setTag(tag);

    RelativeLayout content = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.wonder_native_ad_layout, adlayout, false);
    content.setBackgroundColor(Color.TRANSPARENT);
    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(width, height);
    // Every child is anchored to the parent's bottom, so vertical positions are bottom margins.
    rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    // "top" is used as the bottom margin, counted from the bottom of the screen
    int top = y;
    int left = x;
    // align picks which point of the ad (x, y) refers to; default and 7 leave it at the
    // bottom-left corner. For example, align 3 with x=320, y=400, width=640 and height=360 gives
    // top=40 and left=0: the ad is centered on x and its top edge sits at y from the bottom.
    switch (align) {
      case 1:
        top = y - height / 2;
        left = x - width / 2;
        break;
      case 2:
        top = y - height;
        left = x;
        break;
      case 3:
        top = y - height;
        left = x - width / 2;
        break;
      case 4:
        top = y - height;
        left = x - width;
        break;
      case 5:
        top = y - height / 2;
        left = x;
        break;
      case 6:
        top = y - height / 2;
        left = x - width;
        break;
      case 8:
        top = y;
        left = x - width;
        break;
      case 9:
        top = y;
        left = x - width / 2;
        break;
      default:
        break;
    }
    rlp.setMargins(left, 0, 0, top);
    content.setLayoutParams(rlp);
    adlayout.addView(content);

    // Overlay elements scale with the requested width: a width of 320 gives scale 0.5, so the
    // badge is 70 by 25 px.
    float scale = 1.0f * width / DESIGNED_AD_WIDTH;

    ImageView adBadge = new ImageView(activity);
    adBadge.setImageResource(R.drawable.wonder_ad_flag);
    // The badge shares the content's margins, so it sits over the ad's bottom-left corner.
    rlp = new RelativeLayout.LayoutParams((int) (140 * scale), (int) (50 * scale));
    rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    rlp.setMargins(left, 0, 0, top);
    adBadge.setLayoutParams(rlp);
    adBadge.setScaleType(ImageView.ScaleType.FIT_XY);
    adlayout.addView(adBadge);

    if (mode == 1 || mode == 3) {
      ImageView clickHint = new ImageView(activity);
      clickHint.setImageResource(R.drawable.wonder_click_hint);
      rlp = new RelativeLayout.LayoutParams((int) (120 * scale), (int) (60 * scale));
      rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      // Places the hint near the bottom-right corner: 135 scaled px from the right edge and 20
      // scaled px above the bottom.
      rlp.setMargins(left + width - (int) (135 * scale), 0, 0, top + (int) (20 * scale));
      clickHint.setLayoutParams(rlp);
      clickHint.setScaleType(ImageView.ScaleType.FIT_XY);
      adlayout.addView(clickHint);
    }

    if (mode == 2 || mode == 3) {
      ImageView adCloseButton = new ImageView(activity);
      adCloseButton.setImageResource(R.drawable.wonder_button_close);
      int closeButtonSize = (int) (48 * scale);
      rlp = new RelativeLayout.LayoutParams(closeButtonSize, closeButtonSize);
      rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      // A bottom margin of top + height - size places the button flush with the ad's top-right
      // corner.
      rlp.setMargins(left + width - closeButtonSize, 0, 0, top + height - closeButtonSize);
      adCloseButton.setLayoutParams(rlp);
      adCloseButton.setScaleType(ImageView.ScaleType.FIT_XY);
      adCloseButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          closeNativeAd(false);
        }
      });
      adlayout.addView(adCloseButton);
    }

    // The layer is created hidden, so it only appears once content has been added.
    adlayout.setVisibility(View.VISIBLE);
    return content;
  }

  private RelativeLayout getAdLayout(GameActivity activity) {
    // Created once and added to the frame layout of the activity passed first; later calls reuse
    // that layer.
    if (_adLayout == null) {
      _adLayout = new RelativeLayout(activity);
      _adLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      _adLayout.setBackgroundColor(Color.TRANSPARENT);
      _adLayout.setVisibility(View.GONE);
      activity.getFrameLayout().addView(_adLayout);
    }
    return _adLayout;
  }

  /**
   * With tag 0 or less, any shown ad counts as visible; a positive tag must also match the tag set
   * by the last show.
   */
  boolean isAdVisible(int tag) {
    boolean result = false;
    boolean isAdLayerVisible = _adLayout != null && _adLayout.getVisibility() == View.VISIBLE && _adLayout.getChildCount() > 0;
    if (isAdLayerVisible) {
      result = true;
      if (tag > 0 && _adLayout.getTag() != null) {
        try {
          Integer layerTag = (Integer) _adLayout.getTag();
          // Compares by value, because the Integer is unboxed.
          result = layerTag == tag;
        } catch (Exception e) {
          Log.e(TAG, "Huawei NativeAd isAdVisible Error => " + e, e);
        }
      }
    }
    return result;
  }

  /**
   * When postToUiThread is true, the clearing is posted to the UI thread; when false, the caller must already
   * be on it.
   */
  private void clearAdLayout(boolean postToUiThread) {
    if (_adLayout == null) {
      return;
    }
    Runnable remove = new Runnable() {
      @Override
      public void run() {
        try {
          // Clearing the tag means a later isAdVisible call with a positive tag no longer matches
          // a stale value.
          _adLayout.removeAllViews();
          _adLayout.setTag(null);
          _adLayout.setVisibility(View.GONE);
        } catch (Exception e) {
          Log.e(TAG, "Huawei NativeAd clearAdLayout Error => " + e, e);
        }
      }
    };
    if (postToUiThread) {
      _activity.runOnUiThread(remove);
    } else {
      remove.run();
    }
  }

  private void cleanupAdList() {
    _nativeAdList.clear();
  }

  /**
   * Prefers ads that have not been clicked, then falls back to any valid, unexpired ad; the ad
   * returned is removed so it is shown only once.
   */
  private INativeAd getAvailableAd() {
    if (_nativeAdList.size() < 1) {
      return null;
    }
    for (INativeAd ad : _nativeAdList) {
      if (ad.isValid() && !ad.isExpired() && !ad.isClicked()) {
        // The method returns right after the removal, so the loop never continues over the changed
        // list.
        _nativeAdList.remove(ad);
        return ad;
      }
    }
    for (INativeAd ad : _nativeAdList) {
      if (ad.isValid() && !ad.isExpired()) {
        _nativeAdList.remove(ad);
        return ad;
      }
    }
    return null;
  }

  int getAdStatus() {
    // Without preload, ads are loaded on demand in showNativeAd, so callers are always told 3
    // (ready).
    return _enablePreload ? adStatus : 3;
  }

  String getNativeAdSize() {
    return DESIGNED_AD_WIDTH + "," + DESIGNED_AD_HEIGHT;
  }
}
