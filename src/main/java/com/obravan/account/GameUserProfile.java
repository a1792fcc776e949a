package com.obravan.account;

/**
 * The game user that the game server validated last.
 */
public class GameUserProfile {
    private static GameUserProfile sCurrentProfile;

    public final long userId;
    public final int registerDays;
    public final int loginDays;

    public GameUserProfile(long userId, int registerDays, int loginDays) {
        this.userId = userId;
        this.registerDays = registerDays;
        this.loginDays = loginDays;
    }

    public static GameUserProfile getCurrentProfile() {
        return sCurrentProfile;
    }

    public static void setCurrentProfile(GameUserProfile profile) {
        sCurrentProfile = profile;
    }
}
