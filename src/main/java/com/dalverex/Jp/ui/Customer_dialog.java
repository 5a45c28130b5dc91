/*
 * Builds and shows, in the constructor itself, a non-cancelable dialog with four contact lines.
 * Each line is read from the "LoginMemory" preferences under the keys account, pay, game and qq,
 * and shown after its label. The close button is the only control and just dismisses the dialog.
 */
package com.dalverex.Jp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dalverex.Jp.utils.MResource;
import com.dalverex.Jp.utils.dalverexUtil;

/**
 * 联系客服：显示 Float_Dialog 获取并保存的客服信息
 */
public class Customer_dialog {

    private Activity mActivity;
    private AlertDialog mAlertDialog;
    private SharedPreferences preferences;
    private Button btn_close;

    public Customer_dialog(Activity activity) {
        this.mActivity = activity;
        initUi();
    }

    public void initUi() {
        preferences = mActivity.getSharedPreferences("LoginMemory", Context.MODE_PRIVATE);
        // Style, layout and ids are looked up by name through MResource at run time, not through
        // generated R fields.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mActivity, MResource.getIdByName(mActivity, "style", "AlertDialog_PopupWindow"));
        mBuilder.setTitle(null);
        mBuilder.setView(LayoutInflater.from(mActivity).inflate(MResource.getIdByName(mActivity, "layout", "dialog_customer"), null));
        mAlertDialog = mBuilder.create();
        mAlertDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        // The window is sized only after show(), once the dialog's window exists and is attached.
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        if (window != null) {
            int width = mActivity.getResources().getDisplayMetrics().widthPixels;
            int height = mActivity.getResources().getDisplayMetrics().heightPixels;
            if (dalverexUtil.getInstance().isLandscape(mActivity)) {
                // Landscape takes half the width by two thirds of the height, e.g. 2340x1080 gives
                // 1170x720.
                window.setLayout(width / 2, height * 2 / 3);
            } else {
                // Portrait multiplies before dividing, e.g. 1080x2340 gives 1080*5/6 = 900 by 780.
                window.setLayout(width * 5 / 6, height / 3);
            }
        }
        // The back key and outside touches cannot close the dialog, so btn_close must be present
        // in the layout.
        mAlertDialog.setCancelable(false);

        setText("tv_customer_account", "客服QQ群：", "account");
        setText("tv_customer_pay", "我要充值：", "pay");
        setText("tv_customer_game", "游戏反馈：", "game");
        setText("tv_customer_qq", "客服QQ：", "qq");

        btn_close = mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "btn_close"));
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
    }

    /**
     * A key that was never saved shows the label alone; an id missing from the layout leaves tv
     * null and the setText call throws.
     */
    private void setText(String id, String label, String key) {
        TextView tv = mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", id));
        tv.setText(label + preferences.getString(key, ""));
    }
}
