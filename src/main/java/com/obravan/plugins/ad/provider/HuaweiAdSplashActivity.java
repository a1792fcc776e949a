/*
 * Shows a portrait splash ad before starting the game activity, and first decides whether an ad
 * should be shown at all. onCreate may route through a permission dialog. loadSplashAd then checks
 * multi-window mode, provider initialisation, the remote ADConfig (or a local preference when
 * there is no config) and the user-protocol flag, and may override the shared portrait and
 * landscape ad ids. With a portrait id it arms a 6-second timeout and loads the ad into a
 * PPSSplashView, and a load failure can hand over to HuaweiAdSplashLandscapeActivity. Exits end in
 * jump() or that hand-off, both guarded by hasPaused, and launchGame reads the target class from
 * the activity's GAME_ACTIVITY metadata.
 */
package com.obravan.plugins.ad.provider;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.obravan.app.GameApplication;
import com.obravan.permission.Action;
import com.obravan.permission.PermissionHelper;
import com.obravan.plugins.ad.ADConfig;
import com.obravan.plugins.ad.R;
import com.obravan.plugins.ad.provider.utils.SharedInfoService;
import com.obravan.sdk.common.utils.BaseUtils;
import com.obravan.sdk.common.utils.StrUtils;
import com.obravan.sdk.common.utils.Utils;
import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.HiAdSplash;
import com.huawei.openalliance.ad.inter.listeners.AdListener;
import com.huawei.openalliance.ad.views.PPSSplashView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HuaweiAdSplashActivity extends Activity {

    private static final String TAG = "ENJOY_AD";
    /**
     * Set by jump, retryWithLandscapeSplash and onStop, and cleared only in onRestart; while it is
     * true, jump and the landscape hand-off return early, so only the first exit path takes
     * effect.
     */
    private boolean hasPaused = false;
    private boolean mAdLoaded = false;
    private static final int MSG_AD_TIMEOUT = 1001;
    /**
     * The same permission action is passed for both dialog outcomes, so loadSplashAd can be
     * reached more than once; this flag keeps the checks and the request to a single run.
     */
    private boolean isLoaded = false;

    private static final int AD_TIMEOUT = 6000;

    /**
     * Fires AD_TIMEOUT ms after the ad request starts, but forces jump only if the window has
     * focus; a timeout while something else holds focus is dropped and not re-sent.
     */
    private final Handler timeoutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (hasWindowFocus()) {
                Log.d(TAG, "Splash Force Jump, Timeout = " + AD_TIMEOUT);
                jump();
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // SCREEN_ORIENTATION_LOCKED exists only from API 18, so older versions skip the lock.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
        //设置为全屏模式
        BaseUtils.forceFullScreen(this);
        // Loading waits for the permission dialog to report back, and the ad is attempted whether
        // permissions were granted or not.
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

        // Set before any early return, so a later call cannot repeat the checks after a jump.
        isLoaded = true;
        // Splash ads are skipped in multi-window mode; onConfigurationChanged applies the same
        // rule if that mode is entered later.
        if (isMultiWin(this)) {
            Log.d(TAG, "Huawei SplashAd isMultiWin pass");
            jump();
            return;
        }

        if (HuaweiAdProvider.getInstance() == null || !HuaweiAdProvider.isInit) {
            Log.w(TAG, "Huawei SplashAd not init.");
            jump();
            return;
        }

        // Remote config wins: splash flag 0 or below skips the ad, 2 enables the landscape retry,
        // and any other positive value shows the ad without retry; e.g. flag 1 sets
        // SPLASH_AD_RETRY to false.
        ADConfig adConfig = HuaweiAdProvider.getInstance().loadLatestConfig();
        if (adConfig != null) {
            if (adConfig.getSplashFlag() > 0) {
                HuaweiAdProvider.SPLASH_AD_RETRY = adConfig.getSplashFlag() == 2;
            } else {
                jump();
                return;
            }
            Log.d(TAG, "Huawei SplashAd Retry Enabled => " + HuaweiAdProvider.SPLASH_AD_RETRY);

            // Ext config keys s and sl can carry replacement portrait and landscape ids under
            // adid; empty values leave the current ids. These are static fields, so the landscape
            // activity sees the override too.
            JSONObject extConfig = adConfig.getExtConfig();
            if (extConfig != null) {
                JSONObject s = extConfig.optJSONObject("s");
                if (s != null) {
                    String adId = s.optString("adid");
                    if (StrUtils.isNotEmpty(adId)) {
                        Log.d(TAG, "Huawei SplashAd Portrait Switch To => " + adId);
                        HuaweiAdProvider.SPLASH_AD_ID_PORTRAIT = adId;
                    }
                }
                JSONObject sl = extConfig.optJSONObject("sl");
                if (sl != null) {
                    String adId = sl.optString("adid");
                    if (StrUtils.isNotEmpty(adId)) {
                        Log.d(TAG, "Huawei SplashAd Landscape Switch To => " + adId);
                        HuaweiAdProvider.SPLASH_AD_ID_LANDSCAPE = adId;
                    }
                }
            }
        } else {
            // Without a config, the local preference decides and SPLASH_AD_RETRY keeps whatever
            // value it already had.
            if (!isSplashAdEnabled()) {
                Log.w(TAG, "Huawei SplashAd disabled.");
                jump();
                return;
            }
        }

        // An agreement flag of 0 means no ad request is made at all.
        if (SharedInfoService.getInstance(this).getAgreeProtocolFlag() == 0) {
            Log.w(TAG, "Huawei SplashAd => User Protocol Denied");
            jump();
            return;
        }

        HiAd.getInstance(getApplicationContext()).enableUserInfo(true);

        // Any pending timeout is removed and the timer re-armed just before the request, so it
        // counts from the load start. An empty portrait id goes straight to the landscape fallback
        // without arming a timer.
        if (!TextUtils.isEmpty(HuaweiAdProvider.SPLASH_AD_ID_PORTRAIT)) {
            timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
            timeoutHandler.sendEmptyMessageDelayed(MSG_AD_TIMEOUT, AD_TIMEOUT);

            loadAd(HuaweiAdProvider.SPLASH_AD_ID_PORTRAIT);
        } else {
            retryWithLandscapeSplash();
        }
    }

    /**
     * A null or empty preference counts as enabled; otherwise only the exact string "1" enables
     * it, so "0" or "true" both disable.
     */
    static boolean isSplashAdEnabled() {
        String enabled = Utils.readPreference(
            GameApplication.getInstance(), "ad", "splashad_enabled");
        return TextUtils.isEmpty(enabled) || "1".equals(enabled);
    }

    private void loadAd(final String adId) {
        List<String> list = new ArrayList<>(1);
        list.add(adId);
        // 设备类型 4，竖屏方向 1
        final AdSlotParam adSlotParam = new AdSlotParam.Builder()
            .setAdIds(list)
            .setTest(HuaweiAdProvider.IS_TEST_MODE)
            .setDeviceType(HuaweiAdProvider.deviceType)
            .setOrientation(1)
            .build();
        HiAdSplash.getInstance(this).setSloganDefTime(2000);
        // An unavailable slot starts the game at once and does not try the landscape fallback.
        if (!HiAdSplash.getInstance(this).isAvailable(adSlotParam)) {
            Log.w(TAG, "Huawei SplashAd is unavailable.");
            jump();
            return;
        }
        PPSSplashView splashView = findViewById(R.id.splash_ad_view);
        splashView.setAdSlotParam(adSlotParam);
        splashView.setSloganResId(R.drawable.huawei_splash_slogan);
        splashView.setLogo(findViewById(R.id.logo));

        //设置广告状态监听
        splashView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e(TAG, "Huawei SplashAd onAdFailedToLoad => " + errorCode);
                retryWithLandscapeSplash();
            }

            @Override
            public void onAdLoaded() {
                Log.d(TAG, "Huawei SplashAd onAdLoaded");
                mAdLoaded = true;
            }

            @Override
            public void onAdDismissed() {
                //当开屏消失时，跳转程序的主Activity
                Log.d(TAG, "Huawei SplashAd onAdDismissed => " + mAdLoaded + " : " + adId);
                jump();
            }
        });
        splashView.loadAd();
    }

    /**
     * Falls back to jump unless retry is on and a landscape id exists. If hasPaused is already
     * set, nothing happens. If the landscape activity cannot be started, the process exits.
     */
    private void retryWithLandscapeSplash() {
        if (!HuaweiAdProvider.SPLASH_AD_RETRY || TextUtils.isEmpty(HuaweiAdProvider.SPLASH_AD_ID_LANDSCAPE)) {
            jump();
            return;
        }
        if (hasPaused) {
            return;
        }
        // Set before starting the landscape activity, so a timeout or dismiss callback that
        // arrives afterwards cannot also launch the game from here.
        hasPaused = true;
        try {
            Intent splashIntent = new Intent();
            splashIntent.setClass(this, HuaweiAdSplashLandscapeActivity.class);
            startActivity(splashIntent);
            finish();
        } catch (Exception ex) {
            Log.e(TAG, "Huawei AD retryWithLandscapeSplash Error => " + ex, ex);
            System.exit(0);
        }
    }

    private void jump() {
        if (hasPaused) {
            return;
        }
        hasPaused = true;
        launchGame(this);
    }

    /**
     * Reads the calling activity's own manifest metadata, so each splash activity needs a
     * GAME_ACTIVITY entry holding a fully qualified class name for Class.forName. Any failure,
     * such as missing metadata, an unknown class or a start error, is caught and the process exits
     * with status 0.
     */
    static void launchGame(Activity act) {
        try {
            ActivityInfo activityInfo = act.getPackageManager()
                .getActivityInfo(act.getComponentName(), PackageManager.GET_META_DATA);

            String gameActivityClass = activityInfo.metaData.getString("GAME_ACTIVITY");
            Log.d(TAG, "Huawei SplashAd GameActivity Config => " + gameActivityClass);

            Intent intent = new Intent();
            intent.setClass(act, Class.forName(gameActivityClass));

            act.startActivity(intent);
            act.finish();
        } catch (Exception ex) {
            Log.e(TAG, "Huawei AD GameActivity Launch Error => " + ex, ex);
            System.exit(0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Entering multi-window while the splash is up abandons the ad and starts the game.
        if (isMultiWin(this)) {
            jump();
        }
    }

    @Override
    protected void onStop() {
        // Cancels the timeout and blocks jump, so callbacks that arrive while the activity is
        // stopped launch nothing.
        timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
        hasPaused = true;
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this activity after a stop clears the guard and launches the game at
        // once, instead of resuming the ad.
        hasPaused = false;
        jump();
    }

    static boolean isMultiWin(Activity act) {
        // Multi-window mode exists only from API 24, so earlier versions always return false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && act.isInMultiWindowMode()) {
            return true;
        }
        return false;
    }

}
