/* Stand-in for HMS BuoyClient (HMS is on no registry here): keeps whether the float window is shown. */
package com.huawei.hms.jos.games.buoy;

public class BuoyClient {
    private static boolean floatWindowVisible;

    public void showFloatWindow() {
        floatWindowVisible = true;
    }

    public void hideFloatWindow() {
        floatWindowVisible = false;
    }

    public static boolean isFloatWindowVisible() {
        return floatWindowVisible;
    }
}
