/*
 * Writes debug messages to Android's log under the tag taldedor.
 */
package com.taldedor.sdk.utils;

import android.util.Log;

public class LogUtils {

    public static void log(String message) {
        Log.d("taldedor", message);
    }
}
