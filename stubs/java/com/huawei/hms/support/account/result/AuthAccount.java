/* Stand-in for HMS AuthAccount (HMS is on no registry here): the account a sign-in returned. */
package com.huawei.hms.support.account.result;

public class AuthAccount {
    private final String id;
    private final String displayName;
    private final String avatarUri;
    private final boolean realName;
    private final boolean adult;

    public AuthAccount(String id, String displayName, String avatarUri, boolean realName, boolean adult) {
        this.id = id;
        this.displayName = displayName;
        this.avatarUri = avatarUri;
        this.realName = realName;
        this.adult = adult;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAvatarUriString() {
        return avatarUri;
    }

    public boolean isRealName() {
        return realName;
    }

    public boolean isAdult() {
        return adult;
    }

    @Override
    public String toString() {
        return "AuthAccount{id=" + id + ", displayName=" + displayName + ", realName=" + realName
                + ", adult=" + adult + "}";
    }
}
