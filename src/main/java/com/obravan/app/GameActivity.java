package com.obravan.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.obravan.config.ConfigManager;
import com.obravan.payment.IPaymentCallback;
import com.obravan.payment.OrderInfo;
import com.obravan.permission.PermissionHelper;
import com.obravan.plugins.ad.ADConfig;
import com.obravan.sdk.common.utils.BaseUtils;

import org.json.JSONObject;

/**
 * The game's activity. No game engine is part of this project: its content is an empty
 * FrameLayout, and what the plug-in hands to the game is logged.
 */
public class GameActivity extends Activity {
    private static final String TAG = "ENJOY_GAME";
    private static final long UPDATE_INTERVAL_MS = 5000;

    public static String s_uid = "";
    public static int s_registerDays = -1;
    public static int s_loginDays = -1;

    private static GameActivity sInstance;

    private GameApplication mApplication;
    private FrameLayout mFrameLayout;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mUpdate = new Runnable() {
        @Override
        public void run() {
            mApplication.getAdProvider().onUpdate(GameActivity.this);
            mHandler.postDelayed(this, UPDATE_INTERVAL_MS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = this;
        mApplication = GameApplication.getInstance();
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);

        JSONObject config = ConfigManager.getConfig();
        mApplication.getAccountProvider().onActivityCreate(this, savedInstanceState);
        mApplication.getPaymentGateway().init(mApplication, this, mApplication.getPaymentGateway().getID(),
                config.optJSONObject("PAYMENT"), new IPaymentCallback() {
                    @Override
                    public void onFinished(int result, int gatewayId, OrderInfo orderInfo) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("result", result);
                            json.put("gatewayId", gatewayId);
                            json.put("orderId", orderInfo == null ? null : orderInfo.orderId);
                            json.put("itemId", orderInfo == null ? null : orderInfo.itemId);
                        } catch (Exception e) {
                            Log.e(TAG, "Pay Callback Error => " + e, e);
                        }
                        callGameFunction("payCallback", json.toString());
                    }
                });
        mApplication.getAdProvider().onActivityCreate(this, savedInstanceState);
        JSONObject adConfig = mApplication.getAdProvider().getConfig().optJSONObject("AD_CONFIG");
        mApplication.getAdProvider().initAd(this, adConfig == null ? null : ADConfig.parse(adConfig));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mApplication.getAccountProvider().onActivityResume(this);
        mApplication.getPaymentGateway().onResume();
        mApplication.getAdProvider().onActivityResume(this);
        mHandler.postDelayed(mUpdate, UPDATE_INTERVAL_MS);
    }

    @Override
    protected void onPause() {
        mHandler.removeCallbacks(mUpdate);
        mApplication.getAccountProvider().onActivityPause(this);
        mApplication.getPaymentGateway().onPause();
        GameStatistics.save(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mApplication.getAccountProvider().onActivityDestroy(this);
        mApplication.getPaymentGateway().onDestroy();
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mApplication.getAccountProvider().onActivityResult(this, requestCode, resultCode, data);
        mApplication.getPaymentGateway().onActivityResult(requestCode, resultCode, data);
        PermissionHelper.onActivityResult(this);
    }

    public FrameLayout getFrameLayout() {
        return mFrameLayout;
    }

    public static String getCPID() {
        return BaseUtils.getCPID(GameApplication.getInstance());
    }

    public static void loginCallback(int result) {
        callGameFunction("loginCallback", String.valueOf(result));
    }

    public static void startValidate() {
        if (sInstance != null) {
            GameApplication.getInstance().getAccountProvider().doValidate(sInstance);
        }
    }

    /**
     * Hands a result to the game. No game engine is part of this project, so the call is logged.
     */
    public static void callGameFunction(String function, String arg) {
        Log.i(TAG, "callGameFunction => " + function + " : " + arg);
    }
}
