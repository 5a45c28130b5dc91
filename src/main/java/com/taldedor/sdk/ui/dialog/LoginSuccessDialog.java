/*
 * Shows a top-anchored, non-cancelable welcome banner after login and closes it after 1.5 seconds.
 * The constructor sets up the views, reports the login event, schedules the dismiss and then sends
 * the login-success notification, which fires at once rather than when the banner closes.
 */
package com.taldedor.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

import com.taldedor.sdk.cookie.UserInfo;
import com.taldedor.sdk.manager.EventTracker;
import com.taldedor.sdk.manager.LoginManager;
import com.taldedor.sdk.manager.SdkManager;
import com.taldedor.sdk.utils.ResourceUtils;

/**
 * 	登陆成功提示框
 */
public class LoginSuccessDialog extends Dialog{

    private Activity activity;

    private String userName;

    private TextView accountText;
    
    public LoginSuccessDialog(Activity activity,String userName) {
        super(activity,ResourceUtils.getStyle(activity,"PYWTheme_Widget_Dialog"));
        this.setContentView(ResourceUtils.getLayout(getContext(), "pywx_top"));
        this.setCancelable(false);
        this.activity = activity;
        this.userName = userName;
        initViews();
        reportLogin();
        // The no-argument Handler posts to the constructing thread's Looper, so this constructor
        // must run on a thread that has one, normally the main thread.
        new Handler().postDelayed(new Runnable(){
            public void run(){
            	dismiss();
            }
        },1500);
        LoginManager.getInstance().notifyLoginSuccess();
    }

    private void initViews(){
    	getWindow().setGravity(Gravity.TOP);
    	getWindow().getDecorView().setPadding(0, dpToPx(50), 0, 0);
    	getWindow().setWindowAnimations(ResourceUtils.getStyle(activity,"PYWThem_LoginningDialog_Anim"));
    	accountText=(TextView)findViewById(ResourceUtils.getId(getContext(), "pyw_tv_account_name"));
    	UserInfo userInfo=SdkManager.getInstance().getSession();
    	// For phone logins the masked phone replaces the given name, e.g. 13812345678 becomes
    	// 138****5678; text without eleven consecutive digits stays unchanged.
    	if(userInfo.getLoginType()==UserInfo.LOGIN_PHONE){
    	    this.userName = userInfo.getPhone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        }
        accountText.setText(userName+"，欢迎进入游戏");
    }

    /**
     * dp转成px
     */
    public int dpToPx(int dp) {
        float density = this.activity.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: at density 2.75, 50 dp gives 137.5 + 0.5
        // = 138 px.
        return (int) (dp * density + 0.5f);
    }
    
    private void reportLogin(){
    	Bundle bundle=new Bundle();
    	bundle.putSerializable("sdk_extra_user", SdkManager.getInstance().getSession());
    	EventTracker.track(1, bundle);
        SdkManager.getInstance().setLoginDialogShowing(false);
    }
}
