/*
 * Loads Huawei native ads for one ad slot and shows one as a full-screen overlay built from its
 * first image and title. loadAd sets adStatus to loading, and the loader listener stores the
 * returned ads and then either prefetches their images or, without preload, shows one at once.
 * showAd takes one ad from the cached list, downloads its image asynchronously, then builds and
 * registers the views on the UI thread. Closes, clicks and failures come back through
 * closeInterstitialAd and onFail, and each change is reported to ADManager.onAdEvent. onUpdate
 * must be called periodically, since only it expires a loaded batch and unlocks the provider after
 * failures.
 */
package com.obravan.plugins.ad.provider;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

class HuaweiNativeInterstitialAdProvider implements IHuaweiInterstitialAdProvider {
    private static final String TAG = "ENJOY_AD";

    /**
     * Design size of the ad image area in pixels; getAdContainer scales both by screen height
     * divided by the design width, which keeps the 750:422 aspect.
     */
    private static final int DESIGNED_AD_WIDTH = 750;
    private static final int DESIGNED_AD_HEIGHT = 422;


    private final GameActivity _activity;
    private final INativeAdLoader adLoader;
    /**
     * Ads from the latest successful load; cleared at each loadAd and on each loader callback, and
     * taken one at a time by getAvailableAd.
     */
    private final List<INativeAd> _nativeAdList = new ArrayList<>();
    private final String _adId;
    private final boolean _enablePreload;

    /**
     * Ad on screen; set by showAd, cleared on close, and checked by onActivityResume for a click.
     */
    private INativeAd currentNativeAd = null;
    /**
     * Set right after loadAds is issued on the UI thread; onUpdate measures AD_EXPIRE_MS from
     * here.
     */
    private long adLoadTimestamp = 0;
    /**
     * Time of the last onFail, from which onUpdate measures AD_ERROR_RESET_INTERVAL_MS before
     * unlocking.
     */
    private long failTimestamp = 0;
    /**
     * Consecutive failures since the last successful load or reset.
     */
    private int failCount = 0;

    /**
     * Status values as the code uses them: 0 locked, 1 loadable, 2 loading, 3 loaded and showable,
     * 4 showing, 5 closed normally. loadAd refuses only 0 and 2.
     */
    private int adStatus = 1;
    /**
     * Full-screen overlay created lazily by getAdLayout and reused across shows; clearAdLayout
     * only empties and hides it.
     */
    private RelativeLayout _adLayout = null;

    HuaweiNativeInterstitialAdProvider(GameActivity activity, String adId, boolean enablePreload) {
        _activity = activity;
        _adId = adId;
        _enablePreload = enablePreload;

        // The loader is bound to the single slot id, which is why onAdsLoaded looks results up
        // under _adId.
        adLoader = new NativeAdLoader(activity, new String[] {adId});
    }

    @Override
    public void onActivityResume() {
        // Returning to the game after the shown ad was clicked ends the show as a normal close,
        // moving status from 4 to 5.
        if(currentNativeAd != null && currentNativeAd.isClicked()) { //点击广告关闭当前广告
            closeInterstitialAd(false);
        }
    }

    @Override
    public int loadAd() {
        // Ads from an earlier load are dropped before the status checks, so calling loadAd while
        // ads are ready discards them and fetches a fresh batch.
        cleanupAdList();
        if(adStatus == 2) {
            Log.w(TAG, "Huawei InterstitialAd is in Loading" );
            return 2;
        }
        // A provider locked at status 0 loads nothing until onUpdate resets it.
        if(adStatus == 0) {
            return 0;
        }

        // Set before the request is posted, so a second loadAd meanwhile returns 2 instead of
        // issuing another request.
        adStatus = 2;

        // Replaces any earlier listener on the shared loader; each load installs its own.
        adLoader.setListener(new NativeAdListener() {
            @Override
            public void onAdsLoaded(Map<String, List<INativeAd>> map) {
                // Cleared again so results never pile onto ads from an earlier batch.
                cleanupAdList();
                if(map == null || map.isEmpty()) {
                    Log.e(TAG, "Huawei InterstitialAd onAdsLoaded, adMap.size:" + (map == null ? -1 : map.size()));
                    onFail(false);
                    return;
                }
                List<INativeAd> adList = map.get(_adId);
                if(adList == null || adList.size() < 1) {
                    Log.e(TAG, "Huawei InterstitialAd onAdsLoaded, adList is empty");
                    onFail(false);
                    return;
                }

                Log.d(TAG, "Huawei InterstitialAd onAdsLoaded Success => " + adList.size() );
                // A successful load ends the failure streak, so the lock in onFail counts only
                // consecutive failures.
                failCount = 0;
                _nativeAdList.addAll(adList);
                adStatus = 3;

                ADManager.getInstance().onAdEvent(3, 2, HuaweiAdProvider.providerId, _adId, null);

                // With preload the ads wait at status 3 for showInterstitialAd; without it the
                // load came from showInterstitialAd, so the ad is shown as soon as it arrives.
                if(_enablePreload) {
                    preFetchImages();
                } else {
                    showAd();
                }
            }

            @Override
            public void onAdFailed(int errorCode) {
                Log.e(TAG, "Huawei InterstitialAd onAdFailed => " + errorCode);
                cleanupAdList();
                // Error codes 701 and 1001 are treated as fatal and lock the provider at status 0
                // at once; any other code is an ordinary failure.
                onFail(errorCode == 701 || errorCode == 1001);
            }
        });

        // loadAds is issued on the UI thread; an exception there goes through onFail, moving
        // status from 2 to 1 or 0.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "Huawei InterstitialAd Start Loading" + " => isPreload : " + _enablePreload);
                    adLoader.loadAds(4, HuaweiAdProvider.IS_TEST_MODE);
                    adLoadTimestamp = System.currentTimeMillis();
                } catch (Exception e) {
                    Log.e(TAG, "Huawei InterstitialAd loadAds Error => " + e, e);
                    onFail(false);
                }
            }
        });
        // 1 only means a request was started; its outcome arrives later through the listener.
        return 1;
    }

    @Override
    public void onUpdate() {
        // Only a loaded, not yet shown batch expires; the stale ads stay in the list, but at
        // status 1 showAd refuses them until the next loadAd clears the list.
        if(adStatus == 3) { //检查是否过期
            if(System.currentTimeMillis() - adLoadTimestamp > HuaweiAdProvider.AD_EXPIRE_MS) {
                Log.w(TAG, "Huawei InterstitialAd Expired => " + ((System.currentTimeMillis() - adLoadTimestamp)  + " > " + (HuaweiAdProvider.AD_EXPIRE_MS / 1000)));
                adStatus = 1;
            }
        }

        if(adStatus == 0) { //检查是否可以重置
            // The lock lifts only once AD_ERROR_RESET_INTERVAL_MS has passed since the last
            // failure, and failCount starts again from zero.
            if(System.currentTimeMillis() - failTimestamp > HuaweiAdProvider.AD_ERROR_RESET_INTERVAL_MS) {
                Log.w(TAG, "Huawei InterstitialAd Error Reset => " + (((System.currentTimeMillis() - failTimestamp)/1000)  + " > " + (HuaweiAdProvider.AD_ERROR_RESET_INTERVAL_MS / 1000)));
                failCount = 0;
                adStatus = 1;
            }
        }
    }

    private void onFail(boolean isFatal) {
        Log.d(TAG, "Huawei InterstitialAd onFail => " + failCount + " : " + isFatal);
        failCount++;
        failTimestamp = System.currentTimeMillis();
        // failCount is incremented first, so with AD_ERROR_MAX equal to n the first n failures in
        // a row leave status 1 and failure n+1 locks at 0; a fatal failure locks at once.
        adStatus = (failCount > HuaweiAdProvider.AD_ERROR_MAX || isFatal) ? 0 : 1;

        ADManager.getInstance().onAdEvent(3, 1, HuaweiAdProvider.providerId, _adId, null);
    }

    private void preFetchImages() {
        // Runs off the UI thread on a copy of the ad list. URLs are gathered first, then downloaded
        // one by one. An exception stops the remaining downloads.
        final List<INativeAd> adList = new ArrayList<>(_nativeAdList);
        App.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<ImageInfo> downloadList = new ArrayList<>();
                    for(INativeAd adNative : adList) {
                        // Skips the same ads that getAvailableAd would never pick.
                        if(!adNative.isValid() || adNative.isExpired())
                            continue;
                        List<ImageInfo> images = adNative.getImageInfos();
                        if(images == null)
                            continue;
                        for(ImageInfo image : images) {
                            String url  = image.getUrl();
                            if(TextUtils.isEmpty(url))
                                continue;
                            downloadList.add(image);
                        }
                    }
                    for(ImageInfo image : downloadList) {
                        long startTime = System.currentTimeMillis();
                        String url  = image.getUrl();
                        // Each image is fetched in turn on this worker thread; the logged time
                        // covers that one URL only.
                        OkHttpUtils.cacheRemoteBitmap(url);
                        long timeCost = System.currentTimeMillis() - startTime;
                        Log.d(TAG, "Huawei InterstitialAd prefetchImages Finished timecost : " + (timeCost) + " ms => " + url);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Huawei InterstitialAd prefetchImages Exception => " + e, e);
                }
            }
        });
    }

    @Override
    public int showInterstitialAd() {
        // With preload, shows from the loaded batch; without it, starts a load whose listener
        // calls showAd, and reports 1 whatever loadAd returned, even when the provider is locked.
        if(_enablePreload) {
            return showAd();
        } else {
            loadAd();
            return 1;
        }
    }

    private int showAd() {
        // Only a loaded batch can be shown; 0 tells the caller nothing was displayed.
        if(adStatus != 3) {
            Log.w(TAG, "Huawei InterstitialAd not Ready." );
            return 0;
        }

        // getAvailableAd removes the chosen ad from the list, so each ad is shown at most once per
        // load.
        if((currentNativeAd = getAvailableAd()) == null) {
            Log.e(TAG, "Huawei InterstitialAd Not Available." );
            onFail(false);
            return 0;
        }

        // Status moves to showing before the image download; every later failure path resets it
        // through onFail or closeInterstitialAd.
        adStatus = 4;

        Log.d(TAG, "Huawei InterstitialAd showInterstitialAd => isPreload : " + _enablePreload);

        Log.d(TAG, "Creative: " + currentNativeAd.getCreativeType());
        Log.d(TAG, "Title: " + currentNativeAd.getTitle());
        Log.d(TAG, "Desc: " + currentNativeAd.getDescription());
        Log.d(TAG, "Label: " + currentNativeAd.getLabel());

        ImageInfo icon = currentNativeAd.getIcon();
        Log.d(TAG, "Icon: " + ( icon == null ? "null" : icon.getUrl()));
        List<ImageInfo> images = currentNativeAd.getImageInfos();
        Log.d(TAG, "AdImages Count: " + (images == null ? "null" : images.size()));

        // Only the first image is displayed; an ad with no images counts as a failure.
        if(images == null || images.size() < 1) {
            Log.e(TAG, "Huawei InterstitialAd Invalid Ad Image Data.");
            onFail(false);
            return 0;
        }

        if(App.IS_DEBUG_MODE) {
            for (ImageInfo im : images) {
                Log.d(TAG, "Img: " + im.getUrl() + " : " + im.getFileSize());
            }
        }
        final String imgUrl = images.get(0).getUrl();

        if(TextUtils.isEmpty(imgUrl)) {
            Log.e(TAG, "Huawei InterstitialAd Invalid Ad Image Url.");
            onFail(false);
            return 0;
        }

        // The bitmap arrives in a callback and the views are built after that on the UI thread, so
        // showAd returns 1 before anything is on screen.
        OkHttpUtils.getRemoteBitmapAsync(imgUrl, true, new IBitmapDownloadCallback() {
            @Override
            public void onSuccess(String imgUrl, final Bitmap bitmap, boolean fromCache, long costMs) {
                Log.d(TAG, "Huawei InterstitialAd getRemoteBitmapAsync onSuccess in " + costMs + " ms fromCache : "+  fromCache  + " => " + imgUrl);
                // A missing bitmap or a finished activity ends the show as a failure without
                // touching any view.
                if(bitmap == null || !BaseUtils.isValidActivity(_activity)) {
                    Log.e(TAG, "Huawei InterstitialAd getRemoteBitmapAsync callback on invalid context");
                    onFail(false);
                    return;
                }

                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Runs on the UI thread, which is why getAdContainer clears the
                            // overlay inline.
                            RelativeLayout adContainerLayout = getAdContainer(_activity);
                            PPSNativeView nativeView = adContainerLayout.findViewById(R.id.wonder_native_ad_container);
                            RelativeLayout nativeLayout = nativeView.findViewById(R.id.wonder_native_ad_layout);

                            //图片
                            ImageView imageView = nativeLayout.findViewById(R.id.wonder_native_ad_image);
                            imageView.setImageBitmap(bitmap);

                            //标题
                            TextView textTitle = nativeLayout.findViewById(R.id.wonder_native_ad_title);
                            textTitle.setText(currentNativeAd.getTitle());

                            // Only the image is passed as clickable, so the SDK view tracks clicks
                            // on it alone.
                            List<View> clickableViews = new ArrayList<View>();
                            clickableViews.add(imageView);
                            // 注册原生广告视图
                            nativeView.register(currentNativeAd, clickableViews);
                            nativeView.setOnNativeAdClickListener(new PPSNativeView.OnNativeAdClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Log.d(TAG, "Huawei InterstitialAd onAdClick.");

                                    ADManager.getInstance().onAdEvent(3, 4, HuaweiAdProvider.providerId, _adId, null);
                                }
                            });

                            AppDownloadButton appDownloadButton = nativeView.findViewById(R.id.ad_download_btn);
                            // register reports whether the download button applies to this ad; it
                            // is shown only then and hidden otherwise.
                            boolean isRegistered = nativeView.register(appDownloadButton);
                            if (isRegistered) {
                                appDownloadButton.setBackgroundDrawable(_activity.getResources().getDrawable(R.drawable.wonder_ad_button_bg));
                                appDownloadButton.setVisibility(View.VISIBLE);
                                appDownloadButton.refreshStatus();
                            } else {
                                appDownloadButton.setVisibility(View.GONE);
                            }

                            ADManager.getInstance().onAdEvent(3, 3, HuaweiAdProvider.providerId, _adId, null);

                        } catch (Exception e) {
                            // Any view error ends as an error close, which also clears the partly
                            // built overlay.
                            Log.e(TAG, "Huawei InterstitialAd showNativeAd Error : " + e, e);
                            closeInterstitialAd(true);
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                Log.e(TAG, "Huawei InterstitialAd getRemoteBitmapAsync Error => " + code + " : " + msg);
                // A failed image download also ends as an error close, counting one failure.
                closeInterstitialAd(true);
            }
        });
        return 1;
    }

    /**
     * Ends the current show: drops the ad, posts the overlay clearing to the UI thread because
     * callers may be on another thread, then either counts a failure or reports a normal close.
     */
    private void closeInterstitialAd(boolean isError) {
        Log.d(TAG, "Huawei InterstitialAd closeInterstitialAd => " + isError );
        currentNativeAd = null;

        clearAdLayout(true);

        if(isError) {
            onFail(false);
        } else {
            // Status 5 marks a normal close of the shown ad, so a load started meanwhile keeps its
            // status. Error closes go through onFail instead.
            if(adStatus == 4) {
                adStatus = 5;
            }
            ADManager.getInstance().onAdEvent(3, 5, HuaweiAdProvider.providerId, _adId, null);
        }
    }

    /**
     * Builds the overlay for one show and returns the inflated ad layout. Everything scales by
     * ratio = screen height / 750: on a 1920x1080 screen ratio is 1.44, the ad is 1080x607,
     * marginLeft is 960 - 540 = 420 and marginBottom is 540 - 303 = 237, so the bottom-aligned ad
     * sits centred.
     */
    private RelativeLayout getAdContainer(GameActivity activity) {
        // The caller is already on the UI thread, so the overlay is cleared inline instead of
        // posted.
        clearAdLayout(false);
        RelativeLayout relativeLayout = getAdLayout(activity);
        relativeLayout.removeAllViews();

        Point screenSize = BaseUtils.getScreenSize(activity);

        final RelativeLayout adLayout = (RelativeLayout)activity.getLayoutInflater().inflate(R.layout.wonder_native_ad_layout, relativeLayout,false);
        adLayout.setBackgroundColor(Color.TRANSPARENT);

        int width = DESIGNED_AD_WIDTH;
        int height = DESIGNED_AD_HEIGHT;

        float ratio = (float)screenSize.y / DESIGNED_AD_WIDTH; //按屏幕高度缩放

        width = (int)((double)width * ratio);
        height = (int)((double)height * ratio);
        int adWidth = width;
        int adHeight = height;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        int marginLeft = screenSize.x / 2 - width / 2;
        int marginTop = 0;
        int marginRight = 0;
        int marginBottom = screenSize.y / 2 - height / 2;

        layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        adLayout.setLayoutParams(layoutParams);

        relativeLayout.addView(adLayout);

        //广告标签
        ImageView flagImageView = new ImageView(activity);
        flagImageView.setImageResource(R.drawable.wonder_ad_flag);

        // The ad label reuses the ad's left and bottom margins, so it sits on the ad's bottom-left
        // corner; at ratio 1.44 it is 201x72.
        width = (int)((double)ratio * 140);
        height = (int)((double)ratio * 50);
        RelativeLayout.LayoutParams adFlagParams = new RelativeLayout.LayoutParams(width, height);
        adFlagParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adFlagParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        flagImageView.setLayoutParams(adFlagParams);
        flagImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        relativeLayout.addView(flagImageView);

        TextView titleTextView = adLayout.findViewById(R.id.wonder_native_ad_title);
        // height still holds the label height here, so the title strip is as tall as the label and
        // runs along the ad's bottom edge; at ratio 1.44 its text is 46.08 px.
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        titleTextView.setLayoutParams(titleLayoutParams);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * ratio);

        //关闭按钮
        ImageView closeImageView = new ImageView(activity);
        closeImageView.setImageResource(R.drawable.wonder_button_close);

        width = (int)((double)ratio * 36);
        height = width;
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(width, height);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // These margins put the close button's top-right corner on the ad's top-right corner: at
        // ratio 1.44 it is 51 px, left margin 420 + 1080 - 51 = 1449, bottom margin 237 + 607 - 51
        // = 793.
        closeParams.setMargins(marginLeft + adWidth - width, marginTop, marginRight, marginBottom + adHeight - height);
        closeImageView.setLayoutParams(closeParams);
        closeImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeInterstitialAd(false);
            }
        });

        relativeLayout.addView(closeImageView);

        // The overlay starts hidden and becomes visible only after all three views are added.
        relativeLayout.setVisibility(View.VISIBLE);

        return adLayout;
    }

    /**
     * Creates the overlay once and attaches it to the activity's frame layout; later calls return
     * the same view.
     */
    private RelativeLayout getAdLayout(GameActivity activity) {
        if (_adLayout == null) {
            _adLayout = new RelativeLayout(activity);
            _adLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Alpha 200 of 255 dims the game behind the ad, and making the overlay clickable makes
            // it consume touches so they do not reach the game.
            _adLayout.setBackgroundColor(Color.argb(200, 0, 0, 0));
            _adLayout.setClickable(true);
            _adLayout.setVisibility(View.GONE);
            activity.getFrameLayout().addView(_adLayout);
        }

        return _adLayout;
    }

    /**
     * Empties and hides the overlay but leaves it attached for reuse; postToUiThread must be true
     * unless the caller is already on the UI thread.
     */
    private  void clearAdLayout(boolean postToUiThread) {
        if (_adLayout == null) {
            return;
        }

        Runnable runnable = new Runnable() {
             @Override
             public void run() {
                  try {
                       _adLayout.removeAllViews();
                       _adLayout.setTag(null);
                       _adLayout.setVisibility(View.GONE);
                  } catch (Exception e) {
                       Log.e(TAG, "Huawei InterstitialAd clearAdLayout Error => " + e, e);
                  }
             }
        };

        if (postToUiThread) {
            _activity.runOnUiThread(runnable);
        } else {
            runnable.run();
        }
    }

    private void cleanupAdList() {
        _nativeAdList.clear();
    }

    /**
     * Two passes: first a valid, unexpired ad not yet clicked, then any valid, unexpired one. Each
     * removal inside a for-each loop is followed at once by a return, so the loop never continues
     * over the changed list.
     */
    private INativeAd getAvailableAd() {
        if(_nativeAdList.size() < 1) {
            return null;
        }

        //优先返回未点击的广告
        for(INativeAd ad : _nativeAdList) {
            if(ad.isValid() && !ad.isExpired() && !ad.isClicked()) {
                _nativeAdList.remove(ad);
                return ad;
            }
        }

        for(INativeAd ad : _nativeAdList) {
            if(ad.isValid() && !ad.isExpired()) {
                _nativeAdList.remove(ad);
                return ad;
            }
        }

        return null;
    }

    @Override
    public int getAdStatus() {
        // Without preload, callers always see the ad as ready. showInterstitialAd then loads it,
        // unless the provider is locked at status 0, and shows it on arrival.
        return _enablePreload ? adStatus : 3;
    }
}
