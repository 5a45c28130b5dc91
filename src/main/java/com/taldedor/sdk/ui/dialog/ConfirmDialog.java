/*
 * Shows the confirm layout. The ensure button only calls the listener set by setOnConfirmListener,
 * and the cancel button dismisses the dialog.
 */
package com.taldedor.sdk.ui.dialog;

import android.app.Activity;

import com.taldedor.framework.base.BaseDialog;
import com.taldedor.sdk.listener.OnConfirmListener;
import com.taldedor.sdk.utils.ResourceUtils;

/** Asks the player to confirm; layout pywx_dialog_confirm. The ensure button tells the listener. */
public class ConfirmDialog extends BaseDialog {

    private OnConfirmListener onConfirmListener;

    public ConfirmDialog(Activity activity, int theme) {
        super(activity, theme);
        setContentView(ResourceUtils.getLayout(activity, "pywx_dialog_confirm"));
        // The dialog stays open after a confirm. If no listener is set, the press does nothing.
        findViewById(ResourceUtils.getId(activity, "pyw_btn_ensure")).setOnClickListener(v -> {
            if (onConfirmListener != null) {
                onConfirmListener.onConfirm();
            }
        });
        findViewById(ResourceUtils.getId(activity, "pyw_btn_cancle")).setOnClickListener(v -> dismiss());
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }
}
