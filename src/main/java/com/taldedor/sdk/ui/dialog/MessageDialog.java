/*
 * Shows a title and a message, which show(title, message) sets just before display. The ensure
 * button dismisses the dialog.
 */
package com.taldedor.sdk.ui.dialog;

import android.app.Activity;
import android.widget.TextView;

import com.taldedor.framework.base.BaseDialog;
import com.taldedor.sdk.utils.ResourceUtils;

/** A title and a message; layout pywx_dialog_message. */
public class MessageDialog extends BaseDialog {

    public MessageDialog(Activity activity) {
        super(activity, ResourceUtils.getStyle(activity, "PYWTheme_Widget_Dialog"));
        setContentView(ResourceUtils.getLayout(activity, "pywx_dialog_message"));
        findViewById(ResourceUtils.getId(activity, "pyw_btn_ensure")).setOnClickListener(v -> dismiss());
    }

    /**
     * The texts are set again on each call, so one dialog can be shown repeatedly with new texts.
     */
    public void show(String title, String message) {
        ((TextView) findViewById(ResourceUtils.getId(getContext(), "pyw_tv_title"))).setText(title);
        ((TextView) findViewById(ResourceUtils.getId(getContext(), "pyw_tv_message"))).setText(message);
        show();
    }
}
