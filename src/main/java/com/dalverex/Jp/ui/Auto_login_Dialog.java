/*
 * Shows a welcome dialog that cannot be cancelled and counts down to an automatic login. The
 * constructor builds the UI, filling the greeting from the saved login kind in the "LoginMemory"
 * preferences. It then starts a Timer whose ticks are posted to the UI thread; when the count
 * reaches zero it cancels the timer, calls auto_return(0) and dismisses. The switch-account button
 * cancels the timer, dismisses and calls auto_return(1). When the saved first-start flag is false,
 * the button also logs out and sets that flag back to true.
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
import android.widget.TextView;

import com.dalverex.Jp.utils.LogUtil;
import com.dalverex.Jp.utils.MResource;
import com.dalverex.Jp.utils.dalverexUtil;
import com.taptap.sdk.TapLoginHelper;

import java.util.Timer;
import java.util.TimerTask;

/**
 *自动登录页面
 */
public class Auto_login_Dialog {
    private Button btn_switch_account;
    private TextView tv_auto_login;
    private Activity mActivity;
    private AlertDialog mAlertDialog;
    /**
     * Static, so one Timer field is shared by all instances, and each InitData call overwrites it.
     */
    private static Timer timer;
    private TimerTask task;
    /**
     * The first tick runs at delay 0 and makes the count 2, the next makes it 1 a second later,
     * and the third makes it 0. The automatic login therefore fires about two seconds after the
     * start.
     */
    private int countdown = 3;
    private Auto_login_Dialog_listener mAuto_login_Dialog_listener;
    private SharedPreferences preferences;

    public Auto_login_Dialog(Activity activity,Auto_login_Dialog_listener auto_login_dialog_listener) {
        mAuto_login_Dialog_listener = auto_login_dialog_listener;
        // With a null listener the constructor stops here: mActivity stays null, no dialog is
        // shown and no timer starts.
        if (auto_login_dialog_listener == null) {
            LogUtil.i("mAuto_login_Dialog_listener==null");
            return;
        }
        mActivity = activity;
        InitUi();
        // InitUi runs first so that mAlertDialog exists before any tick can dismiss it.
        InitData();

    }

    /**
     * 自动登录计时器数据
     */
    public void InitData() {
        timer =new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // TimerTask.run executes on the Timer's own thread. Posting to the UI thread keeps
                // the counter change, the listener call and the dismiss on the main thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        countdown--;
                        if(countdown==0){
                            //倒计时到零自动登录
                            timer.cancel();
                            mAuto_login_Dialog_listener.auto_return(0);
                            mAlertDialog.dismiss();

                        }
                    }
                });

            }
        };
        //每间隔1秒执行一次任务
        timer.schedule(task, 0, 1000);

    }



    public void InitUi() {
        preferences =mActivity.getSharedPreferences("LoginMemory", Context.MODE_PRIVATE);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, MResource.getIdByName(mActivity, "style", "AlertDialog_PopupWindow"));
        builder.setTitle(null);
        //判断页面wh调用

        if (dalverexUtil.getInstance().isLandscape(mActivity)) {

            View view = LayoutInflater.from(mActivity).inflate(MResource.getIdByName(mActivity, "layout", "dialog_auto_login"), null);
            builder.setView(view);
            mAlertDialog = builder.create();
            mAlertDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
            //要在调用show之后设置
            mAlertDialog.show();
            Window window = mAlertDialog.getWindow();
            // 设置 dialog 的宽度
            if (window != null) {
                // On a 2400x1080 landscape screen this gives 2400 / 3 = 800 wide and 1080 * 2 / 3
                // = 720 high.
                window.setLayout(mActivity.getResources().getDisplayMetrics().widthPixels / 3, mActivity.getResources().getDisplayMetrics().heightPixels * 2 / 3);
            }

        } else {
            View view = LayoutInflater.from(mActivity).inflate(MResource.getIdByName(mActivity, "layout", "dialog_auto_login_ver"), null);
            builder.setView(view);
            mAlertDialog = builder.create();
            //要在调用show之后设置  ，不然无效
            mAlertDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
            mAlertDialog.show();
            Window window = mAlertDialog.getWindow();
            // 设置 dialog 的宽度
            if (window != null&&!dalverexUtil.getInstance().isLandscape(mActivity)) {
                // On a 1080x2400 portrait screen this gives 1080 * 2 / 3 = 720 wide and 2400 / 4 =
                // 600 high.
                window.setLayout(mActivity.getResources().getDisplayMetrics().widthPixels * 2 / 3, mActivity.getResources().getDisplayMetrics().heightPixels / 4);
            }
        }

        // With cancelling turned off, the back key cannot close the dialog; only the countdown or
        // the button ends it.
        mAlertDialog.setCancelable(false);

        base_listener();
    }


    private void base_listener() {
        btn_switch_account = (Button) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "btn_switch_account"));
        tv_auto_login = (TextView) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "tv_auto_login"));
        // Value "3" greets with Phone_num2 passed through changPhoneNumber. Any other value, or no
        // saved value, leaves the layout's default text in tv_auto_login.
        String Auto_login =preferences.getString("Auto_login", "");
        //1为手机登录 2为taptap登录
        if ("1".equals(Auto_login)) {
            String nike_name_phone = dalverexUtil.changPhoneNumber(preferences.getString("Phone_Num", ""));
            tv_auto_login.setText("欢迎回来，" + nike_name_phone);
        } else if("2".equals(Auto_login)) {
            String TapTapName =preferences.getString("TapTapName","");
            tv_auto_login.setText("欢迎回来，"+TapTapName);
        }else if("3".equals(Auto_login)){
            String Phone_num = dalverexUtil.changPhoneNumber(preferences.getString("Phone_num2",""));
            tv_auto_login.setText("欢迎回来，"+Phone_num);
        }

        //切换账号返回数据
        btn_switch_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is cancelled first so that no later tick counts down to the automatic
                // login after this manual choice.
                timer.cancel();
                mAlertDialog.dismiss();
                mAuto_login_Dialog_listener.auto_return(1);
                // FIRST_START defaults to true when absent. Only when it is stored as false does
                // the button log out and store true.
                boolean isFirstStart = preferences.getBoolean("FIRST_START", true);
                Log.d("game_sdk", "ssFirst: "+isFirstStart);
                if(!isFirstStart){
                    TapLoginHelper.logout();
                    preferences.edit();
                    preferences.edit().putBoolean("FIRST_START", true).apply();
                }
            }
        });
    }

    /**
     * 自动登录的接口，负责回调是否自动登录
     */
    public interface Auto_login_Dialog_listener {
        /**
         * Only 0, when the countdown finishes, and 1, when switch account is pressed, are passed
         * here.
         */
        public void auto_return(int code);
    }
}
