package com.taldedor.sdk.utils;

import android.content.Context;
import android.widget.Toast;

import com.taldedor.sdk.manager.SdkManager;

/**
 * Shows a short toast with the context the host handed to SdkManager.init; called on the main thread.
 */
public class ToastUtils {

    public static void show(String text) {
        Context context = SdkManager.getInstance().getContext();
        if (context == null) {
            LogUtils.log("toast without a context: " + text);
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
