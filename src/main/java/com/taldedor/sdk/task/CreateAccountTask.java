/*
 * Posts the username and a caller-given token to account/create. That token overrides the
 * session's, while accountId still comes from the session.
 */
package com.taldedor.sdk.task;

import com.taldedor.sdk.base.ApiResponse;

/** Adds a game account to the user. */
public abstract class CreateAccountTask extends ApiTask<ApiResponse> {

    public CreateAccountTask(ApiResponse response) {
        super(response);
    }

    public void execute(String account, String token) {
        post("account/create", "username", account, "token", token);
    }
}
