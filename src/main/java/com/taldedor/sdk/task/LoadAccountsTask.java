/*
 * Posts the username and a caller-given token to account/list, overriding the session's token. The
 * answer fills AccountListResponse with the accounts.
 */
package com.taldedor.sdk.task;

import com.taldedor.sdk.response.AccountListResponse;

/** The user's game accounts. */
public abstract class LoadAccountsTask extends ApiTask<AccountListResponse> {

    public LoadAccountsTask(AccountListResponse response) {
        super(response);
    }

    public void execute(String account, String token) {
        post("account/list", "username", account, "token", token);
    }
}
