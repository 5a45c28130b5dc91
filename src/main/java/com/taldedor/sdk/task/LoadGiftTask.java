package com.taldedor.sdk.task;

import com.taldedor.sdk.response.GiftInfo;

/** The gift for binding a phone. */
public abstract class LoadGiftTask extends ApiTask<GiftInfo> {

    public LoadGiftTask(GiftInfo response) {
        super(response);
    }

    public void execute() {
        post("gift/info");
    }
}
