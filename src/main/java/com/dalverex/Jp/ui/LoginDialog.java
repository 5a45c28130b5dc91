/*
 * Drives an SDK login screen shown as an AlertDialog, with phone-plus-SMS-code login, TapTap
 * login, a switch to password login, and a separate role-name login started by the second
 * constructor. The first constructor builds and shows the dialog through initUI and initpopwindow.
 * It then either leaves the dialog up or hands over to an auto-login prompt, based on the
 * remembered Auto_login value. Every login path posts a form to a server URL taken from
 * dalverexUtil. On code "1" it stores the token in the LoginMemory preferences, reports register
 * or login events to the tracking SDKs, and goes through real-name and age checks before calling
 * onLoginSuccessful. Those preferences, the privacy-tick flag and the main-looper countdown
 * handler are shared state read and written across these callbacks.
 */
package com.dalverex.Jp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import data.ValueHolder;

import com.bytedance.applog.game.GameReportHelper;
import com.dalverex.Jp.Listeners.CallBack;
import com.dalverex.Jp.Listeners.OnFloatLintener;
import com.dalverex.Jp.Listeners.OnLoginListener;
import com.dalverex.Jp.Listeners.OnRealNameListener;
import com.dalverex.Jp.Listeners.RemoveUserinfoListner;
import com.dalverex.Jp.service.FloatViewService;
import com.dalverex.Jp.utils.ButtonUtil;
import com.dalverex.Jp.utils.CountdownView;
import com.dalverex.Jp.utils.LogUtil;
import com.dalverex.Jp.utils.MD5Utils;
import com.dalverex.Jp.utils.MResource;
import com.dalverex.Jp.utils.OkhttpUtil;
import com.dalverex.Jp.utils.SharedPreferencesUtils;
import com.dalverex.Jp.utils.dalverexUtil;
import com.reyun.tracking.sdk.Tracking;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.AccountGlobalError;
import com.taptap.sdk.Profile;
import com.taptap.sdk.TapLoginHelper;
import com.taptap.sdk.net.Api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for every button wired in initUI. onClick tells them apart by
 * comparing the clicked id with resource ids looked up by name through MResource.
 */
public class LoginDialog implements View.OnClickListener {
    /**
     * Static, so every LoginDialog instance shares the Activity assigned most recently by either
     * constructor. All toasts, dialogs and preference lookups go through it.
     */
    private static Activity mActivity;
    private AlertDialog mAlertDialog;
    private static final String TAG = "game_sdk";
    private Button bt_login;
    private Button bt_get_phone_code;
    private TextView tv_psw_login;
    private String userId;
    private EditText edt_Phone_num_tips;
    private EditText edt_phone_code;
    /**
     * Static as well, so the most recent constructor call decides which listener receives
     * onLoginSuccessful or onLoginFailed.
     */
    private static OnLoginListener mOnLoginListener;
    private String Phone_num;
    private String Phone_code_num;
    private String cacheaccount;
    private String cachepsw;
    /**
     * Message codes for the handler: STARTTIME carries the remaining seconds in obj, and ENDTIME
     * carries nothing and leads to stopTime resetting the code button.
     */
    private static final int STARTTIME = 1;
    private static final int ENDTIME = 2;
    private CountdownView mCountdownView;
    /**
     * Countdown worker created by startTiem; stopTime interrupts it if it is still alive and then
     * clears the reference.
     */
    private Thread timeThread;
    private Message msg;
    private MMLoading mmLoading;
    private Button bt_taplogin;
    private TextView textView;
    /**
     * Drop-down listing the saved phone accounts, built in initpopwindow and anchored under
     * textView when opened.
     */
    private SpinerPopWindow<ValueHolder> mSpinerPopWindow;
    /**
     * Tracks whether the account drop-down is open so the select_loginaccount_rl click can toggle
     * it. The dismiss, item-click and delete listeners all reset it to false.
     */
    private Boolean isPopupShowing = false;
    private LinearLayout layoutLogin;
    private RelativeLayout select_loginaccount_rl;
    private ImageView select_loginaccount_image;
    private Boolean showPassword = true;
    /**
     * Saved phone entries read from the selectphone key in initpopwindow. It is null or empty when
     * nothing was saved, and itemClickListener indexes into it by the clicked row.
     */
    List<ValueHolder> getdata = null;
    /**
     * Starts empty and is used only to seed the selectphone list when no saved entries exist at
     * the moment a phone login succeeds.
     */
    List<ValueHolder> newPhones = new ArrayList<>();
    /**
     * LoginMemory preferences, holding the remembered login mode, token, phone number and privacy
     * choice, plus server switches such as taptapLoginSwitch and show_privacy_policy.
     */
    private SharedPreferences preferences;

    /**
     * Builds and shows the phone login dialog, then checks Auto_login. The mActivity parameter
     * shadows the static field, so the field is assigned explicitly, and only when a listener was
     * supplied.
     */
    public LoginDialog(final Activity mActivity, OnLoginListener onLoginListener, final OnFloatLintener OnFloatLintener, FloatViewService mfloatViewService, FloatView mfloatView) {
        Log.d("game_sdk", "LoginDialog: ");
        this.mOnLoginListener = onLoginListener;
        // The float listener, service and view are stored before the null check, so they are kept
        // even when the constructor returns early.
        this.monFloatLintener = OnFloatLintener;
        this.floatViewService = mfloatViewService;
        this.mfloatView = mfloatView;
        LogUtil.i("monFloatLintener_login:" + monFloatLintener);
        LogUtil.i("floatViewService_login:" + floatViewService);
        LogUtil.i("mfloatView_login:" + mfloatView);
        // With no listener the constructor stops here, before any preferences or UI exist for this
        // instance.
        if (mOnLoginListener == null) {
            LogUtil.i("登录监听失败");
            return;
        } else {
            this.mActivity = mActivity;
        }
        preferences = mActivity.getSharedPreferences("LoginMemory", mActivity.MODE_PRIVATE);
        preferences.edit();
        // initUI creates and shows mAlertDialog, so it must run before the hide call below uses
        // the dialog.
        initUI();
        String Auto_login = preferences.getString("Auto_login", "");
        Log.d("game_sdk", "Auto_login: " + Auto_login);
        // Any stored Auto_login value hides the fresh dialog and asks, through Auto_login_Dialog,
        // whether to reuse the last login. The empty default means no login mode has been
        // remembered.
        if (!Auto_login.equals("")) {
            mAlertDialog.hide();
            new Auto_login_Dialog(mActivity, new Auto_login_Dialog.Auto_login_Dialog_listener() {
                @Override
                public void auto_return(int position) {
                    Log.d("game_sdk", "auto_return: " + position);
                    // Position 1 switches account. If isSet_psw is "0", which a phone login writes
                    // when the server reports a password exists, password login opens; otherwise
                    // the hidden phone dialog is shown again.
                    if (position == 1) {
                        if ("0".equals(preferences.getString("isSet_psw", ""))) {
                            new Psw_Login_Dialog(mActivity, mOnLoginListener, OnFloatLintener, floatViewService, mfloatView);
                        } else {
                            mAlertDialog.show();
                        }
                    } else if (position == 0) {

                        // Position 0 resumes the remembered mode. "1" is written after a
                        // successful phone login and "2" after TapTap login. For "2" the TapTap
                        // button is clicked in code, so it passes through the same privacy check
                        // and loading spinner as a real tap.
                        switch (preferences.getString("Auto_login", "")) {
                            case "1":
                                //自动进入二次手机号登录
                                new Second_Phone_login(mActivity, mOnLoginListener, monFloatLintener, floatViewService, mfloatView);
                                break;
                            case "2":
                                bt_taplogin.performClick();
                                break;
                            case "3":
                                // Mode "3" opens password login with an empty Psw_second_login
                                // callback and the listener given to this constructor.
                                new Psw_Login_Dialog(mActivity, new Psw_Login_Dialog.Psw_second_login() {
                                    @Override
                                    public void listener(int position) {
                                    }
                                }, onLoginListener, monFloatLintener, floatViewService, mfloatView);
                                break;
                        }
                    }
                }
            });
        }

    }

    /**
     * Logs in by role name without building any dialog UI. It signs the role name with
     * MD5Utils.createSign, posts it with game and device identifiers to RoleLogin, and handles the
     * reply in the callback below.
     */
    public LoginDialog(final Activity mActivity, String customerrolename, OnLoginListener onLoginListener) {
        this.mActivity = mActivity;
        preferences = mActivity.getSharedPreferences("LoginMemory", mActivity.MODE_PRIVATE);
        this.mOnLoginListener = onLoginListener;
        if (mOnLoginListener == null) {
            LogUtil.i("角色登陆监听失败");
            return;
        }
        // These map keys are the form fields the RoleLogin endpoint receives; clientType is always
        // sent as an empty string.
        HashMap<String, String> roleloginmap = new HashMap<>();
        roleloginmap.put("roleName", customerrolename);
        // The sign covers only the role name; the game and device fields are sent alongside it
        // unsigned.
        roleloginmap.put("sign", MD5Utils.createSign(customerrolename, "SIGN_SECRET_PLACEHOLDER"));
        roleloginmap.put("gameId", dalverexUtil.getInstance().GAME_ID);
        roleloginmap.put("gameKey", dalverexUtil.getInstance().CLIENT_SECRET);
        roleloginmap.put("gameVersion", dalverexUtil.getInstance().getVersionName(mActivity));
        roleloginmap.put("sdkVersion", dalverexUtil.getInstance().SdkVersion);
        roleloginmap.put("ssaid", dalverexUtil.getAndroidId(mActivity));
        roleloginmap.put("oaid", dalverexUtil.getInstance().OAID);
        roleloginmap.put("deviceName", dalverexUtil.getInstance().getSystemModel());
        roleloginmap.put("clientType", "");
        OkhttpUtil.post(dalverexUtil.getInstance().RoleLogin, roleloginmap, new CallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // This network-error branch is the one place in this code that calls
                // onLoginFailed; the other login paths show a toast instead.
                mOnLoginListener.onLoginFailed("网络错误，请稍后重试");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    // Code "1" means success. Any other code logs msg and shows a contact-support
                    // toast without notifying the listener.
                    if ("1".equals(code)) {
                        Toast.makeText(mActivity, "登录成功", Toast.LENGTH_LONG).show();
                        JSONObject data = jsonObject.getJSONObject("data");
                        // isReal, token, uid, sign and isLoginUser are read with strict getters. A
                        // missing one throws JSONException, which is caught below, and the
                        // response is dropped after the stack trace.
                        Boolean isReal = data.getBoolean("isReal");
                        String token = data.getString("token");
                        final String Uid = data.getString("uid");
                        final String Sign = data.getString("sign");
                        String isLoginUser = data.getString("isLoginUser");
                        // Reports to Tracking only when an ryAppKey is stored. isLoginUser "0"
                        // marks a first-time account and is reported as a registration; any other
                        // value is reported as a login.
                        if (!preferences.getString("ryAppKey", "").equals("")) {
                            if (isLoginUser.equals("0")) {
                                Tracking.setRegisterWithAccountID(Uid);
                            } else {
                                Tracking.setLoginSuccessBusiness(Uid);
                            }
                        }
                        // The GameReportHelper register event is sent only when a JLAppid is
                        // stored and the account is new ("0"). Returning users send nothing here.
                        if (!preferences.getString("JLAppid", "").equals("")) {
                            Log.d("game_sdk", "onResponse上报注册事件: ");
                            if (isLoginUser.equals("0")) {
                                GameReportHelper.onEventRegister("RoleRegister", true);
                            }
                        }
                        // The token is committed before the real-name and age checks, so it is
                        // stored even when those checks hold the login back.
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("access_token", token);
                        editor.commit();
                        // Unverified accounts go to Realname_Dialog. onLoginSuccessful fires only
                        // from its success callback, and fail has an empty body.
                        if (!isReal) {
                            new Realname_Dialog(mActivity, new OnRealNameListener() {
                                @Override
                                public void success() {
                                    mOnLoginListener.onLoginSuccessful(Uid, Sign);
                                }

                                @Override
                                public void fail() {

                                }
                            });
                        } else {
                            if (!isReal) {
                                return;
                            }
                            // The server sends age as a string. Ages 1 to 17 open Nonage_Dialog
                            // and never report success; 0, negative values and 18 or more take the
                            // success path. For example "16" opens Nonage_Dialog, while "0" or
                            // "25" starts game-time tracking and calls onLoginSuccessful.
                            int age = Integer.parseInt(data.getString("age"));
                            if (age > 0 && age < 18) {
                                new Nonage_Dialog(mActivity);
                            } else {
                                Boolean firt_time = true;
                                // updateGametime receives the new token with its first-time flag
                                // set to true before the listener is told of success.
                                dalverexUtil.getInstance().updateGametime(token, mActivity, firt_time);
                                mOnLoginListener.onLoginSuccessful(Uid, Sign);
                                Toast.makeText(mActivity, MResource.getIdByName(mActivity, "string", "login_success"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        LogUtil.i("error" + msg);
                        Toast.makeText(mActivity, "请联系客服", Toast.LENGTH_LONG).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * True only when the stored show_privacy_policy setting is "1"; initUI sets it.
     */
    private Boolean show_yszc = false;
    /**
     * Mirrors the saved check_yszc preference and is flipped by taps on cb_yszc.
     */
    private boolean check_yszc = false;

    /**
     * Gates the TapTap login, the code request and the phone login. It returns false, with a
     * toast, only when the privacy row is shown and not ticked. When the row is hidden it always
     * returns true.
     */
    private Boolean checkYszc() {
        //当需要展示隐私政策时
        if (show_yszc == true) {
            //如果没有选中
            if (!check_yszc) {
                //通过Toast提示用户
                Toast.makeText(mActivity, "请先阅读并同意《用户协议》、《隐私政策》", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                //否则return true
                return true;
            }
        } else {
            //如果不需要展示隐私政策，则直接return true
            return true;
        }
    }

    /**
     * Starts a background thread that posts STARTTIME with 60, 59, and so on down to 1, one second
     * apart, then ENDTIME. Posting through the main-looper handler keeps every button change on
     * the UI thread.
     */
    private void startTiem() {
        timeThread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Sixty iterations give a 60-second cooldown. The button shows 60 right away,
                    // shows 1 after 59 seconds, and is reset one second after that.
                    for (int i = 60; i > 0; i--) {
                        //每秒发送一次剩余秒数
                        handler.obtainMessage(STARTTIME, i).sendToTarget();
                        Thread.sleep(1000);
                    }
                    handler.obtainMessage(ENDTIME).sendToTarget();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        timeThread.start();

    }

    /**
     * Ends the countdown and restores the code button's label, enabled state and orange login
     * background. The handler calls it when ENDTIME arrives.
     */
    private void stopTime() {
        //这里判断线程是否可以终止
        if (timeThread != null && timeThread.isAlive()) {
            timeThread.interrupt();
        }
        timeThread = null;
        // When reached through the handler this already runs on the main thread, and runOnUiThread
        // then executes the body immediately.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bt_get_phone_code != null) {
                    bt_get_phone_code.setText(MResource.getIdByName(mActivity, "string", "Get_PhoneCode"));
                    bt_get_phone_code.setEnabled(true);
                    bt_get_phone_code.setBackgroundResource(MResource.getIdByName(mActivity, "drawable", "btn_login_background_orange"));
                }
            }
        });
    }

    /**
     * SpinerPopWindow calls this when a saved account is deleted from the drop-down. It removes
     * that index, rewrites selectphone, then fills the phone field with the new first entry or
     * clears it.
     */
    private RemoveUserinfoListner removeUserinfoListner = new RemoveUserinfoListner() {
        @Override
        public void removeuserinfosuccess(int postion, List<ValueHolder> phones) {
            // A null or empty list means there is nothing to remove, so only the cache-empty toast
            // is shown.
            if (phones != null && phones.size() > 0) {
                phones.remove(postion);
                // The shortened list is written back under selectphone before it is read again
                // below.
                SharedPreferencesUtils.putSelectBean(mActivity, phones, "selectphone");
                isPopupShowing = false;
                // The list is read back from preferences rather than reused from phones, so the
                // field shows what was actually stored.
                List<ValueHolder> getList = SharedPreferencesUtils.getSelectBean(mActivity, "selectphone");
                if (getList != null && getList.size() > 0) {
                    ValueHolder valueHolder = getList.get(0);
                    edt_Phone_num_tips.setText(valueHolder.getPhoneNum());
                } else {
                    edt_Phone_num_tips.setText(null);
                }
            } else {
                Toast.makeText(mActivity, "缓存数据为空", Toast.LENGTH_LONG).show();
            }

        }
    };

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread no matter which thread the
     * countdown posts from.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case STARTTIME:
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (bt_get_phone_code != null) {
                                // obj is the Integer passed to obtainMessage in startTiem, and the
                                // cast unboxes it. While counting, the button is disabled and
                                // given the btn_background_orange drawable.
                                int second = (int) message.obj;
                                String name = Thread.currentThread().getName();
                                bt_get_phone_code.setEnabled(false);
                                bt_get_phone_code.setBackgroundResource(MResource.getIdByName(mActivity, "drawable", "btn_background_orange"));
                                bt_get_phone_code.setText(second + "秒");
                            }
                        }
                    });

                    break;
                case ENDTIME:
                    // ENDTIME hands over to stopTime, which re-enables the button and restores its
                    // label.
                    stopTime();
                    break;
                default:
                    break;

            }
        }
    };
    /**
     * Floating-window references passed in by the first constructor. After a phone or TapTap login
     * succeeds, showFloat is called with mfloatView, but only when floatViewService is non-null.
     */
    private OnFloatLintener monFloatLintener;
    private FloatViewService floatViewService;
    private FloatView mfloatView;
    /**
     * Privacy checkbox image, switched between the xuanzhong and weixuan drawables. yinsi_text is
     * the row that holds it together with the policy links.
     */
    private ImageView cb_yszc;
    private LinearLayout yinsi_text;

    /**
     * Runs TapTap login and trades the TapTap profile for an SDK token at Tap_Login. FIRST_START,
     * which stays true until a TapTap login succeeds, chooses between interactive authorization
     * and refetching the profile for the stored access token. Both branches record Auto_login "2"
     * and the TapTap name, then handle the server reply the same way.
     */
    private void taptapLoginOnly() {
        // FIRST_START defaults to true, so a device that has never finished a TapTap login takes
        // the interactive branch.
        boolean first_start = preferences.getBoolean("FIRST_START", true);
        Log.d("game_sdk", "taptapLoginOnly: " + first_start);
        if (first_start) {
            // The callback is registered before startTapLogin below, so the authorization result
            // has somewhere to arrive.
            TapLoginHelper.registerLoginCallback(new TapLoginHelper.TapLoginResultCallback() {
                @Override
                public void onLoginSuccess(AccessToken accessToken) {
                    Log.d("game_sdk", "TapTap authorization succeed");
                    Profile profile1 = TapLoginHelper.getCurrentProfile();


                    // This local preferences and editor shadow the field. The editor is captured
                    // by the response callback to store the token.
                    SharedPreferences preferences = mActivity.getSharedPreferences("LoginMemory", mActivity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    // Marks TapTap as the remembered mode and clears FIRST_START, so the next
                    // TapTap login takes the profile-refetch branch.
                    editor.putString("Auto_login", "2").commit();
                    editor.putString("TapTapName", profile1.getName()).commit();
                    preferences.edit().putBoolean("FIRST_START", false).commit();

                    // openId and username come from the TapTap profile. The remaining keys are the
                    // same game and device fields the phone login sends.
                    Map<String, String> taploginmap = new HashMap<>();
                    taploginmap.put("openId", profile1.getOpenid());
                    taploginmap.put("username", profile1.getName());

                    taploginmap.put("gameId", dalverexUtil.getInstance().GAME_ID);
                    taploginmap.put("gameKey", dalverexUtil.getInstance().CLIENT_SECRET);
                    taploginmap.put("gameVersion", dalverexUtil.getInstance().getVersionName(mActivity));
                    taploginmap.put("sdkVersion", dalverexUtil.getInstance().SdkVersion);

                    taploginmap.put("ssaid", dalverexUtil.getAndroidId(mActivity));
                    taploginmap.put("oaid", dalverexUtil.getInstance().OAID);
                    taploginmap.put("deviceName", dalverexUtil.getInstance().getSystemModel());
                    taploginmap.put("DeviceBrand", dalverexUtil.getInstance().getDeviceBrand());
                    taploginmap.put("SystemVersion", dalverexUtil.getInstance().getSystemVersion());
                    taploginmap.put("clientType", "");
                    Log.d("taptap登录成功个人信息", taploginmap.keySet().toString());
                    OkhttpUtil.post(dalverexUtil.getInstance().Tap_Login, taploginmap, new CallBack() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d(TAG, "onError: " + call + e + id);
                            Toast.makeText(mActivity, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                            // On a network failure the dialog is shown again and the spinner
                            // hidden, so the user can try again or pick another way.
                            mAlertDialog.show();
                            hideLoading();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.d("game_sdk", "onResponse: " + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.getString("code");
                                // On success the floating view is shown, tracking is reported, the
                                // token is stored and the dialog is dismissed. Only then do the
                                // real-name and age checks decide whether onLoginSuccessful is
                                // called.
                                if ("1".equals(code)) {
                                    // floatViewService is optional; when it is null no floating
                                    // view is shown.
                                    if (floatViewService != null) {
                                        floatViewService.showFloat(mfloatView);
                                    }
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    String access_token = data.getString("token");
                                    final String Uid = data.getString("uid");
                                    final String Sign = data.getString("sign");
                                    String isLoginUser = data.getString("isLoginUser");
                                    if (!preferences.getString("ryAppKey", "").equals("")) {
                                        if (isLoginUser.equals("0")) {
                                            Tracking.setRegisterWithAccountID(Uid);
                                        } else {
                                            Tracking.setLoginSuccessBusiness(Uid);
                                        }
                                    }
                                    if (!preferences.getString("JLAppid", "").equals("")) {
                                        Log.d("game_sdk", "onResponse上报注册事件: ");
                                        if (isLoginUser.equals("0")) {
                                            GameReportHelper.onEventRegister("TapRegister", true);
                                        }
                                    }
                                    hideLoading();
                                    editor.putString("access_token", access_token).commit();

                                    LoginDialog.this.mAlertDialog.dismiss();

                                    Boolean isReal = data.getBoolean("isReal");
                                    Boolean first_time = true;
                                    if (!isReal) {
                                        new Realname_Dialog(mActivity, new OnRealNameListener() {
                                            @Override
                                            public void success() {
                                                mOnLoginListener.onLoginSuccessful(Uid, Sign);
                                            }

                                            @Override
                                            public void fail() {

                                            }
                                        });
                                    } else {
                                        // isReal is already true here. Ages 1 to 17 are blocked by
                                        // Nonage_Dialog; any other age starts game-time tracking
                                        // and reports success.
                                        if (isReal) {
                                            int age = Integer.parseInt(data.getString("age"));
                                            if (age > 0 && age < 18) {
                                                new Nonage_Dialog(mActivity);
                                            } else {
                                                dalverexUtil.getInstance().updateGametime(access_token, mActivity, first_time);
                                                mOnLoginListener.onLoginSuccessful(Uid, Sign);
                                                Toast.makeText(mActivity, MResource.getIdByName(mActivity, "string", "login_success"), Toast.LENGTH_SHORT).show();
                                            }

                                        }
                                    }

                                } else {
                                    // Any code other than "1" shows the server message, shows the
                                    // dialog again and drops the spinner.
                                    String msg = jsonObject.getString("msg");
                                    Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                                    mAlertDialog.show();
                                    hideLoading();
                                }
                            } catch (JSONException e) {
                                // Malformed JSON or a missing field also returns the user to the
                                // dialog with the spinner hidden.
                                e.printStackTrace();
                                mAlertDialog.show();
                                hideLoading();
                            }

                        }
                    });
                }

                @Override
                public void onLoginError(AccountGlobalError accountGlobalError) {
                    // An authorization error only hides the spinner; this branch does not show the
                    // dialog again.
                    Log.d("game_sdk", "TapTap authorization failed. cause: " + accountGlobalError.getMessage());
                    hideLoading();
                }

                @Override
                public void onLoginCancel() {
                    // Cancelling both hides the spinner and shows the dialog again.
                    Log.d("game_sdk", "TapTap authorization cancelled");
                    hideLoading();
                    mAlertDialog.show();

                }
            });

            // public_profile is the permission scope requested from TapTap, and the profile it
            // yields supplies openId and name.
            TapLoginHelper.startTapLogin(mActivity, "public_profile");
        } else {
            // Later logins reuse the stored TapTap access token and just fetch its profile, with
            // no TapTap screen shown.
            TapLoginHelper.fetchProfileForCurrentAccessToken(new Api.ApiCallback<Profile>() {
                @Override
                public void onSuccess(Profile profile) {
                    Log.d("game_sdk", "TapTap Second succeed");
                    // The profile is read through getCurrentProfile rather than the callback
                    // argument. Tap_openId is stored here in addition to the name.
                    Profile profile1 = TapLoginHelper.getCurrentProfile();


                    SharedPreferences preferences = mActivity.getSharedPreferences("LoginMemory", mActivity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("Auto_login", "2").commit();
                    editor.putString("TapTapName", profile1.getName()).commit();
                    editor.putString("Tap_openId", profile1.getOpenid()).commit();
                    preferences.edit().putBoolean("FIRST_START", false).commit();

                    Map<String, String> taploginmap = new HashMap<>();
                    taploginmap.put("openId", profile1.getOpenid());
                    taploginmap.put("username", profile1.getName());

                    taploginmap.put("gameId", dalverexUtil.getInstance().GAME_ID);
                    taploginmap.put("gameKey", dalverexUtil.getInstance().CLIENT_SECRET);
                    taploginmap.put("gameVersion", dalverexUtil.getInstance().getVersionName(mActivity));
                    taploginmap.put("sdkVersion", dalverexUtil.getInstance().SdkVersion);

                    taploginmap.put("ssaid", dalverexUtil.getAndroidId(mActivity));
                    taploginmap.put("oaid", dalverexUtil.getInstance().OAID);
                    taploginmap.put("deviceName", dalverexUtil.getInstance().getSystemModel());
                    taploginmap.put("DeviceBrand", dalverexUtil.getInstance().getDeviceBrand());
                    taploginmap.put("SystemVersion", dalverexUtil.getInstance().getSystemVersion());
                    taploginmap.put("clientType", "");
                    Log.d(TAG, "Tap_Login_url: " + dalverexUtil.getInstance().Tap_Login);
                    OkhttpUtil.post(dalverexUtil.getInstance().Tap_Login, taploginmap, new CallBack() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d(TAG, "onError: " + call + e + id);
                            Toast.makeText(mActivity, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                            mAlertDialog.show();
                            hideLoading();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.d("game_sdk", "onResponse: " + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.getString("code");
                                if ("1".equals(code)) {
                                    if (floatViewService != null) {
                                        floatViewService.showFloat(mfloatView);
                                    }
                                    // In this branch the spinner is hidden before the data is
                                    // parsed. The first-login branch hides it after tracking; both
                                    // hide it before the listener is reached.
                                    hideLoading();
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    String access_token = data.getString("token");
                                    final String Uid = data.getString("uid");
                                    final String Sign = data.getString("sign");
                                    String isLoginUser = data.getString("isLoginUser");
                                    if (!preferences.getString("ryAppKey", "").equals("")) {
                                        if (isLoginUser.equals("0")) {
                                            Tracking.setRegisterWithAccountID(Uid);
                                        } else {
                                            Tracking.setLoginSuccessBusiness(Uid);
                                        }
                                    }
                                    if (!preferences.getString("JLAppid", "").equals("")) {
                                        Log.d("game_sdk", "onResponse上报注册事件: ");
                                        if (isLoginUser.equals("0")) {
                                            GameReportHelper.onEventRegister("TapRegister", true);
                                        }
                                    }

                                    editor.putString("access_token", access_token).commit();

                                    LoginDialog.this.mAlertDialog.dismiss();

                                    Boolean isReal = data.getBoolean("isReal");
                                    Boolean first_time = true;
                                    if (!isReal) {
                                        new Realname_Dialog(mActivity, new OnRealNameListener() {
                                            @Override
                                            public void success() {
                                                mOnLoginListener.onLoginSuccessful(Uid, Sign);
                                            }

                                            @Override
                                            public void fail() {

                                            }
                                        });
                                    } else {
                                        if (isReal) {
                                            int age = Integer.parseInt(data.getString("age"));
                                            if (age > 0 && age < 18) {
                                                new Nonage_Dialog(mActivity);
                                            } else {
                                                dalverexUtil.getInstance().updateGametime(access_token, mActivity, first_time);
                                                mOnLoginListener.onLoginSuccessful(Uid, Sign);
                                                // This branch shows a literal success text, where
                                                // the first-login branch uses the login_success
                                                // string resource.
                                                Toast.makeText(mActivity, "登录成功", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                } else {

                                    String msg = jsonObject.getString("msg");
                                    Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                                    mAlertDialog.show();
                                    hideLoading();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mAlertDialog.show();
                                hideLoading();
                            }
                        }
                    });
                }

                // If the profile fetch fails, the dialog is shown again and the spinner hidden;
                // FIRST_START is left false.
                @Override
                public void onError(Throwable throwable) {
                    mAlertDialog.show();
                    hideLoading();
                }
            });
        }
    }

    /**
     * Builds the dialog from a layout chosen by orientation, shows it, looks up its views and
     * wires their clicks. It then applies taptapLoginSwitch, the privacy-row setting and the saved
     * tick before loading the saved phone list.
     */
    public void initUI() {


        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity,
                MResource.getIdByName(mActivity, "style", "AlertDialog_PopupWindow")
        );
        builder.setTitle(null);
        // Landscape uses dialog_phone_login, centred at half the screen width and two thirds of
        // its height. Portrait uses dialog_phone_login_ver at the bottom, full width and two
        // thirds high.
        boolean isLandscape = dalverexUtil.getInstance().isLandscape(mActivity);
        if (isLandscape) {
            builder.setView(
                    LayoutInflater.from(mActivity).inflate(MResource.getIdByName(mActivity, "layout", "dialog_phone_login"), null)
            );
            //创建AlertDialog
            mAlertDialog = builder.create();
            //设置dialog垂直居中出现
            mAlertDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            // Showing here installs the layout, so the findViewById lookups further down find its
            // views.
            mAlertDialog.show();
            //设置dialog宽高
            Window dialogWindow = mAlertDialog.getWindow();
            if (dialogWindow != null) {
                // The integer math multiplies before dividing. On a 1920x1080 landscape screen
                // this gives a window of 960 by 720 pixels.
                dialogWindow.setLayout(mActivity.getResources().getDisplayMetrics().widthPixels * 1 / 2, mActivity.getResources().getDisplayMetrics().heightPixels * 2 / 3);
            }
        } else {
            builder.setView(
                    LayoutInflater.from(mActivity).inflate(MResource.getIdByName(mActivity, "layout", "dialog_phone_login_ver"), null)
            );
            //创建AlertDialog
            mAlertDialog = builder.create();
            //设置dialog在底部出现
            mAlertDialog.getWindow().setGravity(Gravity.BOTTOM);
            mAlertDialog.show();
            //设置dialog宽高
            Window dialogWindow = mAlertDialog.getWindow();
            if (dialogWindow != null) {
                if (!isLandscape) {
                    // On a 1080x2400 portrait screen the dialog is full width and 1600 pixels
                    // tall. isLandscape is always false in this branch.
                    dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, mActivity.getResources().getDisplayMetrics().heightPixels * 2 / 3);
                }
            }

        }

        // Not cancelable, so back presses and outside taps leave the dialog up. It closes only
        // through the dismiss and hide calls in this code.
        mAlertDialog.setCancelable(false);
        // Each view is found by its resource name through MResource, looked up at run time instead
        // of through generated R ids.
        tv_psw_login = mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "psw_login"));
        cb_yszc = mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "cb_yszc"));
        bt_login = mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "confirm_login"));
        bt_taplogin = mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "tapap_login"));
        edt_Phone_num_tips = mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "Phone_num_tips"));
        edt_phone_code = mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "edt_phone_code"));
        yinsi_text = mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "yinsi_text"));
        textView = mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "login_account_textview"));
        select_loginaccount_rl = mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "select_loginaccount_rl"));
        select_loginaccount_image = mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "select_loginaccount_image"));
        Log.d("game_sdk", "TapLoginSwitch_Thread_name: " + Thread.currentThread().getName());
        bt_get_phone_code = mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "get_phone_code"));
        select_loginaccount_rl.setOnClickListener(this);
        tv_psw_login.setOnClickListener(this);
        bt_get_phone_code.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        // A stored value of "0" hides the TapTap button; any other value, including none, keeps it
        // visible.
        String TapLoginSwitch = preferences.getString("taptapLoginSwitch", "");
        Log.d("game_sdk", "TapLoginSwitch: " + TapLoginSwitch);
        if ("0".equals(TapLoginSwitch)) {
            bt_taplogin.setVisibility(View.GONE);
        }
        // The TapTap click is wired only when the layout contains the button.
        if (bt_taplogin != null) {
            this.bt_taplogin.setOnClickListener(this);
        } else {
            LogUtil.i("loginTapTap ======= null");
        }
        // Html.fromHtml underlines the password-login link text.
        tv_psw_login.setText(Html.fromHtml("<u>账号密码登录</u>"));
        TextView tv_yinsi = mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "YinSi"));
        SpannableStringBuilder style = new SpannableStringBuilder();

        //设置文字
        style.append("登录即代表您同意《用户协议》、《隐私政策》，接受免除活限制责任、诉讼管辖约定等粗体标示条款");
        // The first title opens ProtocolActivity and the second opens PrivacyActivity; both are
        // tinted with the same orange below.
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mActivity, ProtocolActivity.class);
                mActivity.startActivity(intent);
            }
        }, 8, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        tv_yinsi.setText(style);
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = null;
                try {
                    intent = new Intent(mActivity, PrivacyActivity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mActivity.startActivity(intent);
            }
        }, 15, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#ec4e1f")), 8, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#ec4e1f")), 15, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets taps on the ClickableSpans reach their onClick; without
        // it the links do not respond.
        tv_yinsi.setMovementMethod(LinkMovementMethod.getInstance());
        // Set again once all four spans are in place; the earlier setText ran when only the first
        // span existed.
        tv_yinsi.setText(style);
        String show_privacy_policy = preferences.getString("show_privacy_policy", "");
        Log.d("game_sdk", "initUI: " + show_privacy_policy);
        //根据后台的配置选择是否需要显示隐私政策
        if ("1".equals(preferences.getString("show_privacy_policy", ""))) {
            show_yszc = true;
            cb_yszc.setOnClickListener(this);
            yinsi_text.setVisibility(View.VISIBLE);
        } else {
            Log.d(TAG, "show_yszc_false: ");
            show_yszc = false;
            yinsi_text.setVisibility(View.GONE);
        }
        //根据保存的隐私政策选择配置来设置是否被选中
        Boolean check_yszc = preferences.getBoolean("check_yszc", false);
        if (check_yszc) {
            this.check_yszc = true;
            cb_yszc.setImageResource(MResource.getIdByName(mActivity, "drawable", "xuanzhong"));
        } else {
            this.check_yszc = false;
            cb_yszc.setImageResource(MResource.getIdByName(mActivity, "drawable", "weixuan"));
        }

        //设置展开列表popupwindow
        initpopwindow();
    }

    /**
     * Loads saved accounts from selectphone, prefills the phone field, and creates the drop-down
     * with the item-click and delete listeners.
     */
    public void initpopwindow() {
        //设置展开列表popupwindow
        getdata = SharedPreferencesUtils.getSelectBean(mActivity, "selectphone");
        // With saved entries, the phone at index 0 goes into the field first. The phone-login
        // success path keeps the most recent number at that index.
        if (getdata != null && getdata.size() > 0) {
            cacheaccount = getdata.get(0).getPhoneNum();
            if (!TextUtils.isEmpty(cacheaccount)) {
                edt_Phone_num_tips.setText(cacheaccount);
            } else {
                edt_Phone_num_tips.setText(null);
            }
        }
        // This runs after the block above, so the field ends up showing the stored Phone_Num, or
        // an empty string when none is stored.
        String Phone_Num = preferences.getString("Phone_Num", "");
        edt_Phone_num_tips.setText(Phone_Num);
        // 初始化控件  ，参数说明1：上下文环境 参数说明2：需要显示的数据 参数说明3：监听器

        mSpinerPopWindow = new SpinerPopWindow<ValueHolder>(mActivity, getdata, itemClickListener, removeUserinfoListner);
        // Closing the popup by tapping outside also resets isPopupShowing, so the next selector
        // click opens it instead of trying to close it.
        mSpinerPopWindow.setOnDismissListener(dismissListener);

    }

    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            isPopupShowing = false;
        }
    };
    /**
     * Closes the popup and copies the chosen entry's phone number into the field. The row index i
     * is used directly against getdata, the list handed to the popup.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            mSpinerPopWindow.dismiss();
            isPopupShowing = false;
            ValueHolder valueHolder = getdata.get(i);
            String phoneNum = valueHolder.getPhoneNum();
            String password = valueHolder.getPassword();
            edt_Phone_num_tips.setText(phoneNum);
        }
    };

    /**
     * Dispatches on the clicked view id. Branches that start a request or open another screen
     * return early. Validation failures fall through to the show call at the end, which keeps or
     * brings the dialog back on screen.
     */
    @Override
    public void onClick(View v) {
        LogUtil.d("getId == " + v.getId());
        String imageName;

        // The editor is created up front because the phone-login response callback captures it to
        // store the phone, mode, token and flags.
        SharedPreferences.Editor editor = preferences.edit();
        if (v.getId() == MResource.getIdByName(mActivity, "id", "tapap_login")) {
            if (checkYszc()) {
                LogUtil.d("getid");

                // taptapLoginOnly starts first and the spinner follows; its callbacks call
                // hideLoading when they finish.
                taptapLoginOnly();
                showLoading();
                return;
            } else {
                LogUtil.d("mDialog.show：8");
            }
        } else if (v.getId() == MResource.getIdByName(mActivity, "id", "get_phone_code")) {
            // Requesting a code needs a non-blank trimmed number and, when the privacy row is
            // shown, the tick. The number is signed with MD5Utils.createSign and posted to
            // get_Phone_code.
            Phone_num = edt_Phone_num_tips.getText().toString().trim();
            if (!Phone_num.equals("")) {
                if (checkYszc()) {

                    Map<String, String> phone_map = new HashMap<>();
                    phone_map.put("mobile", Phone_num);
                    phone_map.put("sign", MD5Utils.createSign(Phone_num, "SIGN_SECRET_PLACEHOLDER"));
                    phone_map.put("gameId", dalverexUtil.getInstance().GAME_ID);
                    phone_map.put("gameKey", dalverexUtil.getInstance().CLIENT_SECRET);
                    phone_map.put("gameVersion", dalverexUtil.getInstance().getVersionName(mActivity));
                    phone_map.put("sdkVersion", dalverexUtil.getInstance().SdkVersion);
                    phone_map.put("ssaid", dalverexUtil.getAndroidId(mActivity));
                    phone_map.put("oaid", dalverexUtil.getInstance().OAID);
                    phone_map.put("deviceName", dalverexUtil.getInstance().getSystemModel());
                    phone_map.put("clientType", "");

                    OkhttpUtil.post(dalverexUtil.getInstance().get_Phone_code, phone_map, new CallBack() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toast.makeText(mActivity, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.getString("code");
                                // Only a "1" reply starts the 60-second countdown. Other codes
                                // show the server message and leave the button usable.
                                if ("1".equals(code)) {
                                    String name = Thread.currentThread().getName();
                                    startTiem();
                                } else {
                                    String msg = jsonObject.getString("msg");
                                    Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    return;
                }
            } else {
                Toast.makeText(mActivity, MResource.getIdByName(mActivity, "string", "please_put_phone_num"), Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == MResource.getIdByName(mActivity, "id", "confirm_login")) {
            //手机号验证码登录
            if (!ButtonUtil.isFastDoubleClick(v.getId())) {
                Phone_num = edt_Phone_num_tips.getText().toString().trim();
                Phone_code_num = edt_phone_code.getText().toString().trim();

                // Checks run in order: phone present, then code present, then privacy ticked. Each
                // failure shows a toast or falls through without sending a request.
                if (!Phone_num.equals("")) {
                    if (Phone_code_num.equals("")) {
                        Toast.makeText(mActivity, MResource.getIdByName(mActivity, "string", "code_not_null"), Toast.LENGTH_SHORT).show();
                    } else {
                        if (checkYszc()) {
                            Map<String, String> phonelogin_map = new HashMap<>();
                            phonelogin_map.put("mobile", Phone_num);
                            phonelogin_map.put("code", Phone_code_num);

                            phonelogin_map.put("sign", MD5Utils.createSign(Phone_num, "SIGN_SECRET_PLACEHOLDER"));
                            phonelogin_map.put("gameId", dalverexUtil.getInstance().GAME_ID);
                            phonelogin_map.put("gameKey", dalverexUtil.getInstance().CLIENT_SECRET);
                            phonelogin_map.put("gameVersion", dalverexUtil.getInstance().getVersionName(mActivity));
                            phonelogin_map.put("sdkVersion", dalverexUtil.getInstance().SdkVersion);
                            phonelogin_map.put("ssaid", dalverexUtil.getAndroidId(mActivity));
                            phonelogin_map.put("oaid", dalverexUtil.getInstance().OAID);
                            phonelogin_map.put("deviceName", dalverexUtil.getInstance().getSystemModel());
                            phonelogin_map.put("DeviceBrand", dalverexUtil.getInstance().getDeviceBrand());
                            phonelogin_map.put("SystemVersion", dalverexUtil.getInstance().getSystemVersion());
                            phonelogin_map.put("clientType", "");
                            Log.d("game_sdk", "Phonelogin_map: " + phonelogin_map.keySet());
                            OkhttpUtil.post(dalverexUtil.getInstance().Phone_Login, phonelogin_map, new CallBack() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Toast.makeText(mActivity, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Log.d("game_sdk", "Phonelogin_onResponse: " + response);
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        String code = jsonObject.getString("code");

                                        String msg = jsonObject.getString("msg");
                                        // On success the phone is saved as Phone_Num and
                                        // Auto_login becomes "1". The phone is then moved to the
                                        // front of the saved list before the response data is
                                        // read.
                                        if ("1".equals(code)) {

                                            // The number is read from the field again, so the
                                            // stored value is whatever the field holds when the
                                            // reply arrives.
                                            Phone_num = edt_Phone_num_tips.getText().toString().trim();
                                            editor.putString("Phone_Num", Phone_num);
                                            editor.putString("Auto_login", "1");
                                            editor.commit();
                                            LogUtil.i("floatViewService2" + String.valueOf(floatViewService));
                                            LogUtil.i("mfloatView2" + String.valueOf(mfloatView));
                                            if (floatViewService != null) {
                                                floatViewService.showFloat(mfloatView);
                                            }
                                            ValueHolder valueHolder = new ValueHolder();
                                            valueHolder.setPhoneNum(Phone_num);
                                            valueHolder.setPassword("");
                                            List<ValueHolder> selectBean = SharedPreferencesUtils.getSelectBean(mActivity, "selectphone");
                                            if (selectBean != null && selectBean.size() > 0) {
                                                // Scanning from the end means remove(i) shifts only
                                                // entries already visited. For example, a saved list
                                                // [A, B, C] with B logging in becomes [A, C], then
                                                // [B, A, C] after the insert at index 0. Each number
                                                // appears once, most recent first.
                                                for (int i = selectBean.size() - 1; i >= 0; i--) {
                                                    if (Phone_num.equals(selectBean.get(i).getPhoneNum())) {
                                                        selectBean.remove(i);
                                                    }
                                                }
                                                selectBean.add(0, valueHolder);
                                                SharedPreferencesUtils.putSelectBean(mActivity, selectBean, "selectphone");
                                            } else {
                                                newPhones.add(valueHolder);
                                                SharedPreferencesUtils.putSelectBean(mActivity, newPhones, "selectphone");
                                            }
                                            mAlertDialog.dismiss();
                                            JSONObject data = jsonObject.getJSONObject("data");
                                            Boolean isPassword = data.getBoolean("isPassword");
                                            String access_token = data.getString("token");
                                            final String Uid = data.getString("uid");
                                            final String Sign = data.getString("sign");
                                            String isLoginUser = data.getString("isLoginUser");
                                            if (!preferences.getString("ryAppKey", "").equals("")) {
                                                if (isLoginUser.equals("0")) {
                                                    Tracking.setRegisterWithAccountID(Uid);
                                                } else {
                                                    Tracking.setLoginSuccessBusiness(Uid);
                                                }
                                            }
                                            if (!preferences.getString("JLAppid", "").equals("")) {
                                                Log.d("game_sdk", "onResponse上报注册事件: ");
                                                if (isLoginUser.equals("0")) {
                                                    GameReportHelper.onEventRegister("phoneRegister", true);
                                                }
                                            }
                                            // The user id, sign, token, real-name flag and
                                            // password flag are committed together in a single
                                            // editor commit.
                                            Boolean isReal = data.getBoolean("isReal");
                                            editor.putString("Phone_login_userId", Uid);
                                            editor.putString("Phone_login_sign", Sign);
                                            editor.putString("access_token", access_token);
                                            editor.putBoolean("isReal", isReal);
                                            editor.putBoolean("isPassword", isPassword);
                                            editor.commit();
                                            Log.d(TAG, "onResponse_ispassword: " + isPassword);
                                            // A new account ("0") without a password goes to
                                            // Set_Psw_Dialog and returns, so the real-name and
                                            // success handling below are not reached here. A
                                            // returning account without a password continues to
                                            // the checks. An account with a password records
                                            // isSet_psw "0", which the auto-login prompt uses to
                                            // offer password login.
                                            if (!isPassword) {
                                                if ("0".equals(isLoginUser)) {//新注册用户未设置密码时跳转设置密码
                                                    new Set_Psw_Dialog(mActivity, mOnLoginListener, Phone_num);
                                                    return;
                                                }
                                            } else {
                                                editor.putString("isSet_psw", "0");
                                                editor.commit();
                                            }
                                            // Same real-name and age handling as the other paths:
                                            // unverified accounts go to Realname_Dialog, ages 1 to
                                            // 17 go to Nonage_Dialog, and every other case reports
                                            // success.
                                            if (!isReal) {
                                                new Realname_Dialog(mActivity, new OnRealNameListener() {
                                                    @Override
                                                    public void success() {
                                                        mOnLoginListener.onLoginSuccessful(Uid, Sign);
                                                    }

                                                    @Override
                                                    public void fail() {

                                                    }
                                                });
                                            } else {

                                                if (!isReal) {
                                                    return;
                                                }
                                                int age = Integer.parseInt(data.getString("age"));
                                                if (age > 0 && age < 18) {
                                                    new Nonage_Dialog(mActivity);
                                                } else {
                                                    Boolean firt_time = true;
                                                    dalverexUtil.getInstance().updateGametime(access_token, mActivity, firt_time);
                                                    mOnLoginListener.onLoginSuccessful(Uid, Sign);
                                                    Toast.makeText(mActivity, MResource.getIdByName(mActivity, "string", "login_success"), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        } else {
                                            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            return;
                        } else {
                            LogUtil.d("mDialog.show：8");
                        }
                    }
                } else {
                    Toast.makeText(mActivity, MResource.getIdByName(mActivity, "string", "please_put_phone_num"), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (v.getId() == MResource.getIdByName(mActivity, "id", "cb_yszc")) {
            // Toggles the tick, saves it under check_yszc so initUI restores it next time, and
            // swaps the drawable. It returns so the dialog is not shown again.
            if (check_yszc) {
                imageName = "weixuan";
                this.check_yszc = false;
                editor.putBoolean("check_yszc", false).commit();
            } else {
                imageName = "xuanzhong";
                this.check_yszc = true;
                editor.putBoolean("check_yszc", true).commit();
            }
            cb_yszc.setImageResource(MResource.getIdByName(mActivity, "drawable", imageName));
            return;
        } else if (v.getId() == MResource.getIdByName(mActivity, "id", "psw_login")) {
            // Dismisses this dialog and passes the same listener and floating-window references to
            // the password dialog.
            mAlertDialog.dismiss();
            new Psw_Login_Dialog(mActivity, mOnLoginListener, monFloatLintener, floatViewService, mfloatView);
            return;
        } else if (v.getId() == MResource.getIdByName(mActivity, "id", "select_loginaccount_rl")) {
            // Opens or closes the saved-account drop-down under the textView anchor, based on
            // isPopupShowing.
            if (isPopupShowing) {
                isPopupShowing = false;
                if (mSpinerPopWindow != null) {
                    //关闭popupwindow
                    Log.d("game_sdk", "mSpinerPopWindow.dismiss(): ");
                    mSpinerPopWindow.dismiss();
                }
            } else {
                isPopupShowing = true;
                if (mSpinerPopWindow != null) {
                    //打开popupwindow
                    Log.d("game_sdk", "mSpinerPopWindow.show");
                    mSpinerPopWindow.showAsDropDown(textView);
                }
            }
            return;
        } else {
            // Unrecognised ids return without touching the dialog.
            return;
        }
        // Reached only by branches that did not return. These are a TapTap or code tap blocked by
        // the privacy check, an empty phone number, a missing code, or a fast double click.
        mAlertDialog.show();
    }

    /**
     * Dismisses any existing spinner, replaces it with a fresh one that neither back presses nor
     * outside taps can close, then shows it.
     */
    protected void showLoading() {
        if (mmLoading == null) {
            mmLoading = new MMLoading.Builder(mActivity)
                    .setCancelable(false)
                    .setCancelOutside(false)
                    .create();
        } else {
            mmLoading.dismiss();
            mmLoading = new MMLoading.Builder(mActivity)
                    .setCancelable(false)
                    .setCancelOutside(false)
                    .create();
        }
        mmLoading.show();
    }

    /**
     * Dismisses only a spinner that exists and is showing, so callbacks can call this more than
     * once, or before any spinner was created.
     */
    protected void hideLoading() {
        if (mmLoading != null && mmLoading.isShowing()) {
            mmLoading.dismiss();
        }
    }
}
