/*
 * Stores a string under a key in the taldedor_cache preferences of the context that SdkManager
 * holds, then runs the optional callback.
 */
package com.taldedor.sdk.manager;

import android.content.Context;

/**
 * Keeps small values (SharedPreferences of the host's context).
 */
public class CacheManager {

    public interface Callback {
        void onResult();
    }

    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public void save(String key, String value, Callback callback) {
        SdkManager.getInstance().getContext().getSharedPreferences("taldedor_cache", Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
        // apply() writes to disk in the background, so the callback runs once the value is in
        // memory, not after the disk write.
        if (callback != null) {
            callback.onResult();
        }
    }
}
