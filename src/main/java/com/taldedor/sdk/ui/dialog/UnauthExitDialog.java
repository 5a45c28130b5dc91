/*
 * Non-cancelable dialog with two buttons: the cancel button ends the whole process, and the
 * confirm button opens UnauthDetailDialog with false, using the owner activity.
 */
package com.taldedor.sdk.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.taldedor.sdk.manager.SdkManager;
import com.taldedor.sdk.utils.LogUtils;
import com.taldedor.sdk.utils.ResourceUtils;

/**
 * 点击取消直接退出程序
 */
public class UnauthExitDialog extends com.taldedor.framework.base.BaseDialog {

    private TextView exitCancelButton,exitEnsureButton;

    public UnauthExitDialog(Activity activity) {
        super(activity, ResourceUtils.getStyle(activity,"PYWTheme_Widget_Dialog"));
        // Reads the session username for the log, so a session must exist when this dialog is
        // built.
        LogUtils.log("UnauthEndDialog"+ SdkManager.getInstance().getSession().getUsername());
        // Must be set before any click, because the confirm handler opens the detail dialog on
        // getOwnerActivity().
        this.setOwnerActivity(activity);
        initViews();
        this.setCancelable(false);
    }

    private void initViews(){
        this.setContentView(ResourceUtils.getLayout(getContext(), "pywx_dialog_unauth_end"));
        exitCancelButton=(TextView)this.findViewById(ResourceUtils.getId(getContext(), "pyw_btn_exit_cancel"));
        exitEnsureButton=(TextView)this.findViewById(ResourceUtils.getId(getContext(), "pyw_btn_exit_ensure"));
        exitCancelButton.setOnClickListener(clickListener);
        exitEnsureButton.setOnClickListener(clickListener);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initViews attaches it.
     */
    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v==exitCancelButton){
                // Ends the process immediately without dismissing the dialog first.
                System.exit(0);
            }else if(v==exitEnsureButton){
                new UnauthDetailDialog(getOwnerActivity(),false).show();
            }
        }
    };
}
