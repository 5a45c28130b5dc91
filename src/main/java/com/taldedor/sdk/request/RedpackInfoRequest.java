/*
 * Posts the game id to redpack/info along with the session's token and accountId; the answer fills
 * RedpackInfo.
 */
package com.taldedor.sdk.request;

import com.taldedor.sdk.entity.RedpackInfo;

/** The redpack activity of a game. */
public abstract class RedpackInfoRequest extends ApiRequest<RedpackInfo> {

    public RedpackInfoRequest(RedpackInfo response) {
        super(response);
    }

    public void request(String gameId) {
        post("redpack/info", "gameId", gameId);
    }
}
