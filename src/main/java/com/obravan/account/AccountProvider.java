package com.obravan.account;

import android.content.Intent;
import android.os.Bundle;

import com.obravan.app.GameActivity;
import com.obravan.app.GameApplication;
import com.obravan.config.ConfigManager;

import org.json.JSONObject;

/**
 * A channel's account plug-in. The app creates it and hands it its lifecycle.
 */
public abstract class AccountProvider {
    private GameApplication mApplication;
    private GameActivity mActivity;

    public void onApplicationCreate(GameApplication application) {
        mApplication = application;
    }

    public void onActivityCreate(GameActivity activity, Bundle savedInstanceState) {
        mActivity = activity;
    }

    public GameActivity getActivity() {
        return mActivity;
    }

    /**
     * The config's ACCOUNT section, or null when it has none.
     */
    public JSONObject getConfig() {
        return ConfigManager.getConfig().optJSONObject("ACCOUNT");
    }

    public abstract void checkForUpdate(GameActivity activity);

    public abstract void onActivityResume(GameActivity activity);

    public abstract void onActivityPause(GameActivity activity);

    public abstract void onActivityDestroy(GameActivity activity);

    public abstract void onActivityResult(GameActivity activity, int requestCode, int resultCode, Intent data);

    public abstract void doValidate(GameActivity activity);

    public abstract void startLogin(GameActivity activity, String memberId, String userName, String password, int validateLevel);

    public abstract int checkRealNameAuth(GameActivity activity, String gameUserId);

    public abstract void reportUserInfo(GameActivity activity, String extendInfo);

    public abstract void callExtendInfoSubmit(GameActivity activity, String extendInfo, String level, String vip, String gcoin,
                                              String money, String gamehpye);

    public abstract AccountInfo getSDKAccountInfo();
}
