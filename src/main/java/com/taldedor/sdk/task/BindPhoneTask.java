package com.taldedor.sdk.task;

import com.taldedor.sdk.base.ApiResponse;

/** Binds a phone to the user with the code the SMS brought. */
public abstract class BindPhoneTask extends ApiTask<ApiResponse> {

    public BindPhoneTask(ApiResponse response) {
        super(response);
    }

    public void execute(String phone, boolean isNewUser, String sms) {
        post("user/bindPhone", "phone", phone, "isNewUser", isNewUser ? "1" : "0", "code", sms);
    }
}
