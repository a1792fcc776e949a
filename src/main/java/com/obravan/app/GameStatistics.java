package com.obravan.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import com.obravan.sdk.common.utils.BaseUtils;

import org.json.JSONObject;

/**
 * Launch count and run times: lc, trt (all runs, ms) and rt (this run, ms).
 */
public class GameStatistics {
    private static long sStartTime = SystemClock.elapsedRealtime();
    private static long sPreviousTotal = 0;

    static void start(Context context) {
        sStartTime = SystemClock.elapsedRealtime();
        sPreviousTotal = prefs(context).getLong("total_run_time", 0L);
    }

    static void save(Context context) {
        prefs(context).edit().putLong("total_run_time", sPreviousTotal + runTime()).apply();
    }

    public static JSONObject getCurStatistics() {
        try {
            JSONObject statistics = new JSONObject();
            statistics.put("lc", BaseUtils.getLaunchCount());
            statistics.put("trt", sPreviousTotal + runTime());
            statistics.put("rt", runTime());
            return statistics;
        } catch (Exception e) {
            Log.e("ENJOY_GAME", "GameStatistics Error => " + e, e);
            return null;
        }
    }

    private static long runTime() {
        return SystemClock.elapsedRealtime() - sStartTime;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("statistics", Context.MODE_PRIVATE);
    }
}
