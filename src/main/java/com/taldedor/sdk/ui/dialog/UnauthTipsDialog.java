/*
 * Prompt with two buttons: cancel closes it and tells LoginManager to cancel, and confirm opens
 * UnauthDetailDialog with true on the owner activity.
 */
package com.taldedor.sdk.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.taldedor.sdk.manager.LoginManager;
import com.taldedor.sdk.utils.ResourceUtils;

/**
 *	点击取消关闭提示，点击确定打开详情框
 */
public class UnauthTipsDialog extends com.taldedor.framework.base.BaseDialog {

    private TextView cancelButton, ensureButton;

    public UnauthTipsDialog(Activity activity) {
        super(activity,ResourceUtils.getStyle(activity,"PYWTheme_Widget_Dialog"));
        // Set before views are wired so the confirm click can open the detail dialog on this
        // activity.
        this.setOwnerActivity(activity);
        initViews();
    }

    private void initViews(){
        this.setContentView(ResourceUtils.getLayout(getContext(), "pywx_dialog_unauth_tips"));
        cancelButton=(TextView)this.findViewById(ResourceUtils.getId(getContext(), "pyw_btn_exit_cancel"));
        ensureButton=(TextView)this.findViewById(ResourceUtils.getId(getContext(), "pyw_btn_exit_ensure"));
        cancelButton.setOnClickListener(clickListener);
        ensureButton.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v==cancelButton){
                UnauthTipsDialog.this.dismiss();
                // Dismiss runs before cancelUnauth, so the prompt is already gone when the manager
                // reacts.
                LoginManager.getInstance().cancelUnauth();
            }else if(v==ensureButton){
                // The prompt itself stays open underneath the detail dialog.
                new UnauthDetailDialog(getOwnerActivity(), true).show();
            }
        }
    };
}
