/*
 * Builds and shows, in the constructor itself, a non-cancelable dialog with the current account
 * and whether points payment is on, both read from the "LoginMemory" preferences. The account text
 * depends on Auto_login. Value "1" uses Phone_Num and value "3" uses Phone_num2, both passed
 * through changPhoneNumber. Value "2" uses TapTapName as stored, and any other value leaves it
 * blank. The only control, btn_close, dismisses the dialog.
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

import com.dalverex.Jp.utils.LogUtil;
import com.dalverex.Jp.utils.MResource;
import com.dalverex.Jp.utils.dalverexUtil;

/**
 * 我的钱包：当前账号与积分开关
 */
public class Wallet_dialog {

    private Activity mActivity;
    private AlertDialog mAlertDialog;
    private SharedPreferences preferences;
    private TextView tv_wallet_account;
    private TextView tv_wallet_jifen;
    private Button btn_close;

    public Wallet_dialog(Activity activity) {
        this.mActivity = activity;
        initUi();
    }

    public void initUi() {
        preferences = mActivity.getSharedPreferences("LoginMemory", Context.MODE_PRIVATE);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mActivity, MResource.getIdByName(mActivity, "style", "AlertDialog_PopupWindow"));
        mBuilder.setTitle(null);
        mBuilder.setView(LayoutInflater.from(mActivity).inflate(MResource.getIdByName(mActivity, "layout", "dialog_wallet"), null));
        mAlertDialog = mBuilder.create();
        mAlertDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        // Sized after show(), once the dialog's window exists and is attached.
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        if (window != null) {
            int width = mActivity.getResources().getDisplayMetrics().widthPixels;
            int height = mActivity.getResources().getDisplayMetrics().heightPixels;
            if (dalverexUtil.getInstance().isLandscape(mActivity)) {
                // Landscape takes half of each side, e.g. 2340x1080 gives 1170x540.
                window.setLayout(width / 2, height / 2);
            } else {
                // Portrait multiplies before dividing, e.g. 1080x2340 gives 1080*5/6 = 900 by 780.
                window.setLayout(width * 5 / 6, height / 3);
            }
        }
        // The back key and outside touches cannot close it, so btn_close must exist in
        // dialog_wallet.
        mAlertDialog.setCancelable(false);

        tv_wallet_account = mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "tv_wallet_account"));
        tv_wallet_jifen = mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "tv_wallet_jifen"));
        btn_close = mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "btn_close"));

        String account = "";
        // With the key missing this is "", no branch matches, and the label shows with an empty
        // account.
        String auto_login = preferences.getString("Auto_login", "");
        if ("1".equals(auto_login)) {//手机号登录
            account = dalverexUtil.changPhoneNumber(preferences.getString("Phone_Num", ""));
        } else if ("2".equals(auto_login)) {//taptap
            account = preferences.getString("TapTapName", "");
        } else if ("3".equals(auto_login)) {//账号密码登录
            account = dalverexUtil.changPhoneNumber(preferences.getString("Phone_num2", ""));
        }
        // Only the exact string "1" counts as on; a missing key or any other value shows the "not
        // enabled" text.
        String show_jifen = preferences.getString("show_jifen", "");
        // Logs the raw values that decided both lines, so a wrong display can be traced to the
        // stored preferences.
        LogUtil.d("Wallet_dialog: Auto_login=" + auto_login + " show_jifen=" + show_jifen);
        tv_wallet_account.setText("当前账号：" + account);
        tv_wallet_jifen.setText("积分支付：" + ("1".equals(show_jifen) ? "已开启" : "未开启"));

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
    }
}
