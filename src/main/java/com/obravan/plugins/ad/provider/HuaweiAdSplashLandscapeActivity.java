/*
 * Landscape splash ad that the portrait activity's retry path starts. It requests the shared
 * SPLASH_AD_ID_LANDSCAPE slot with orientation 0 and reuses HuaweiAdSplashActivity.launchGame and
 * isMultiWin. In loadSplashAd it skips the config, multi-window and protocol checks and has no
 * further fallback, so a load failure, an unavailable slot or an empty id all launch the game
 * directly. It uses the same hasPaused guard, the same focus-dependent 6-second timeout and the
 * same stop/restart behaviour as the portrait activity.
 */
package com.obravan.plugins.ad.provider;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.obravan.permission.Action;
import com.obravan.permission.PermissionHelper;
import com.obravan.plugins.ad.R;
import com.obravan.sdk.common.utils.BaseUtils;
import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.HiAdSplash;
import com.huawei.openalliance.ad.inter.listeners.AdListener;
import com.huawei.openalliance.ad.views.PPSSplashView;

import java.util.ArrayList;
import java.util.List;

public class HuaweiAdSplashLandscapeActivity extends Activity {

    private static final String TAG = "ENJOY_AD";
    /**
     * Set by jump and onStop and cleared only in onRestart; once it is set, later jump calls do
     * nothing.
     */
    private boolean hasPaused = false;
    private boolean mAdLoaded = false;
    private static final int MSG_AD_TIMEOUT = 1001;
    /**
     * Both permission outcomes call loadSplashAd, so this keeps the request to a single run.
     */
    private boolean isLoaded = false;

    private static final int AD_TIMEOUT = 6000;

    /**
     * Forces jump after AD_TIMEOUT ms, but only when the window has focus; otherwise the message
     * is dropped.
     */
    private final Handler timeoutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (hasWindowFocus()) {
                Log.d(TAG, "SplashAd Landscape Force Jump, Timeout = " + AD_TIMEOUT);
                jump();
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_landscape);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }

        //设置为全屏模式
        BaseUtils.forceFullScreen(this);

        // The ad is attempted after the dialog whether permissions were granted or not.
        if (PermissionHelper.needRequestPermission(this)
            && PermissionHelper.autoRequestNecessaryPermission()) {
            Action<List<String>> requestOrSettingAction = new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    loadSplashAd();
                }
            };
            PermissionHelper.requestNecessaryPermissionsWithDescDialog(
                this, requestOrSettingAction, requestOrSettingAction);
        } else {
            loadSplashAd();
        }
    }

    private void loadSplashAd() {
        if (isLoaded) {
            return;
        }

        isLoaded = true;

        HiAd.getInstance(getApplicationContext()).enableUserInfo(true);

        // An empty id means there is nothing to show, so no timer is armed and the game starts.
        if (!TextUtils.isEmpty(HuaweiAdProvider.SPLASH_AD_ID_LANDSCAPE)) {
            timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
            timeoutHandler.sendEmptyMessageDelayed(MSG_AD_TIMEOUT, AD_TIMEOUT);
            loadAd(HuaweiAdProvider.SPLASH_AD_ID_LANDSCAPE);
        } else {
            jump();
        }
    }

    private void loadAd(final String adId) {
        List<String> list = new ArrayList<>(1);
        list.add(adId);
        // 设备类型 4，横屏方向 0
        final AdSlotParam adSlotParam = new AdSlotParam.Builder()
            .setAdIds(list)
            .setTest(HuaweiAdProvider.IS_TEST_MODE)
            .setDeviceType(HuaweiAdProvider.deviceType)
            .setOrientation(0)
            .build();
        HiAdSplash.getInstance(this).setSloganDefTime(2000);
        // An unavailable slot ends the splash without logging, unlike the portrait variant.
        if (!HiAdSplash.getInstance(this).isAvailable(adSlotParam)) {
            jump();
            return;
        }
        PPSSplashView splashView = findViewById(R.id.splash_landscape_ad_view);
        splashView.setAdSlotParam(adSlotParam);
        splashView.setSloganResId(R.drawable.huawei_splash_slogan_landscape);
        splashView.setLogo(findViewById(R.id.splash_landscape_logo));

        //设置广告状态监听
        splashView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e(TAG, "Huawei SplashAd Landscape onAdFailedToLoad => " + errorCode);
                jump();
            }

            @Override
            public void onAdLoaded() {
                Log.d(TAG, "Huawei SplashAd Landscape onAdLoaded");
                mAdLoaded = true;
            }

            @Override
            public void onAdDismissed() {
                //当开屏消失时，跳转程序的主Activity
                Log.d(TAG, "Huawei SplashAd Landscape onAdDismissed => " + mAdLoaded + " : " + adId);
                jump();
            }
        });
        splashView.loadAd();
    }

    /**
     * Passes this activity to launchGame, so this activity's own manifest entry must carry the
     * GAME_ACTIVITY metadata.
     */
    private void jump() {
        if (hasPaused) {
            return;
        }
        hasPaused = true;
        HuaweiAdSplashActivity.launchGame(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Multi-window entered mid-ad abandons the ad, as in the portrait activity.
        if (HuaweiAdSplashActivity.isMultiWin(this)) {
            jump();
        }
    }

    @Override
    protected void onStop() {
        // Cancels the timeout and blocks jump while the activity is stopped.
        timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
        hasPaused = true;
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning after a stop launches the game immediately.
        hasPaused = false;
        jump();
    }

}
