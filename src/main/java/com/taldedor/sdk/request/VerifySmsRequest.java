package com.taldedor.sdk.request;

import com.taldedor.sdk.entity.ApiResponse;
import com.taldedor.sdk.task.ApiTask;

/** Checks the code the SMS brought; the data is a ticket for the phone. */
public abstract class VerifySmsRequest extends ApiTask<ApiResponse> {

    public VerifySmsRequest(ApiResponse response) {
        super(response);
    }

    public void execute(String phone, String code, String mode) {
        post("sms/verify", "phone", phone, "code", code, "type", mode);
    }
}
