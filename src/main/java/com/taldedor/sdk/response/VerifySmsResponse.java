package com.taldedor.sdk.response;

import org.json.JSONObject;

/** Whether no user has the phone yet. */
public class VerifySmsResponse extends ApiResponse {

    public boolean isNewUser;

    @Override
    protected void read(JSONObject data) {
        isNewUser = data.optBoolean("isNewUser");
    }
}
