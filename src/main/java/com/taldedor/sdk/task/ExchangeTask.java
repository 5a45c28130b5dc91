package com.taldedor.sdk.task;

import com.taldedor.sdk.base.ApiResponse;
import com.taldedor.sdk.manager.SdkManager;

/** Exchanges an amount of the user's money in the current game. */
public abstract class ExchangeTask extends ApiTask<ApiResponse> {

    public ExchangeTask(ApiResponse response) {
        super(response);
    }

    public void execute(String amount) {
        post("cash/exchange", "amount", amount, "gameId", SdkManager.getInstance().getCurrentGame());
    }
}
