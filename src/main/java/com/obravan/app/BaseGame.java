package com.obravan.app;

import android.util.Log;

import com.obravan.account.GameUserProfile;

import org.json.JSONObject;

public class BaseGame {

    /**
     * Takes the game server's validate answer: {"code":1,"uid":…,"registerDays":…,"loginDays":…}.
     */
    public static class MyApiRequestListener {

        public void onResponse(JSONObject response) {
            if (response == null || response.optInt("code") != 1 || response.optLong("uid") <= 0) {
                Log.e("ENJOY_GAME", "Validate Failed => " + response);
                GameActivity.loginCallback(2);
                return;
            }
            GameUserProfile profile = new GameUserProfile(response.optLong("uid"),
                    response.optInt("registerDays", -1), response.optInt("loginDays", -1));
            GameActivity.s_uid = String.valueOf(profile.userId);
            GameActivity.s_registerDays = profile.registerDays;
            GameActivity.s_loginDays = profile.loginDays;
            GameUserProfile.setCurrentProfile(profile);
            GameActivity.loginCallback(1);
        }
    }
}
