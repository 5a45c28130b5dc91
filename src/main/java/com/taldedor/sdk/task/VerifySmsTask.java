package com.taldedor.sdk.task;

import com.taldedor.sdk.response.VerifySmsResponse;

/** Whether no user has this phone yet (the code is checked when binding). */
public abstract class VerifySmsTask extends ApiTask<VerifySmsResponse> {

    public VerifySmsTask(VerifySmsResponse response) {
        super(response);
    }

    public void execute(String phone) {
        post("user/checkPhone", "phone", phone);
    }
}
