package com.obravan.plugins.ad;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An ad setting from the server or the config: {"adid", "expire" (minutes), "splash" (0 off, 1
 * portrait, 2 portrait then landscape), "types" (enabled ad types, all when absent), "rd"
 * (minimum register days of the user it applies to), "ext" (extra settings)}.
 */
public class ADConfig {
    private final JSONObject json;

    private ADConfig(JSONObject json) {
        this.json = json;
    }

    public static ADConfig parse(JSONObject json) {
        return new ADConfig(json);
    }

    public String getAdId() {
        return json.optString("adid");
    }

    public int getExpireMinutes() {
        return json.optInt("expire", 0);
    }

    public int getSplashFlag() {
        return json.optInt("splash", 1);
    }

    public int getMinRegisterDays() {
        return json.optInt("rd", 0);
    }

    public JSONObject getExtConfig() {
        return json.optJSONObject("ext");
    }

    public boolean isEnabled(int adType) {
        JSONArray types = json.optJSONArray("types");
        if (types == null) {
            return true;
        }
        for (int i = 0; i < types.length(); i++) {
            if (types.optInt(i) == adType) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
