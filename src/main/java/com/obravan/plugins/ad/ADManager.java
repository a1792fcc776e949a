package com.obravan.plugins.ad;

import android.util.Log;

import com.obravan.app.App;
import com.obravan.app.GameActivity;
import com.obravan.report.Reporter;

import java.util.Map;

import org.json.JSONObject;

public class ADManager {
    private static final ADManager INSTANCE = new ADManager();

    public static ADManager getInstance() {
        return INSTANCE;
    }

    /**
     * Hands an ad event to the game and to the event report (off the UI thread).
     *
     * @param event 1 failed, 2 loaded, 3 shown, 4 clicked, 5 closed, 6 rewarded
     */
    public void onAdEvent(final int adType, final int event, final int providerId, final String adId, final Map<String, String> extra) {
        try {
            JSONObject json = new JSONObject();
            json.put("adType", adType);
            json.put("event", event);
            json.put("providerId", providerId);
            json.put("adId", adId);
            GameActivity.callGameFunction("onAdEvent", json.toString());
        } catch (Exception e) {
            Log.e("ENJOY_AD", "ADManager onAdEvent Error => " + e, e);
        }
        App.execute(new Runnable() {
            @Override
            public void run() {
                Reporter.reportAdEvent(providerId, event, adType, adId, extra);
            }
        });
    }
}
