/*
 * Shows the loading layout in the dialog theme with the given message; the caller must dismiss it.
 */
package com.taldedor.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.taldedor.sdk.utils.ResourceUtils;

/** A wait with a message; layout pywx_dialog_loading. */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String message) {
        super(context, ResourceUtils.getStyle(context, "PYWTheme_Widget_Dialog"));
        setContentView(ResourceUtils.getLayout(context, "pywx_dialog_loading"));
        // The dialog is not cancelable, so the back key and taps outside leave it open.
        setCancelable(false);
        ((TextView) findViewById(ResourceUtils.getId(context, "pyw_tv_message"))).setText(message);
    }
}
