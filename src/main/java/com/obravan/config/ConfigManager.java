package com.obravan.config;

import android.content.Context;
import android.util.Log;

import com.obravan.app.GameApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * The app's settings, read once per application from assets/config.json.
 */
public class ConfigManager {
    private static final String TAG = "ENJOY_GAME";

    private static Context sContext;
    private static JSONObject sConfig;

    public static synchronized JSONObject getConfig() {
        Context context = GameApplication.getInstance();
        if (sConfig == null || sContext != context) {
            sContext = context;
            sConfig = load(context);
        }
        return sConfig;
    }

    private static JSONObject load(Context context) {
        try (InputStream in = context.getAssets().open("config.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            Log.e(TAG, "ConfigManager load Error => " + e, e);
            return new JSONObject();
        }
    }
}
