package com.taldedor.sdk.request;

import com.taldedor.sdk.response.ApiResponse;

/** Receives a pack of the redpack activity into the user's money. */
public abstract class ReceiveRedpackRequest extends ApiRequest<ApiResponse> {

    public ReceiveRedpackRequest(ApiResponse response) {
        super(response);
    }

    public void request(String packId) {
        post("redpack/receive", "packId", packId);
    }
}
