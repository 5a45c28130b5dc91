/*
 * Thin wrappers over android.util.Log at debug, info and warning level, under one tag, that print
 * nothing unless the static isDebug flag has been set to true.
 */
package com.dalverex.Jp.utils;

import android.util.Log;

/**
 * 日志工具，isDebug 为 false 时不打印
 */
public class LogUtil {
    private static final String TAG = "game_sdk";
    public static boolean isDebug = false;

    public static void d(String msg) {
        if (isDebug) Log.d(TAG, msg);
    }

    public static void i(String msg) {
        if (isDebug) Log.i(TAG, msg);
    }

    public static void w(String msg) {
        if (isDebug) Log.w(TAG, msg);
    }
}
