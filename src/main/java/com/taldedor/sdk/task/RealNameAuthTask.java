package com.taldedor.sdk.task;

import com.taldedor.sdk.base.ApiResponse;

/** Gives the user's real name and id card number. */
public abstract class RealNameAuthTask extends ApiTask<ApiResponse> {

    public RealNameAuthTask(ApiResponse response) {
        super(response);
    }

    public void execute(String name, String idCard) {
        post("user/realName", "name", name, "idCard", idCard);
    }
}
