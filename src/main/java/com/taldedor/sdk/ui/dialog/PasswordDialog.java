/*
 * Collects a new password and an SMS code for the phone shown. The SMS button asks the server to
 * send a code to that phone. The ensure button posts the password and the code, and the dialog is
 * dismissed only if that succeeds. Both answers arrive on the main thread and are shown as toasts.
 */
package com.taldedor.sdk.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.taldedor.framework.base.BaseDialog;
import com.taldedor.sdk.entity.SmsResponse;
import com.taldedor.sdk.request.SendSmsRequest;
import com.taldedor.sdk.request.SetPasswordRequest;
import com.taldedor.sdk.response.ApiResponse;
import com.taldedor.sdk.utils.ResourceUtils;
import com.taldedor.sdk.utils.ToastUtils;

/**
 * Sets the signed-in user's password with a code sent by SMS to the phone; layout
 * pywx_dialog_password.
 */
public class PasswordDialog extends BaseDialog {

    private final String phone;
    private final TextView passwordInput;
    private final TextView smsInput;

    public PasswordDialog(Activity activity, String phone) {
        super(activity, ResourceUtils.getStyle(activity, "PYWTheme_Widget_Dialog"));
        this.phone = phone;
        setContentView(ResourceUtils.getLayout(activity, "pywx_dialog_password"));
        ((TextView) findViewById(ResourceUtils.getId(activity, "pyw_tv_phone"))).setText(phone);
        passwordInput = (TextView) findViewById(ResourceUtils.getId(activity, "pyw_et_password"));
        smsInput = (TextView) findViewById(ResourceUtils.getId(activity, "pyw_et_sms"));
        findViewById(ResourceUtils.getId(activity, "pyw_btn_sms")).setOnClickListener(v -> sendSms());
        findViewById(ResourceUtils.getId(activity, "pyw_btn_ensure")).setOnClickListener(v -> submit());
        findViewById(ResourceUtils.getId(activity, "pyw_btn_cancle")).setOnClickListener(v -> dismiss());
    }

    private void sendSms() {
        // The request is built with an SmsResponse because SendSmsRequest forwards only answers of
        // that type to onResult; with any other type, no toast would show.
        new SendSmsRequest(new SmsResponse()) {
            @Override
            public void onResult(SmsResponse data) {
                ToastUtils.show(data.isSuccess() ? "验证码已发送" : data.getMessage());
            }
        }.request(phone, "2");
    }

    private void submit() {
        String password = passwordInput.getText().toString().trim();
        String sms = smsInput.getText().toString().trim();
        // Both fields are trimmed first, so input of only spaces counts as empty and nothing is
        // posted.
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(sms)) {
            ToastUtils.show("请填写密码和验证码");
            return;
        }
        // No phone is posted here; the session's token and accountId, which ApiTask adds, identify
        // the user.
        new SetPasswordRequest(new ApiResponse()) {
            @Override
            public void onResult(ApiResponse data) {
                if (data.isSuccess()) {
                    ToastUtils.show("设置完成");
                    dismiss();
                } else {
                    ToastUtils.show(data.getMessage());
                }
            }
        }.request(password, sms);
    }
}
