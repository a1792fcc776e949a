package com.obravan.net;

import org.json.JSONObject;

/**
 * Server addresses (host:port), taken from the config's HOSTS section at start.
 */
public class Hosts {
    public static String GAME_SERVER;
    public static String PAY_SERVER;
    public static String REPORT_SERVER;

    public static void init(JSONObject config) {
        JSONObject hosts = config.optJSONObject("HOSTS");
        if (hosts == null) {
            hosts = new JSONObject();
        }
        GAME_SERVER = hosts.optString("GAME_SERVER");
        PAY_SERVER = hosts.optString("PAY_SERVER", GAME_SERVER);
        REPORT_SERVER = hosts.optString("REPORT_SERVER", GAME_SERVER);
    }

    public static String getEventReportUrl() {
        return "http://" + REPORT_SERVER + "/report";
    }
}
