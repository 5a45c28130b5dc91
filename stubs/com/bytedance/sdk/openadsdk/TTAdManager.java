/* Stand-in for the Pangle ads SDK (com.bytedance.sdk.openadsdk), which no registry serves: only the members this SDK calls. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Hands out ad loaders; TTAdSdk.getAdManager() returns the one instance. */
public class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
