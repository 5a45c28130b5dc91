package com.taldedor.sdk.request;

import com.taldedor.sdk.entity.ApiResponse;
import com.taldedor.sdk.entity.SmsResponse;
import com.taldedor.sdk.task.ApiTask;

/**
 * Sends a code by SMS to a phone, in both forms: execute(...) to onResponse, or, with an
 * SmsResponse, request(...) to onResult.
 */
public class SendSmsRequest extends ApiTask<ApiResponse> {

    public SendSmsRequest(ApiResponse response) {
        super(response);
    }

    public void execute(String phone, String type) {
        post("sms/send", "phone", phone, "type", type);
    }

    public void request(String phone, String type) {
        execute(phone, type);
    }

    @Override
    public void onResponse(ApiResponse response) {
        if (response instanceof SmsResponse) {
            onResult((SmsResponse) response);
        }
    }

    public void onResult(SmsResponse data) {
    }
}
