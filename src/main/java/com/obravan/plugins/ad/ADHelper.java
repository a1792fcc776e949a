package com.obravan.plugins.ad;

import com.obravan.account.GameUserProfile;

public class ADHelper {

    /**
     * A config applies when it enables the ad type and the current user has registered at least
     * its "rd" days (a config without "rd" applies to everyone).
     */
    public static boolean checkAdConfigRules(GameUserProfile profile, int adType, ADConfig adConfig) {
        if (adConfig == null || !adConfig.isEnabled(adType)) {
            return false;
        }
        int minRegisterDays = adConfig.getMinRegisterDays();
        return minRegisterDays <= 0 || (profile != null && profile.registerDays >= minRegisterDays);
    }
}
