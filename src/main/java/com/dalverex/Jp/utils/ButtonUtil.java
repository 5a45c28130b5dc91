/*
 * Drops repeat taps: a tap counts as a fast double click only when the same view id was tapped
 * less than a second earlier.
 */
package com.dalverex.Jp.utils;

/**
 * 防止按钮连续点击
 */
public class ButtonUtil {
    private static final long INTERVAL = 1000;
    private static long lastClickTime;
    private static int lastViewId = -1;

    public static boolean isFastDoubleClick(int viewId) {
        long now = System.currentTimeMillis();
        boolean fast = viewId == lastViewId && now - lastClickTime < INTERVAL;
        lastClickTime = now;
        lastViewId = viewId;
        return fast;
    }
}
