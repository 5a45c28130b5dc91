/*
 * Asks for a real name and an id card number and posts them with RealNameAuthTask. Success marks
 * the session as real-name authed and dismisses the dialog; failure shows the server's message in
 * the tips text. When the dialog is not closable, back is disabled and the close button is hidden,
 * so only a successful check closes it.
 */
package com.taldedor.sdk.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taldedor.framework.base.BaseDialog;
import com.taldedor.sdk.base.ApiResponse;
import com.taldedor.sdk.manager.SdkManager;
import com.taldedor.sdk.task.RealNameAuthTask;
import com.taldedor.sdk.utils.ResourceUtils;

/**
 * The real-name check the player put off: name and id card number; closable or not. Layout
 * pywx_dialog_unauth_detail.
 */
public class UnauthDetailDialog extends BaseDialog {

    private final TextView nameInput;
    private final TextView idCardInput;
    private final TextView tipsText;

    public UnauthDetailDialog(Activity activity, boolean closable) {
        super(activity, ResourceUtils.getStyle(activity, "PYWTheme_Widget_Dialog"));
        setContentView(ResourceUtils.getLayout(activity, "pywx_dialog_unauth_detail"));
        // closable sets both this and the close button's visibility below, so the back key and the
        // button always agree.
        setCancelable(closable);
        nameInput = (TextView) findViewById(ResourceUtils.getId(activity, "pyw_et_name"));
        idCardInput = (TextView) findViewById(ResourceUtils.getId(activity, "pyw_et_idcard"));
        tipsText = (TextView) findViewById(ResourceUtils.getId(activity, "pyw_tv_tips"));
        View closeButton = findViewById(ResourceUtils.getId(activity, "pyw_btn_close"));
        closeButton.setVisibility(closable ? View.VISIBLE : View.GONE);
        closeButton.setOnClickListener(v -> dismiss());
        findViewById(ResourceUtils.getId(activity, "pyw_btn_ensure")).setOnClickListener(v -> submit());
    }

    private void submit() {
        String name = nameInput.getText().toString().trim();
        String idCard = idCardInput.getText().toString().trim();
        // Trimmed empty input shows a tip inside the dialog instead of posting.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
            tipsText.setText("请填写真实姓名和身份证号");
            return;
        }
        new RealNameAuthTask(new ApiResponse()) {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.isSuccess()) {
                    // The session is marked authed only when the answer reports success.
                    SdkManager.getInstance().getSession().setRealNameAuthed(true);
                    dismiss();
                } else {
                    tipsText.setText(response.getMessage());
                }
            }
        }.execute(name, idCard);
    }
}
