/* Stand-in for the TapTap ads SDK (com.tapsdk.tapad), which no registry serves: only the members this SDK calls. */
package com.tapsdk.tapad;

import android.content.Context;

/** Entry point that hands out ad loaders. */
public final class TapAdManager {
    private static final TapAdManager INSTANCE = new TapAdManager();

    private TapAdManager() {
    }

    public static TapAdManager get() {
        return INSTANCE;
    }

    public TapAdNative createAdNative(Context context) {
        return new TapAdNative();
    }

    /** The stand-in's ads read nothing from the device, so there is no permission to ask for. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
