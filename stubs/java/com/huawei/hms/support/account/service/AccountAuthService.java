/* Stand-in for HMS AccountAuthService (HMS is on no registry here): signs in with the account kept in memory. */
package com.huawei.hms.support.account.service;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

public class AccountAuthService {
    /** Action of the sign-in screen's Intent. */
    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.action.SIGN_IN";

    private final Context context;
    private final AccountAuthParams params;

    public AccountAuthService(Context context, AccountAuthParams params) {
        this.context = context;
        this.params = params;
    }

    public Task<AuthAccount> silentSignIn() {
        AuthAccount account = AccountAuthManager.getSignedInAccount();
        if (account == null) {
            return Task.failure(new ApiException(new Status(AccountAuthManager.STATUS_SIGN_IN_REQUIRED, getSignInIntent())));
        }
        return Task.success(account);
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        // This stub aims the intent at the app's own package, so the app must handle
        // ACTION_SIGN_IN; real HMS opens HMS Core's sign-in screen.
        intent.setPackage(context.getPackageName());
        intent.putExtra(AccountAuthManager.EXTRA_AUTHORIZATION_CODE_REQUESTED, params.isAuthorizationCodeRequested());
        return intent;
    }
}
