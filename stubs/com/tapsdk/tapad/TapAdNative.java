/* Stand-in for the TapTap ads SDK (com.tapsdk.tapad), which no registry serves: only the members this SDK calls. */
package com.tapsdk.tapad;

import android.os.Handler;
import android.os.Looper;

/** Loads rewarded videos: ready at once once TapAdSdk.init was called, an error otherwise. */
public class TapAdNative {
    /** Error code reported when an ad is asked for before TapAdSdk.init. */
    static final int ERROR_NOT_INITIALISED = -1;

    TapAdNative() {
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TapRewardVideoAd ad);

        void onRewardVideoCached(TapRewardVideoAd ad);
    }

    /**
     * Here only a missing init fails, while real loads can also fail over the network.
     */
    public void loadRewardVideoAd(AdRequest request, final RewardVideoAdListener listener) {
        final boolean ready = TapAdSdk.config() != null;
        final TapRewardVideoAd ad = ready ? new TapRewardVideoAd(request.spaceId) : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ready) {
                    listener.onRewardVideoAdLoad(ad);
                    listener.onRewardVideoCached(ad);
                } else {
                    listener.onError(ERROR_NOT_INITIALISED, "TapAdSdk.init was not called");
                }
            }
        });
    }
}
