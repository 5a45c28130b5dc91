package com.taldedor.sdk.task;

import com.taldedor.sdk.response.SmsCodeResponse;

/** Sends a code by SMS to a phone. */
public abstract class SendSmsRequest extends ApiTask<SmsCodeResponse> {

    public SendSmsRequest(SmsCodeResponse response) {
        super(response);
    }

    public void execute(String phone, String type) {
        post("sms/send", "phone", phone, "type", type);
    }
}
