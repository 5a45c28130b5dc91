package com.taldedor.sdk.request;

import com.taldedor.sdk.response.ApiResponse;

/** Sets the user's password. */
public abstract class SetPasswordRequest extends ApiRequest<ApiResponse> {

    public SetPasswordRequest(ApiResponse response) {
        super(response);
    }

    /** With the code an SMS brought to the user's phone. */
    public void request(String password, String sms) {
        post("user/setPassword", "password", password, "code", sms);
    }

    /** Of the user of this phone, with the ticket that checking an SMS code gave. */
    public void reset(String phone, String ticket, String password) {
        post("user/resetPassword", "phone", phone, "ticket", ticket, "password", password);
    }
}
