/* Stand-in for HMS AccountAuthParams (HMS is on no registry here): what a sign-in asks for. */
package com.huawei.hms.support.account.request;

public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM_GAME = new AccountAuthParams(false);

    private final boolean authorizationCodeRequested;

    AccountAuthParams(boolean authorizationCodeRequested) {
        this.authorizationCodeRequested = authorizationCodeRequested;
    }

    public boolean isAuthorizationCodeRequested() {
        return authorizationCodeRequested;
    }
}
