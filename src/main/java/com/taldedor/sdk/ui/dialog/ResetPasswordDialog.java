/*
 * Shows the phone and takes a new password. On confirm it sends the password, with the phone and
 * ticket, to the password reset call. The dialog closes only when the answer is a success;
 * otherwise the server's message is shown as a toast and the dialog stays open.
 */
package com.taldedor.sdk.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.taldedor.framework.base.BaseDialog;
import com.taldedor.sdk.request.SetPasswordRequest;
import com.taldedor.sdk.response.ApiResponse;
import com.taldedor.sdk.utils.ResourceUtils;
import com.taldedor.sdk.utils.ToastUtils;

/**
 * A new password for the user of a phone, with the ticket its checked SMS code gave; layout
 * pywx_dialog_reset_password.
 */
public class ResetPasswordDialog extends BaseDialog {

    public ResetPasswordDialog(Activity activity, String phone, String ticket) {
        // A style name that isn't found gives 0, and BaseDialog turns that into the default dialog
        // theme.
        super(activity, ResourceUtils.getStyle(activity, "PYWTheme_Widget_Dialog"));
        setContentView(ResourceUtils.getLayout(activity, "pywx_dialog_reset_password"));
        ((TextView) findViewById(ResourceUtils.getId(activity, "pyw_tv_phone"))).setText(phone);
        TextView passwordInput = (TextView) findViewById(ResourceUtils.getId(activity, "pyw_et_password"));
        findViewById(ResourceUtils.getId(activity, "pyw_btn_ensure")).setOnClickListener(v -> {
            // Because of trim(), a password made only of spaces counts as empty and is refused
            // before any request is sent.
            String password = passwordInput.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                ToastUtils.show("请填写新密码");
                return;
            }
            // Each tap builds a new request whose anonymous onResult holds this dialog, so
            // dismiss() closes the dialog, not the request.
            new SetPasswordRequest(new ApiResponse()) {
                @Override
                public void onResult(ApiResponse data) {
                    if (data.isSuccess()) {
                        ToastUtils.show("密码已重置");
                        dismiss();
                    } else {
                        ToastUtils.show(data.getMessage());
                    }
                }
            }.reset(phone, ticket, password);
        });
    }
}
