/* Stand-in for the Reyun tracking SDK (com.reyun.tracking.sdk), which no registry serves: only the members this SDK calls. */
package com.reyun.tracking.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Keeps the app key, takes the events it is told of, and sends nothing anywhere. At init it
 * makes a device id for this install, kept in the SharedPreferences "tracking_standin".
 */
public final class Tracking {
    private static final String PREFS = "tracking_standin";
    private static final String KEY_DEVICE_ID = "device_id";

    private static volatile String appKey;
    private static volatile String channelId;
    private static volatile String deviceId = "";

    private Tracking() {
    }

    public static void preInit(Context context, String appKey) {
        Tracking.appKey = appKey;
    }

    public static synchronized void initWithKeyAndChannelId(Context context, InitParameters parameters) {
        appKey = parameters.appKey;
        channelId = parameters.channelId;
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, id).commit();
        }
        deviceId = id;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void setRegisterWithAccountID(String accountId) {
    }

    public static void setLoginSuccessBusiness(String accountId) {
    }

    /** Ends the session: the SDK is back to its state before init. */
    public static synchronized void exitSdk() {
        appKey = null;
        channelId = null;
        deviceId = "";
    }
}
