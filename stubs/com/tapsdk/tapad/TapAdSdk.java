/* Stand-in for the TapTap ads SDK (com.tapsdk.tapad), which no registry serves: only the members this SDK calls. */
package com.tapsdk.tapad;

import android.content.Context;

/** Records the config it is started with; ads load only after init. */
public final class TapAdSdk {
    private static volatile TapAdConfig config;

    private TapAdSdk() {
    }

    public static void init(Context context, TapAdConfig config) {
        if (context == null || config == null) {
            throw new IllegalArgumentException("context and config can not be null");
        }
        TapAdSdk.config = config;
    }

    static TapAdConfig config() {
        return config;
    }
}
