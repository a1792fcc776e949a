/* Stand-in for HMS AntiAddictionCallback (HMS is on no registry here): told when the player must leave the game. */
package com.huawei.hms.jos;

public interface AntiAddictionCallback {
    void onExit();
}
