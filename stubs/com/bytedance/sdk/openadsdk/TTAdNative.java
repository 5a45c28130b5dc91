/* Stand-in for the Pangle ads SDK (com.bytedance.sdk.openadsdk), which no registry serves: only the members this SDK calls. */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

/** Loads rewarded videos: ready at once once TTAdSdk.init was called, an error otherwise. */
public class TTAdNative {
    /** Error code reported when an ad is asked for before TTAdSdk.init. */
    static final int ERROR_NOT_INITIALISED = -1;

    TTAdNative() {
    }

    public interface RewardVideoAdListener {
        void onError(int errCode, String errMsg);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public void loadRewardVideoAd(AdSlot adSlot, final RewardVideoAdListener listener) {
        final boolean ready = TTAdSdk.config() != null;
        final TTRewardVideoAd ad = ready ? new TTRewardVideoAd(adSlot.codeId, adSlot.orientation) : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ready) {
                    listener.onRewardVideoAdLoad(ad);
                    listener.onRewardVideoCached(ad);
                } else {
                    listener.onError(ERROR_NOT_INITIALISED, "TTAdSdk.init was not called");
                }
            }
        });
    }
}
