package com.obravan.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.obravan.account.AccountProvider;
import com.obravan.account.provider.HuaweiAccountProvider;
import com.obravan.config.ConfigManager;
import com.obravan.net.Hosts;
import com.obravan.payment.PaymentGateway;
import com.obravan.payment.gateway.HuaweiGateway;
import com.obravan.plugins.ad.ADProvider;
import com.obravan.plugins.ad.provider.HuaweiAdProvider;

import org.json.JSONObject;

public class GameApplication extends Application {
    private static GameApplication sInstance;

    private AccountProvider mAccountProvider;
    private ADProvider mAdProvider;
    private PaymentGateway mPaymentGateway;

    public static GameApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        JSONObject config = ConfigManager.getConfig();
        App.IS_DEBUG_MODE = config.optBoolean("DEBUG", false);
        Hosts.init(config);

        SharedPreferences preferences = getSharedPreferences("app", Context.MODE_PRIVATE);
        preferences.edit().putInt("launch_count", preferences.getInt("launch_count", 0) + 1).apply();
        GameStatistics.start(this);

        mAccountProvider = new HuaweiAccountProvider();
        mAdProvider = new HuaweiAdProvider();
        mPaymentGateway = new HuaweiGateway();
        mAccountProvider.onApplicationCreate(this);
        mAdProvider.onApplicationCreate(this);
    }

    public AccountProvider getAccountProvider() {
        return mAccountProvider;
    }

    public ADProvider getAdProvider() {
        return mAdProvider;
    }

    public PaymentGateway getPaymentGateway() {
        return mPaymentGateway;
    }
}
