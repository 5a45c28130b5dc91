/*
 * Posts the game id to redpack/records; ApiRequest hands the answer to the subclass's onResult.
 */
package com.taldedor.sdk.request;

import com.taldedor.sdk.entity.RecordListResponse;

/** The user's records of a redpack activity. */
public abstract class RecordListRequest extends ApiRequest<RecordListResponse> {

    public RecordListRequest(RecordListResponse response) {
        super(response);
    }

    public void request(String gameId) {
        post("redpack/records", "gameId", gameId);
    }
}
