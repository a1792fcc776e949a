/*
 * Stand-in for HMS AccountAuthManager (HMS is on no registry here). Keeps the signed-in account in
 * memory: it is set when the sign-in screen's result Intent carries an account (EXTRA_* keys below).
 */
package com.huawei.hms.support.account;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

public class AccountAuthManager {
    /** Status of a silent sign-in (or a player request) while nobody is signed in. */
    public static final int STATUS_SIGN_IN_REQUIRED = 4001;
    /** Status of a sign-in result that carries no account (canceled screen, null Intent). */
    public static final int STATUS_SIGN_IN_CANCELED = 4002;

    /** Sign-in Intent extra (boolean): whether the params asked for an authorization code. */
    public static final String EXTRA_AUTHORIZATION_CODE_REQUESTED = "authorization_code_requested";
    /** Result Intent extra (String): the account id. Required: without it the sign-in is canceled. */
    public static final String EXTRA_ACCOUNT_ID = "account_id";
    /** Result Intent extra (String): the display name. */
    public static final String EXTRA_DISPLAY_NAME = "display_name";
    /** Result Intent extra (String): the avatar uri. */
    public static final String EXTRA_AVATAR_URI = "avatar_uri";
    /** Result Intent extra (boolean): the account is real-name verified. */
    public static final String EXTRA_REAL_NAME = "real_name";
    /** Result Intent extra (boolean): the account holder is an adult. */
    public static final String EXTRA_ADULT = "adult";

    private static AuthAccount signedInAccount;

    public static AccountAuthService getService(Context context, AccountAuthParams params) {
        return new AccountAuthService(context, params);
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT_ID);
        if (id == null) {
            return Task.failure(new ApiException(new Status(STATUS_SIGN_IN_CANCELED, null)));
        }
        signedInAccount = new AuthAccount(id, data.getStringExtra(EXTRA_DISPLAY_NAME),
                data.getStringExtra(EXTRA_AVATAR_URI), data.getBooleanExtra(EXTRA_REAL_NAME, false),
                data.getBooleanExtra(EXTRA_ADULT, false));
        return Task.success(signedInAccount);
    }

    public static AuthAccount getSignedInAccount() {
        return signedInAccount;
    }

    public static void signOut() {
        signedInAccount = null;
    }
}
