/* Stand-in for the ByteDance analytics SDK (com.bytedance.applog), which no registry serves: only the members this SDK calls. */
package com.bytedance.applog;

import android.content.Context;

/** Keeps the config it is started with and sends nothing anywhere. */
public final class AppLog {
    private static volatile InitConfig config;
    private static volatile boolean encryptAndCompress = true;

    private AppLog() {
    }

    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    public static void init(Context context, InitConfig config) {
        AppLog.config = config;
    }
}
