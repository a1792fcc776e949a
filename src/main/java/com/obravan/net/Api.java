package com.obravan.net;

import android.content.Context;
import android.util.Log;

import com.obravan.app.App;
import com.obravan.app.BaseGame;
import com.obravan.app.GameActivity;
import com.obravan.sdk.common.net.HttpUtils;

import org.json.JSONObject;

public class Api {
    private static final String TAG = "ENJOY_GAME";

    /**
     * Posts the channel player to the game server off the UI thread. The answer reaches the
     * listener on the UI thread.
     */
    public static void validate(Context context, final BaseGame.MyApiRequestListener listener,
                                String userName, String memberId, String password, String appId, int sdkAppKey,
                                String playerId, String openId, String unionId, String accessToken,
                                String playerName, String version) {
        final JSONObject request = new JSONObject();
        try {
            request.put("cpid", GameActivity.getCPID());
            request.put("username", userName);
            request.put("memberid", memberId);
            request.put("password", password);
            request.put("appid", appId);
            request.put("sdkappkey", sdkAppKey);
            request.put("playerid", playerId);
            request.put("openid", openId);
            request.put("unionid", unionId);
            request.put("accesstoken", accessToken);
            request.put("playername", playerName);
            request.put("ver", version);
        } catch (Exception e) {
            Log.e(TAG, "Api validate Error => " + e, e);
        }
        App.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject response = null;
                try {
                    String url = "http://" + Hosts.GAME_SERVER + "/validate";
                    if (App.IS_DEBUG_MODE) Log.d(TAG, "Api validate Request => " + url + " >> " + request);
                    response = new JSONObject(HttpUtils.doPost(url, 5 * 1000, 10 * 1000, request));
                    if (App.IS_DEBUG_MODE) Log.d(TAG, "Api validate Response => " + response);
                } catch (Exception e) {
                    Log.e(TAG, "Api validate Error => " + e, e);
                }
                final JSONObject result = response;
                App.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(result);
                    }
                }, 0);
            }
        });
    }
}
