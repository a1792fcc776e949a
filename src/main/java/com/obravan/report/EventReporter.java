/*
 * Decides from the config which event codes may be reported, and posts a report body synchronously
 * to the event report URL.
 */
package com.obravan.report;

import android.util.Log;

import com.obravan.app.App;
import com.obravan.config.ConfigManager;
import com.obravan.net.Hosts;
import com.obravan.sdk.common.net.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventReporter {
    private static final String TAG = "ENJOY_REPORT";

    /**
     * Every event is reported unless the config lists it in REPORT_DISABLED_EVENTS.
     */
    public static boolean isEnabled(int event) {
        JSONArray disabled = ConfigManager.getConfig().optJSONArray("REPORT_DISABLED_EVENTS");
        if (disabled != null) {
            for (int i = 0; i < disabled.length(); i++) {
                // optInt yields 0 for an entry that is not a number, so such an entry matches
                // event 0.
                if (disabled.optInt(i) == event) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Posts the report on the calling thread.
     */
    public static void reportSync(JSONObject reportJson) throws Exception {
        if (App.IS_DEBUG_MODE) Log.d(TAG, "Report Request => " + reportJson);
        // Connect timeout is 3000 ms and read timeout 5000 ms. Network or HTTP errors from doPost
        // propagate to the caller, and the response is only logged in debug mode.
        String response = HttpUtils.doPost(Hosts.getEventReportUrl(), 3000, 5000, reportJson);
        if (App.IS_DEBUG_MODE) Log.d(TAG, "Report Response => " + response);
    }
}
