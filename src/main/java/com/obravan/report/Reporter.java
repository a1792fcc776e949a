/*
 * Builds JSON event reports that carry shared device, app-version and user fields, and sends them.
 * The reportNow overloads check EventReporter.isEnabled, build the base object with getReportJson,
 * and attach either a payload under "po" or a parameter array under "pa". They then hand the
 * object to EventReporter.reportSync and log any exception instead of throwing it. reportExitEvent
 * skips that path and posts straight to the event URL with session statistics. Ad callbacks go
 * through reportAdEvent, which turns selected ad event ids into codes offset from EVENT_AD, using
 * extras built by getAdEventParams.
 */
package com.obravan.report;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.obravan.account.GameUserProfile;
import com.obravan.app.App;
import com.obravan.app.GameActivity;
import com.obravan.app.GameApplication;
import com.obravan.app.GameStatistics;
import com.obravan.net.Hosts;
import com.obravan.sdk.common.net.HttpUtils;
import com.obravan.sdk.common.utils.BaseUtils;
import com.obravan.sdk.common.utils.GEOInfo;
import com.obravan.sdk.common.utils.GEOUtils;
import com.obravan.sdk.common.utils.NetworkUtils;
import com.obravan.sdk.common.utils.StrUtils;
import com.obravan.sdk.common.utils.UUIDUtils;
import com.obravan.updater.UpdateHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Reporter {
    private static final String TAG = "ENJOY_REPORT";

    /**
     * These values go into "eid". Ad events are sent as EVENT_AD plus the ad event id, so only
     * 200, 201, 203, 204 and 206 are produced.
     */
    public static final int EVENT_LAUNCH = 1;
    public static final int EVENT_EXIT = 2;
    public static final int EVENT_PERMISSION_REQUEST = 3;
    public static final int EVENT_PAY = 100;
    public static final int EVENT_AD = 200;
    public static final int EVENT_CHANNEL_SDK_ACCOUNT_LAUNCH = 601;
    public static final int EVENT_CHANNEL_SDK_ACCOUNT_RESULT = 602;


    public static void reportNow(int event) {
        // The enabled check comes first, so the JSON for a disabled event is never built.
        if (!EventReporter.isEnabled(event)) {
            return;
        }

        try {
            EventReporter.reportSync(getReportJson(event));
        } catch (Exception e) {
            Log.e(TAG, "Report Error => " + e, e);
        }
    }

    public static void reportNow(int event, JSONObject payload) {
        if (!EventReporter.isEnabled(event)) {
            return;
        }

        try {
            JSONObject reportJson = getReportJson(event);
            if (payload != null) {
                reportJson.put("po", payload);
            }

            EventReporter.reportSync(reportJson);
        } catch (Exception e) {
            Log.e(TAG, "Report Error => " + e, e);
        }
    }

    /**
     * The varargs are wrapped in a JSONArray, and the enabled check happens in the JSONArray
     * overload. With no arguments, an empty array is sent under "pa".
     */
    public static void reportNow(int event, Integer... params) {
        try {
            reportNow(event, new JSONArray(params));
        } catch (Exception e) {
            Log.e(TAG, "Report Error => " + e, e);
        }
    }

    public static void reportNow(int event, JSONArray params) {
        if (!EventReporter.isEnabled(event)) {
            return;
        }

        try {
            JSONObject reportJson = getReportJson(event);
            if (params != null) {
                reportJson.put("pa", params);
            }

            EventReporter.reportSync(reportJson);
        } catch (Exception e) {
            Log.e(TAG, "Report Error => " + e, e);
        }
    }

    /**
     * Only eid, cid, sid, osv, vc and vg are always set. Every other field is left out when it is
     * empty or not positive, so the report carries only known values.
     */
    public static JSONObject getReportJson(int event) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("eid", event);
        jsonObject.put("cid", BaseUtils.getCPID(GameApplication.getInstance()));
        jsonObject.put("sid", App.getSessionId());

        String did = BaseUtils.getDid(GameApplication.getInstance());
        if (!TextUtils.isEmpty(did)) {
            jsonObject.put("did", did);
        }

        String uuid = UUIDUtils.getUUID();
        if (!TextUtils.isEmpty(uuid)) {
            jsonObject.put("uuid", uuid);
        }

        jsonObject.put("osv", Build.VERSION.SDK_INT);
        if (!TextUtils.isEmpty(Build.BRAND)) {
            jsonObject.put("mb", Build.BRAND);
        }

        if (!TextUtils.isEmpty(Build.MODEL)) {
            jsonObject.put("mm", Build.MODEL);
        }

        int netType = NetworkUtils.getNetworkType();
        if (netType > 0) {
            jsonObject.put("nt", netType);
        }

        String no = NetworkUtils.getNetworkOperatorName();
        if (!TextUtils.isEmpty(no)) {
            jsonObject.put("no", no);
        }

        GEOInfo geo = GEOUtils.getLatestLocation(GameApplication.getInstance());
        if (geo != null && geo.getCityCode() > 0) {
            jsonObject.put("ct", geo.getCityCode());
        }

        // vo is added only when it differs from vc. For example, vc 120 with vo 125 sends both,
        // while equal values send only vc.
        int vc = BaseUtils.getVersionCode(GameApplication.getInstance());
        int vo = BaseUtils.getOTAVersion(GameApplication.getInstance());
        jsonObject.put("vc", vc);
        if (vo != vc) {
            jsonObject.put("vo", vo);
        }

        int vg = BaseUtils.getCurrentGameVersion(GameApplication.getInstance());
        int vr = UpdateHelper.getGameResourceVersion();
        jsonObject.put("vg", vg);
        // vr is added only when it is positive and differs from vg.
        if (vr > 0 && vr != vg) {
            jsonObject.put("vr", vr);
        }

        // The id comes from s_uid, with 0 passed as the fallback.
        long userId = StrUtils.getInt(GameActivity.s_uid, 0);
        long registerDays = GameActivity.s_registerDays;
        long loginDays = GameActivity.s_loginDays;

        GameUserProfile profile = GameUserProfile.getCurrentProfile();
        // If the activity id is valid (above 10000) and matches the profile, the larger day counts
        // win. For example, s_registerDays 3 against a profile value of 5 gives rd 5. If the
        // activity id is not valid, the profile replaces the id and both counts entirely.
        if (profile != null) {
            if (userId > 10000) {
                if (userId == profile.userId) {
                    registerDays = Math.max(profile.registerDays, registerDays);
                    loginDays = Math.max(profile.loginDays, loginDays);
                }
            } else {
                userId = profile.userId;
                registerDays = profile.registerDays;
                loginDays = profile.loginDays;
            }
        }

        // Ids of 10000 or below send no mid, rd or ld. Negative day counts are left out even when
        // the id is valid.
        if (userId > 10000) {
            jsonObject.put("mid", userId);
            if (registerDays >= 0) {
                jsonObject.put("rd", registerDays);
            }

            if (loginDays >= 0) {
                jsonObject.put("ld", loginDays);
            }
        }

        return jsonObject;
    }

    public static void reportExitEvent() {
        // This path does not call EventReporter.isEnabled. It posts directly to the event report
        // URL with 3000 and 5000 as the doPost limits.
        try {
            JSONObject reportJson = getReportJson(EVENT_EXIT);
            JSONObject statistics = GameStatistics.getCurStatistics();
            if (statistics != null) {
                JSONArray params = new JSONArray();
                // The "pa" order is launch count (default 1), then trt and rt, each divided by
                // 1000 with integer division, so 65432 becomes 65.
                params.put(statistics.optLong("lc", 1L));
                params.put(statistics.optLong("trt", 0L) / 1000);
                params.put(statistics.optLong("rt", 0L) / 1000);

                reportJson.put("pa", params);
            }

            if (App.IS_DEBUG_MODE) {
                Log.d(TAG, "Report Launch/Exit Event Request  => " + reportJson.toString());
            }

            String response = HttpUtils.doPost(Hosts.getEventReportUrl(), 3000, 5000, reportJson);

            if (App.IS_DEBUG_MODE) {
                Log.d(TAG, "Report Launch/Exit Event Response => " + response);
            }
        } catch (Exception e) {
            Log.e(TAG, "Report Launch/Exit Error => " + e, e);
        }
    }

    public static void reportAdEvent(int platform, int eventId, int unitId, String adId, Map<String, String> extra) {
        // only these ad callback events are reported
        boolean validate = false;
        // Only ad event ids 0, 1, 3, 4 and 6 are reported. Any other id returns without sending.
        switch (eventId) {
            case 0:
            case 1:
            case 3:
            case 4:
            case 6: {
                validate = true;
                break;
            }
        }

        if (!validate) {
            return;
        }

        long adPosTag = 0;
        long code = 0;
        String msg = null;
        // With null or empty extras, adPosTag and code stay 0 and msg stays null.
        if (extra != null && !extra.isEmpty()) {
            adPosTag = StrUtils.getLong(extra.get("adPosTag"));
            code = StrUtils.getLong(extra.get("code"));
            msg = extra.get("msg");
        }

        // The positions are fixed: platform, unitId, adPosTag, code, adId, then msg, which becomes
        // an empty string when absent.
        JSONArray params = new JSONArray();
        params.put(platform);
        params.put(unitId);
        params.put(adPosTag);
        params.put(code);
        params.put(adId);
        params.put(msg == null ? "" : msg);

        // For example, ad event id 3 is sent as event 203.
        reportNow(EVENT_AD + eventId, params);
    }

    public static Map<String, String> getAdEventParams(Integer adPosTag) {
        return getAdEventParams(adPosTag, null, null);
    }

    public static Map<String, String> getAdEventParams(Integer code, String msg) {
        return getAdEventParams(null, code, msg);
    }

    public static Map<String, String> getAdEventParams(Integer adPosTag, Integer code, String msg) {
        // Returns null when there is nothing to carry, and reportAdEvent then keeps its zero
        // defaults.
        if (adPosTag == null && code == null && StrUtils.isEmpty(msg)) {
            return null;
        }

        Map<String, String> params = new HashMap<>();
        if (adPosTag != null) {
            params.put("adPosTag", adPosTag.toString());
        }

        if (code != null) {
            params.put("code", code.toString());
        }

        if (StrUtils.isNotEmpty(msg)) {
            // The message is cut to at most 96 characters, which keeps the "pa" entry bounded.
            params.put("msg", StrUtils.trimToMaxLength(msg, 96));
        }

        return params;
    }
}
