/*
 * Shows a non-cancelable confirmation dialog for switching accounts, sized to the screen
 * orientation. On confirm it logs out of the TapTap session if the stored first-start flag is
 * false. It then either resets that flag and notifies two logout listeners, or starts a background
 * restart loop. The constructor builds and shows the dialog in initUi before initData copies the
 * listener, the mode flag and the float view service from static fields of dalverexSDK. Confirm
 * clicks use those copies, taken once at construction. Close and cancel only dismiss.
 */
package com.dalverex.Jp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalverex.Jp.Listeners.OnLogOutListener;
import com.dalverex.core.dalverexSDK;
import com.dalverex.Jp.service.FloatViewService;
import com.dalverex.Jp.utils.MResource;
import com.dalverex.Jp.utils.dalverexUtil;
import com.taptap.sdk.TapLoginHelper;

public class Change_acount_dialog implements View.OnClickListener {
    private SharedPreferences preferences;
    private Activity mActivity;
    private AlertDialog mAlertDialog;
    private Button btn_confirm;
    /**
     * Chooses the confirm path: true notifies listeners, false restarts the app; it stays false if
     * reading the SDK statics throws.
     */
    private Boolean mCheckfuction = false;
    /**
     * The first comes from dalverexSDK, the second from the caller; confirm in listener mode calls
     * both, so both must be non-null then.
     */
    private OnLogOutListener mOnLogOutListener,mCallerLogOutListener;
    private TextView tv_cancel;
    private ImageView img_close;
    private FloatViewService floatViewService;

    public Change_acount_dialog(Activity activity,OnLogOutListener onLogOutListener) {
        this.mActivity = activity;
        mCallerLogOutListener = onLogOutListener;
        // initUi already shows the dialog, so constructing this object is enough to display it.
        initUi();
        initData();
    }

    public void initData() {
        try {
            mOnLogOutListener = dalverexSDK.mOnLogOutListener;
            mCheckfuction = dalverexSDK.mCheckfuction;
            floatViewService = dalverexSDK.mFloatViewService;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void initUi() {
        // Same "LoginMemory" preferences file that Change_psw_Dialog reads and writes.
        preferences = mActivity.getSharedPreferences("LoginMemory", Context.MODE_PRIVATE);
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(mActivity,MResource.getIdByName(mActivity, "style", "AlertDialog_PopupWindow"));
        builderSingle.setTitle(null);
        // Landscape uses one third of the width and two thirds of the height, e.g. 2400x1080 gives
        // 800x720; portrait uses two thirds of the width and a quarter of the height, e.g.
        // 1080x2400 gives 720x600.
        if (dalverexUtil.getInstance().isLandscape(mActivity)){
            builderSingle.setView(LayoutInflater.from(this.mActivity).inflate(MResource.getIdByName(this.mActivity, "layout", "dialog_change_acount"), null));
            mAlertDialog = builderSingle.create();
            mAlertDialog.getWindow().setGravity(Gravity.CENTER);
            // The size is set and views are looked up only after show, when the dialog's content
            // has been installed.
            mAlertDialog.show();
            Window window = mAlertDialog.getWindow();
            if (window != null) {
                window.setLayout(1 * mActivity.getResources().getDisplayMetrics().widthPixels / 3,
                        2 * mActivity.getResources().getDisplayMetrics().heightPixels / 3);
            }
        }else {
            builderSingle.setView(LayoutInflater.from(this.mActivity).inflate(MResource.getIdByName(this.mActivity, "layout", "dialog_change_acount_ver"), null));
            mAlertDialog = builderSingle.create();
            mAlertDialog.getWindow().setGravity(Gravity.CENTER);
            mAlertDialog.show();
            Window window = mAlertDialog.getWindow();
            if (window != null) {
                window.setLayout(2 * mActivity.getResources().getDisplayMetrics().widthPixels / 3,
                        1 * mActivity.getResources().getDisplayMetrics().heightPixels / 4);
            }
        }
        // Back and outside touches no longer close it, so only the three views below can.
        mAlertDialog.setCancelable(false);
        btn_confirm = (Button) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "btn_confirm"));
        img_close = (ImageView) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "img_close"));
        tv_cancel = (TextView) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "tv_cancel"));

        btn_confirm.setOnClickListener(this);
        img_close.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // IDs are resolved by name on each click and compared with the clicked view's ID.
        if (v.getId()==MResource.getIdByName(mActivity, "id", "img_close")){
            mAlertDialog.dismiss();
        }else if (v.getId()==MResource.getIdByName(mActivity, "id", "btn_confirm")){
            // FIRST_START defaults to true, so the TapTap logout runs only if false was stored
            // earlier.
            boolean isFirst = preferences.getBoolean("FIRST_START",true);
            Log.d("game_sdk", "onClick_isFirst: "+isFirst);
            if (!isFirst){
                TapLoginHelper.logout();
            }
            Log.d("game_sdk", "getCurrentAccessToken1: "+TapLoginHelper.getCurrentAccessToken());
            if (mCheckfuction){
                preferences.edit();
                // Storing true means a later confirm skips the TapTap logout until other code
                // stores false again.
                preferences.edit().putBoolean("FIRST_START",true).apply();
                mAlertDialog.dismiss();
                // Both listeners receive the same code "101" and message.
                mOnLogOutListener.click("101","用户点击切换账号");
                mCallerLogOutListener.click("101","用户点击切换账号");
            }else {
                // keeps restarting the app every 500 ms
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (true) {
                            try {
                                Thread.sleep(500);
                                dalverexUtil.restartApp(mActivity);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
        }else if (v.getId()==MResource.getIdByName(mActivity, "id", "tv_cancel")){
            mAlertDialog.dismiss();
        }
    }
}
