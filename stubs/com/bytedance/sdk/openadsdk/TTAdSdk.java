/* Stand-in for the Pangle ads SDK (com.bytedance.sdk.openadsdk), which no registry serves: only the members this SDK calls. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Records the config it is given; start() succeeds once init was called. */
public final class TTAdSdk {
    /** Error code start() reports when init was not called. */
    static final int ERROR_NOT_INITIALISED = -1;

    private static final TTAdManager AD_MANAGER = new TTAdManager();
    private static volatile TTAdConfig config;
    private static volatile boolean started;

    private TTAdSdk() {
    }

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config) {
        if (context == null || config == null) {
            throw new IllegalArgumentException("context and config can not be null");
        }
        TTAdSdk.config = config;
    }

    public static void start(final Callback callback) {
        final boolean ok = config != null;
        if (ok) {
            started = true;
        }
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.success();
                } else {
                    callback.fail(ERROR_NOT_INITIALISED, "TTAdSdk.init was not called");
                }
            }
        });
    }

    public static boolean isInitSuccess() {
        return config != null && started;
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    static TTAdConfig config() {
        return config;
    }
}
