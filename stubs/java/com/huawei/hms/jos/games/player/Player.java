/* Stand-in for HMS Player (HMS is on no registry here): the game player of a signed-in account. */
package com.huawei.hms.jos.games.player;

public class Player {
    private final String playerId;
    private final String openId;
    private final String unionId;
    private final String accessToken;
    private final String displayName;

    public Player(String playerId, String openId, String unionId, String accessToken, String displayName) {
        this.playerId = playerId;
        this.openId = openId;
        this.unionId = unionId;
        this.accessToken = accessToken;
        this.displayName = displayName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getDisplayName() {
        return displayName;
    }
}
