package com.taldedor.sdk.task;

import com.taldedor.sdk.base.ApiResponse;

/** Binds an alipay account (and the real name on it) to the user. */
public abstract class BindAlipayTask extends ApiTask<ApiResponse> {

    public BindAlipayTask(ApiResponse response) {
        super(response);
    }

    public void execute(String name, String alipay) {
        post("user/bindAlipay", "name", name, "alipay", alipay);
    }
}
