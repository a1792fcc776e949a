package com.obravan.updater;

import com.obravan.app.GameApplication;
import com.obravan.sdk.common.utils.StrUtils;
import com.obravan.sdk.common.utils.Utils;

public class UpdateHelper {

    /**
     * The version of the game resources an update installed, 0 when none.
     */
    public static int getGameResourceVersion() {
        return StrUtils.getInt(Utils.readPreference(GameApplication.getInstance(), "updater", "res_version"), 0);
    }
}
