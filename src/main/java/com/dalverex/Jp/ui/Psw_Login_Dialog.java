/*
 * Shows an account-and-password login dialog with two login routes: posting the typed account and
 * password to Password_Login, or authorising through TapTap and posting the returned profile to
 * Tap_Login. initUi builds the dialog from a layout chosen by screen orientation and restores
 * saved input and flags from the "LoginMemory" preferences. initpopwindow then fills a drop-down
 * of earlier accounts stored under "selectphone". Every button tap reaches onClick, which
 * validates input and the privacy agreement and sends the request. The response callbacks store
 * the token and Auto_login mode, report events, then open a real-name or minor dialog or call the
 * login listener with uid and sign; failures re-show the dialog.
 */
package com.dalverex.Jp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.dalverex.Jp.utils.LogUtil;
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
 * @Description: 密码登录
 */
public class Psw_Login_Dialog implements View.OnClickListener {
    private static final String TAG = "game_sdk";
    private Activity mActivity;                     //Activity
    /**
     * Built in initUi; every view is looked up through it, and the network callbacks show it again
     * on failure or dismiss it on success.
     */
    private android.app.AlertDialog mAlertDialog;
    private String Phone_num2,Password_num2;            //手机号和密码
    /**
     * In-memory privacy-agreement state. initUi loads it from "check_yszc_psw", the cb_yszc branch
     * of onClick toggles it, and checkYszc reads it.
     */
    private boolean check_yszc = false;
    private EditText edt_Phone_num,edt_psw_num;         //账号名密码编辑框
    private LinearLayout yinsi_text;                 //隐私政策
    private Button bt_confirm_login,bt_taplogin;      //登录、TapTap登录
    private ImageView cb_yszc,psw_eyes_image,cb_remember_psw;           //隐私政策、密码可看、记住密码
    /**
     * Tapping this row opens or closes the saved-account drop-down, anchored under textView.
     */
    private RelativeLayout  psw_select_loginaccount;
    private Psw_second_login mPsw_second_login;
    /**
     * Created at the end of initpopwindow and null until then, so the drop-down branch of onClick
     * checks for null before using it.
     */
    private SpinerPopWindow<ValueHolder> mSpinerPopWindow;
    private Boolean show_yszc =false,passwordHidden = true;     //显示隐私政策 默认false、密码隐藏 默认true
    private Boolean isPopupShowing = false;  //下拉框是否弹出
    private TextView phone_login,tv_forgetpsw,textView;          //手机号登录，忘记密码，下拉框弹出位置
    private OnLoginListener mOnLoginListener;       //登录回调接口OnLoginListener
    private OnFloatLintener onFloatLintener;        //悬浮球回调接口
    private FloatView floatView;                    //悬浮球显示
    private MMLoading mmLoading;                    //加载动画
    private FloatViewService floatViewService;      //悬浮球服务
    List<ValueHolder> getdata = null;               //登录缓存数据list
    List<ValueHolder> newAccounts = new ArrayList<>();    //登录信息缓存
    private String psw,getusername,cacheaccount,cachepsw;        //密码、账号名、缓存中账号名、缓存密码
    private SharedPreferences preferences;          //用于缓存登录信息、数据保存

    /**
     * Builds the dialog, hides it at once, then simulates a tap on the login button so the saved
     * account and password are submitted without showing the form. Every failure path in that
     * request calls mAlertDialog.show(), so the form only appears when the automatic attempt
     * fails. If the listener is null, it returns before mActivity is set and no dialog is built.
     */
    public Psw_Login_Dialog(Activity mActivity, Psw_second_login mPsw_second_login, OnLoginListener mOnLoginListener, OnFloatLintener onFloatLintener, FloatViewService floatViewService, FloatView floatView) {
        this.mOnLoginListener = mOnLoginListener;
        this.onFloatLintener = onFloatLintener;
        this.floatViewService = floatViewService;
        this.floatView = floatView;
        if (mOnLoginListener == null) {
            LogUtil.i("密码登录监听失败");
            return;
        }
        this.mActivity =mActivity;
        initUi();
        mAlertDialog.hide();
        bt_confirm_login.performClick();
    }
    /**
     * Builds and shows the dialog for manual login. With a null listener it returns before initUi,
     * so mAlertDialog stays null and nothing appears.
     */
    public Psw_Login_Dialog(Activity mActivity, OnLoginListener mOnLoginListener, OnFloatLintener onFloatLintener, FloatViewService floatViewService, FloatView floatView) {
        this.mActivity =mActivity;
        this.onFloatLintener = onFloatLintener;
        this.floatViewService = floatViewService;
        this.floatView = floatView;
        this.mOnLoginListener = mOnLoginListener;
        if (mOnLoginListener == null) {
            LogUtil.i("密码登录监听失败");
            return;
        }
        initUi();
    }

    //手机登录隐私政策点击事件，隐私政策是否同意
    private Boolean checkYszc() {
        if(!show_yszc){
            return true;
        }
        if(!check_yszc){
            Toast.makeText(mActivity,"请先阅读并同意《用户协议》、《隐私政策》",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * @Description: TapTap登录
     */
    private void taptapLoginOnly()  {
        boolean is_first_start = preferences.getBoolean("FIRST_START",true);
        Log.d(TAG, "taptapLoginOnly: "+is_first_start);
        if(is_first_start){
            // The callback must be registered before startTapLogin below so that the authorisation
            // result has somewhere to go.
            TapLoginHelper.registerLoginCallback(new TapLoginHelper.TapLoginResultCallback() {
                @Override
                public void onLoginSuccess(AccessToken token) {
                    Log.d(TAG, "TapTap authorization succeed");
                    Profile profile = TapLoginHelper.getCurrentProfile();//获取用户信息
                    // Opens the same "LoginMemory" file that preferences points at, so values
                    // written here are read by initUi next time.
                    SharedPreferences loginmemory = mActivity.getSharedPreferences("LoginMemory", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = loginmemory.edit();
                    // Auto_login "2" marks a TapTap login; the password route writes "3", and
                    // choosing phone login removes the key.
                    editor.putString("Auto_login", "2").commit();
                    editor.putString("TapTapName", profile.getName()).commit();
                    // Uses a fresh editor; after this, the next call takes the else branch and
                    // reuses the saved token rather than asking for authorisation again.
                    loginmemory.edit().putBoolean("FIRST_START",false).commit();
                    Map<String, String> taploginmap = new HashMap<>();
                    taploginmap.put("openId", profile.getOpenid());
                    taploginmap.put("username",profile.getName());
                    taploginmap.put("gameId", dalverexUtil.getInstance().GAME_ID);
                    taploginmap.put("gameKey", dalverexUtil.getInstance().CLIENT_SECRET);
                    taploginmap.put("gameVersion", dalverexUtil.getInstance(). getVersionName(mActivity));
                    taploginmap.put("sdkVersion", dalverexUtil.getInstance().SdkVersion);
                    taploginmap.put("ssaid", dalverexUtil.getAndroidId(mActivity));
                    taploginmap.put("oaid", dalverexUtil.getInstance().OAID);
                    taploginmap.put("deviceName",dalverexUtil.getInstance().getSystemModel());
                    taploginmap.put("DeviceBrand",dalverexUtil.getInstance().getDeviceBrand());
                    taploginmap.put("SystemVersion",dalverexUtil.getInstance().getSystemVersion());
                    // Empty for TapTap requests, while the password request sends "1".
                    taploginmap.put("clientType","");
                    // Only the key names are logged, not the values.
                    Log.d("taptap登录成功个人信息", taploginmap.keySet().toString());
                    OkhttpUtil.post(dalverexUtil.getInstance().Tap_Login, taploginmap, new CallBack() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                            Log.d(TAG, "onError: " + call + e + id);
                            Toast.makeText(mActivity, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                            // The dialog was not dismissed before the request, so show() here
                            // keeps or brings back the form for another try, and the spinner is
                            // cleared.
                            mAlertDialog.show();
                            hideLoading();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.d(TAG, "onResponse: " + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.getString("code");
                                // org.json's getString converts a numeric code to text, so both 1
                                // and "1" count as success; any other value goes to the msg toast
                                // below.
                                if ("1".equals(code)) {
                                    if(floatViewService!=null){
                                        floatViewService.showFloat(floatView);
                                    }
                                    hideLoading();
                                    // In this first-use path the dialog is closed before the data
                                    // fields are read, so a missing field leaves it closed.
                                    mAlertDialog.dismiss();
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    String token = data.getString("token");         //游戏TOKEN
                                    String getuid = data.getString("uid");          //用户UID
                                    String getsign = data.getString("sign");        //用户校验
                                    String isLoginUser = data.getString("isLoginUser");     //是否是老用户
                                    //热云上报注册、登录事件
                                    String reYunAppKey = loginmemory.getString("ryAppKey","");
                                    // Reporting to Tracking only happens when an "ryAppKey" was
                                    // saved. isLoginUser "0" registers a new account, and any
                                    // other value records a login.
                                    if(!reYunAppKey.equals("")){
                                        if(isLoginUser.equals("0")){
                                            //新用户
                                            Tracking.setRegisterWithAccountID(getuid);
                                        }else{
                                            //老用户
                                            Tracking.setLoginSuccessBusiness(getuid);
                                        }
                                    }
                                    //上报注册事件
                                    String jlAppId = loginmemory.getString("JLAppid","");
                                    // GameReportHelper is only told about registrations, for new
                                    // users when "JLAppid" is set; returning users send nothing
                                    // here.
                                    if(!jlAppId.equals("")){
                                        Log.d(TAG, "onResponse上报注册事件: ");
                                        if(isLoginUser.equals("0")){
                                            GameReportHelper.onEventRegister("TapRegister", true);
                                        }
                                    }
                                    // The token is stored before the real-name and age checks, so
                                    // it is kept even when the flow stops at one of those dialogs.
                                    editor.putString("access_token", token).commit();
                                    boolean isreal = data.getBoolean("isReal");
                                    // Unverified accounts go to Realname_Dialog, and the login
                                    // listener is only called from its success callback. fail does
                                    // nothing, so the caller gets no result in that case.
                                    if(!isreal){
                                        new Realname_Dialog(mActivity, new OnRealNameListener() {
                                            @Override
                                            public void fail() {

                                            }
                                            @Override
                                            public void success() {
                                                mOnLoginListener.onLoginSuccessful(getuid,getsign);
                                            }
                                        });
                                    }
                                    else if(isreal){
                                        String age = data.getString("age");
                                        int age_length = Integer.parseInt(age);
                                        // Ages 1 to 17 open Nonage_Dialog and the listener is not
                                        // called. For example, age "17" stops here, while "18" or
                                        // "0" goes on to updateGametime and the listener.
                                        if (age_length > 0 && age_length < 18) {
                                            new Nonage_Dialog(mActivity);
                                        } else {
                                            dalverexUtil.getInstance().updateGametime(token,mActivity,true);
                                            mOnLoginListener.onLoginSuccessful(getuid,getsign);
                                            Toast.makeText(mActivity, MResource.getIdByName(mActivity, "string", "login_success"), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    // Server-side refusal: shows the server's msg, re-shows the
                                    // form and clears the spinner.
                                    String msg = jsonObject.getString("msg");
                                    Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                                    mAlertDialog.show();
                                    hideLoading();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                @Override
                public void onLoginCancel() {
                    Log.d(TAG, "TapTap authorization cancelled");
                    //取消授权
                    hideLoading();
                    mAlertDialog.show();
                }

                @Override
                public void onLoginError(AccountGlobalError error) {
                    Log.d(TAG, "TapTap authorization failed. cause: " + error.getMessage());
                    //授权失败
                    hideLoading();
                }
            });
            // "public_profile" is the permission scope asked for; the profile it grants supplies
            // the openId and name posted above.
            TapLoginHelper.startTapLogin(mActivity,"public_profile");
        }else{
            // Returning user: fetches the profile for the saved access token with no new
            // authorisation screen.
            TapLoginHelper.fetchProfileForCurrentAccessToken(new Api.ApiCallback<Profile>() {
                @Override
                public void onSuccess(Profile profile) {
                    Log.d(TAG, "TapTap Second succeed");
                    // Reads the profile through getCurrentProfile rather than the callback
                    // argument.
                    Profile profile1 = TapLoginHelper.getCurrentProfile();//获取用户信息
                    SharedPreferences loginmemory = mActivity.getSharedPreferences("LoginMemory", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = loginmemory.edit();
                    editor.putString("Auto_login", "2").commit();
                    editor.putString("TapTapName", profile1.getName()).commit();
                    // Only this path stores the TapTap openId under "Tap_openId".
                    editor.putString("Tap_openId",profile1.getOpenid()).commit();
                    loginmemory.edit().putBoolean("FIRST_START",false).commit();
                    Map<String, String> taploginmap = new HashMap<>();
                    taploginmap.put("openId",profile1.getOpenid());
                    taploginmap.put("username",profile1.getName());
                    taploginmap.put("gameId",dalverexUtil.getInstance().GAME_ID);
                    taploginmap.put("gameKey",dalverexUtil.getInstance().CLIENT_SECRET);
                    taploginmap.put("gameVersion",dalverexUtil.getInstance(). getVersionName(mActivity));
                    taploginmap.put("sdkVersion",dalverexUtil.getInstance().SdkVersion);
                    taploginmap.put("ssaid",dalverexUtil.getAndroidId(mActivity));
                    taploginmap.put("oaid",dalverexUtil.getInstance().OAID);
                    taploginmap.put("deviceName",dalverexUtil.getInstance().getSystemModel());
                    taploginmap.put("DeviceBrand",dalverexUtil.getInstance().getDeviceBrand());
                    taploginmap.put("SystemVersion",dalverexUtil.getInstance().getSystemVersion());
                    taploginmap.put("clientType","");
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
                            Log.d(TAG, "onResponse: " + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.getString("code");
                                if ("1".equals(code)) {
                                    if(floatViewService!=null){
                                        floatViewService.showFloat(floatView);
                                    }
                                    hideLoading();
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    String token = data.getString("token");         //用户token
                                    String getuid = data.getString("uid");          //用户id
                                    String getsign = data.getString("sign");
                                    String isLoginUser = data.getString("isLoginUser");
                                    //热云上报注册、登录事件
                                    String reYunAppKey = loginmemory.getString("ryAppKey","");
                                    if(!reYunAppKey.equals("")){
                                        if(isLoginUser.equals("0")){
                                            //新用户
                                            Tracking.setRegisterWithAccountID(getuid);
                                        }else{
                                            //老用户
                                            Tracking.setLoginSuccessBusiness(getuid);
                                        }
                                    }
                                    //上报注册事件
                                    String jlAppId = loginmemory.getString("JLAppid","");
                                    if(!jlAppId.equals("")){
                                        Log.d(TAG, "onResponse上报注册事件: ");
                                        if(isLoginUser.equals("0")){
                                            GameReportHelper.onEventRegister("TapRegister", true);
                                        }
                                    }
                                    editor.putString("access_token", token).commit();
                                    // Unlike the first-use path, this path dismisses the dialog
                                    // only after the token is saved, so a missing data field
                                    // leaves the form showing.
                                    mAlertDialog.dismiss();
                                    boolean isreal = data.getBoolean("isReal");
                                    if(!isreal){
                                        new Realname_Dialog(mActivity, new OnRealNameListener() {
                                            @Override
                                            public void fail() {

                                            }
                                            @Override
                                            public void success() {
                                                mOnLoginListener.onLoginSuccessful(getuid,getsign);
                                            }
                                        });
                                    }
                                    else if(isreal){
                                        // Same age rule as above: 1 to 17 opens Nonage_Dialog, and
                                        // anything else finishes the login.
                                        String age = data.getString("age");
                                        int age_length = Integer.parseInt(age);
                                        if (age_length > 0 && age_length < 18) {
                                            new Nonage_Dialog(mActivity);
                                        } else {
                                            dalverexUtil.getInstance().updateGametime(token,mActivity,true);
                                            mOnLoginListener.onLoginSuccessful(getuid,getsign);
                                            Toast.makeText(mActivity, MResource.getIdByName(mActivity, "string", "login_success"), Toast.LENGTH_SHORT).show();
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
                            }
                        }
                    });
                }
                @Override
                public void onError(Throwable throwable) {
                    // A failed profile fetch only clears the spinner; the dialog stays up for
                    // another choice.
                    hideLoading();
                }
            });
        }
    }

    /**
     * Callback type taken by the first constructor; it has one method that takes an int.
     */
    public interface Psw_second_login{
        void listener(int i);
    }
    //隐藏加载
    protected void hideLoading() {
        if (mmLoading != null&& mmLoading.isShowing()) {
            mmLoading.dismiss();
        }
    }

    /**
     * @Description: 登录页面
     */
    public void initUi() {
        //缓存登录信息的配置文件
        preferences = mActivity.getSharedPreferences("LoginMemory", Context.MODE_PRIVATE);
        //定义Dialog
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mActivity,
                MResource.getIdByName(mActivity, "style", "AlertDialog_PopupWindow"));
        builder.setTitle(null);
        //判断横竖屏，加载布局，设置样式
        if(dalverexUtil.getInstance().isLandscape(mActivity)){
            //横屏
            builder.setView(LayoutInflater.from(mActivity).inflate(MResource.getIdByName(mActivity, "layout", "dialog_psw_login"), null));
            // Landscape: centred vertically, half the screen wide and two thirds high. For
            // example, a 1920x1080 screen gives a 960x720 dialog.
            mAlertDialog = builder.create();
            mAlertDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            // show() runs before setLayout so that the size set next applies to the window once it
            // is displayed.
            mAlertDialog.show();
            Window window = mAlertDialog.getWindow();
            if (window != null) {
                window.setLayout(mActivity.getResources().getDisplayMetrics().widthPixels * 1 / 2, mActivity.getResources().getDisplayMetrics().heightPixels * 2 / 3);
            }
        }else{
            //竖屏
            builder.setView(LayoutInflater.from(mActivity).inflate(MResource.getIdByName(mActivity, "layout", "dialog_psw_login_ver"), null));
            // Portrait: pinned to the bottom, full width, two thirds of the height. For example, a
            // height of 2340 gives 1560 pixels.
            mAlertDialog = builder.create();
            mAlertDialog.getWindow().setGravity(Gravity.BOTTOM);
            mAlertDialog.show();
            Window window = mAlertDialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, mActivity.getResources().getDisplayMetrics().heightPixels * 2 / 3);
            }
        }
        // The back key and outside taps cannot close it; only the code's own dismiss calls do.
        mAlertDialog.setCancelable(false);

        //编辑控件获取
        phone_login = (TextView) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "Phone_login"));
        cb_yszc = (ImageView)mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "cb_yszc"));
        psw_eyes_image = (ImageView)mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "psw_eyes_image"));
        tv_forgetpsw = (TextView) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "tv_forget_psw"));
        yinsi_text = mAlertDialog.findViewById(MResource.getIdByName(mActivity,"id","yinsi_text"));
        psw_select_loginaccount = mAlertDialog.findViewById(MResource.getIdByName(mActivity,"id","psw_select_loginaccount"));
        edt_Phone_num = (EditText) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "edt_Phone_num"));
        edt_psw_num = (EditText) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "edt_psw_num"));
        bt_confirm_login = (Button) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "confirm_login"));
        bt_taplogin = (Button) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "tapap_login2"));
        cb_remember_psw = (ImageView)mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "cb_remember_psw"));
        textView = (TextView) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "login_account_textview"));

        //点击事件
        phone_login.setText(Html.fromHtml("<u>手机登录</u>"));
        psw_select_loginaccount.setOnClickListener(this);
        bt_taplogin.setOnClickListener(this);
        phone_login.setOnClickListener(this);
        cb_remember_psw.setOnClickListener(this);
        bt_confirm_login.setOnClickListener(this);
        tv_forgetpsw.setOnClickListener(this);
        //代表用户登录即代表同意
        TextView YinSi = mAlertDialog.findViewById(MResource.getIdByName(mActivity,"id","YinSi"));
        // Character indices in this text: "登录即代表您同意" takes 0 to 7, so 8 to 14 (end exclusive)
        // covers 《用户协议》 with its brackets. 、 sits at 14, and 15 to 21 covers 《隐私政策》.
        SpannableStringBuilder span = new SpannableStringBuilder();
        span.append("登录即代表您同意《用户协议》、《隐私政策》，接受免除活限制责任、诉讼管辖约定等粗体标示条款");
        // The first clickable range opens ProtocolActivity.
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mActivity, ProtocolActivity.class);
                mActivity.startActivity(intent);
            }
        }, 8, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        YinSi.setText(span);
        // The second clickable range opens PrivacyActivity.
        span.setSpan(new ClickableSpan() {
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
        // The same two ranges are coloured so the links stand out from the rest of the sentence.
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#ec4e1f")), 8, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#ec4e1f")), 15, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        YinSi.setMovementMethod(LinkMovementMethod.getInstance());
        // This second setText shows the span with all four spans applied, including the two added
        // after the first setText.
        YinSi.setText(span);

        // Only the value "0" hides the TapTap button; a missing key or any other value keeps it
        // visible.
        if("0".equals(preferences.getString("taptapLoginSwitch",""))){
            bt_taplogin.setVisibility(View.GONE);
        }
        Log.d(TAG, "initUishow_privacy_policy: "+preferences.getString("show_privacy_policy",""));
        // The agreement row and its tap handler only exist when "show_privacy_policy" is "1".
        // Otherwise show_yszc stays false and checkYszc lets every login through.
        if("1".equals(preferences.getString("show_privacy_policy",""))){
            show_yszc = true;
            cb_yszc.setOnClickListener(this);
            yinsi_text.setVisibility(View.VISIBLE);
        }
        else{
            Log.d(TAG, "show_yszc_false: ");
            show_yszc = false;
            yinsi_text.setVisibility(View.GONE);
        }
        // The password starts masked, matching passwordHidden = true.
        edt_psw_num.setTransformationMethod(PasswordTransformationMethod.getInstance());
        psw_eyes_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps between the visible and masked transformation and the matching eye icon,
                // flipping passwordHidden each time.
                if (passwordHidden) {
                    psw_eyes_image.setImageResource(MResource.getIdByName(mActivity, "drawable", "xianshi"));
                    edt_psw_num.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordHidden = false;
                } else {
                    psw_eyes_image.setImageResource(MResource.getIdByName(mActivity, "drawable", "yincang"));
                    edt_psw_num.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordHidden = true;
                }
            }
        });

        // "Remember password" defaults to true, so on a first run the fields are filled from
        // whatever the keys hold (empty strings if unset).
        Boolean check_state = preferences.getBoolean("check_Password",true);
        if (check_state) {
            LogUtil.i("check_state"+check_state);
            cb_remember_psw.setImageResource(MResource.getIdByName(mActivity, "drawable", "xuanzhong"));
            edt_Phone_num.setText(preferences.getString("Phone_num2",""));
            edt_psw_num.setText(preferences.getString("Password_num2",""));
        } else {
            LogUtil.i("check_state"+check_state);
            edt_Phone_num.setText("");
            edt_psw_num.setText("");
            cb_remember_psw.setImageResource(MResource.getIdByName(mActivity,"drawable","weixuan"));
        }
        // The agreement tick defaults to unchecked and is restored from "check_yszc_psw", which
        // the cb_yszc branch of onClick writes.
        Boolean check_yszc_num= preferences.getBoolean("check_yszc_psw",false);
        if(check_yszc_num){
            check_yszc = true;
            cb_yszc.setImageResource(MResource.getIdByName(mActivity,"drawable","xuanzhong"));
        }else{
            check_yszc = false;
            cb_yszc.setImageResource(MResource.getIdByName(mActivity,"drawable","weixuan"));
        }
        // Each tap flips "check_Password" in preferences and swaps the icon. The login branch of
        // onClick reads this flag to decide whether the password is saved.
        cb_remember_psw.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Boolean check_Password_state = preferences.getBoolean("check_Password",true);
                Log.d(TAG,"onClick+check: "+check_Password_state);
                SharedPreferences.Editor editor = preferences.edit();
                if(check_Password_state){
                    editor.putBoolean("check_Password", false);
                    cb_remember_psw.setImageResource(MResource.getIdByName(mActivity,"drawable","weixuan"));
                }
                else{
                    editor.putBoolean("check_Password", true);
                    cb_remember_psw.setImageResource(MResource.getIdByName(mActivity,"drawable","xuanzhong"));
                }
                editor.commit();
            }
        });
        // Runs last because it fills the edit texts found above.
        initpopwindow();
    }

    //下拉框缓存
    public void initpopwindow(){
        //加载缓存数据
        getdata = SharedPreferencesUtils.getSelectBean(mActivity,"selectphone");
        boolean check_state = preferences.getBoolean("check_Password",true);
        // With remember on and a non-empty list, the first entry (the most recent login, since the
        // list is kept newest-first) fills the fields. An entry with an empty account clears both
        // fields.
        if(check_state&&getdata!=null&&getdata.size()>0){
            ValueHolder holder = getdata.get(0);
            cacheaccount = holder.getPhoneNum();
            cachepsw = holder.getPassword();
            Log.d(TAG, "initpopwindow: "+cacheaccount);
            if(!TextUtils.isEmpty(cacheaccount)){
                edt_Phone_num.setText(cacheaccount);
                edt_psw_num.setText(cachepsw);
            }else{
                edt_Phone_num.setText(null);
                edt_psw_num.setText(null);
            }
        }
        // With remember on, this runs after the block above and overwrites it, so the fields end
        // up with the last values typed at login, which onClick saves under "Phone_num2" and
        // "Password_num2".
        if(check_state){
            edt_Phone_num.setText(preferences.getString("Phone_num2",""));
            edt_psw_num.setText(preferences.getString("Password_num2",""));
        }
        // The popup receives the same getdata list, which may be null when nothing is saved,
        // together with the item-click, delete and dismiss listeners defined below.
        mSpinerPopWindow = new SpinerPopWindow<>(mActivity, getdata, itemClickListener, removeUserinfoListner);
        mSpinerPopWindow.setOnDismissListener(dismissListener);
    }
    private RemoveUserinfoListner removeUserinfoListner = new RemoveUserinfoListner() {
        @Override
        public void removeuserinfosuccess(int position, List<ValueHolder> accounts) {
            // A null or empty list shows a toast and changes nothing.
            if(accounts!=null&&accounts.size()>0){
                accounts.remove(position);
                SharedPreferencesUtils.putSelectBean(mActivity,accounts,"selectphone");
                isPopupShowing = false;
                List<ValueHolder> holders = SharedPreferencesUtils.getSelectBean(mActivity,"selectphone");
                if(holders!=null&&holders.size()>0){
                    ValueHolder valueHolder = holders.get(0);
                    edt_Phone_num.setText(valueHolder.getPhoneNum());
                    edt_psw_num.setText(valueHolder.getPassword());
                }else{
                    edt_Phone_num.setText(null);
                    edt_psw_num.setText(null);
                }
            }
            else{
                Toast.makeText(mActivity,"缓存数据为空",Toast.LENGTH_LONG).show();
            }
        }
    };
    /**
     * Keeps isPopupShowing in step when the popup closes without going through the toggle, so the
     * next tap on the row opens it rather than trying to close it.
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            isPopupShowing = false;
        }
    };
    /**
     * Picking an entry closes the popup and copies that entry's account and password from getdata
     * into the fields; an entry saved without a password fills an empty password.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mSpinerPopWindow.dismiss();
            isPopupShowing = false;
            ValueHolder valueHolder = getdata.get(position);
            getusername = valueHolder.getPhoneNum();
            psw = valueHolder.getPassword();
            edt_Phone_num.setText(getusername);
            edt_psw_num.setText(psw);
        }
    };

    //控件监听事件
    @Override
    public void onClick(View v) {
        LogUtil.d("getId == " + v.getId());
        SharedPreferences.Editor editor = preferences.edit();
        //手机号登录
        if(v.getId() == MResource.getIdByName(mActivity, "id", "Phone_login")){
            // Removing Auto_login before switching means no login mode is left recorded, and
            // LoginDialog takes over from this dialog.
            editor.remove("Auto_login");
            editor.commit();
            new LoginDialog(mActivity, mOnLoginListener,onFloatLintener,floatViewService,floatView);
            mAlertDialog.dismiss();
        }
        //忘记密码
        else if (v.getId() == MResource.getIdByName(mActivity, "id", "tv_forget_psw")) {
            new Forget_Psw_Dialog(mActivity, mOnLoginListener);
        }
        //隐私政策
        else if(v.getId() == MResource.getIdByName(mActivity, "id", "cb_yszc")){
            // Toggles the agreement, saves it at once under "check_yszc_psw" so the next dialog
            // restores it, and swaps the tick icon.
            if(check_yszc){
                check_yszc =false;
                editor.putBoolean("check_yszc_psw",false).commit();
                cb_yszc.setImageResource(MResource.getIdByName(mActivity,"drawable", "weixuan"));
            }else{
                check_yszc = true;
                editor.putBoolean("check_yszc_psw",true).commit();
                cb_yszc.setImageResource(MResource.getIdByName(mActivity,"drawable", "xuanzhong"));
            }
        }
        //登录
        else if(v.getId() == MResource.getIdByName(mActivity, "id", "confirm_login")){
            // Both values are trimmed, so an input of only spaces counts as empty in the checks
            // below.
            Phone_num2 = edt_Phone_num.getText().toString().trim();
            Password_num2 = edt_psw_num.getText().toString().trim();
            Log.d(TAG, "onClick: "+Phone_num2);
            // Read once here and captured by the callback, so toggling "remember" while the
            // request is in flight does not change what gets saved with the account.
            boolean check_Password = preferences.getBoolean("check_Password",true);
            editor.putString("Phone_num2",Phone_num2);
            if(check_Password){
                editor.putString("Password_num2",Password_num2);
            }else{
                editor.remove("Password_num2");
            }
            // The account, and the password when remember is on, are committed before validation,
            // so even a rejected or failing attempt replaces the stored values.
            editor.commit();
            // Checks run in this order: empty account, empty password, then the agreement. show()
            // makes the form visible when the first constructor started it hidden.
            if ("".equals(Phone_num2)) {
                Toast.makeText(mActivity, MResource.getIdByName(mActivity, "string", "please_put_phone_num"), Toast.LENGTH_SHORT).show();
                mAlertDialog.show();
                return;
            }
            if ("".equals(Password_num2)) {
                Toast.makeText(mActivity, MResource.getIdByName(mActivity, "string", "please_put_psw_num"), Toast.LENGTH_SHORT).show();
                mAlertDialog.show();
                return;
            }
            if(!checkYszc()){
                mAlertDialog.show();
                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put("mobile", Phone_num2);
            map.put("password", Password_num2);
            map.put("gameId",dalverexUtil.getInstance().GAME_ID);
            map.put("gameKey",dalverexUtil.getInstance().CLIENT_SECRET);
            map.put("gameVersion",dalverexUtil.getInstance(). getVersionName(mActivity));
            map.put("sdkVersion",dalverexUtil.getInstance().SdkVersion);
            map.put("ssaid",dalverexUtil.getAndroidId(mActivity));
            map.put("oaid",dalverexUtil.getInstance().OAID);
            map.put("deviceName",dalverexUtil.getInstance().getSystemModel());
            // Password requests send clientType "1", unlike the empty value sent for TapTap.
            map.put("clientType","1");
            LogUtil.i("map:" + map.keySet());
            OkhttpUtil.post(dalverexUtil.getInstance().Password_Login, map, new CallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // A network failure only toasts and re-shows the form; no spinner is used on
                    // this route.
                    Toast.makeText(mActivity, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                    mAlertDialog.show();
                }
                @Override
                public void onResponse(String response, int id) {
                    LogUtil.i(response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String msg = jsonObject.getString("msg");
                        String code = jsonObject.getString("code");
                        if ("1".equals(code)) {
                            // Marks "isSet_psw" as "0" after a successful password login.
                            editor.putString("isSet_psw","0");
                            editor.commit();
                            if(floatViewService!=null){
                                floatViewService.showFloat(floatView);
                            }
                            //提供下拉框
                            ValueHolder holder = new ValueHolder();
                            holder.setPhoneNum(Phone_num2);     //账号名
                            holder.setPassword(check_Password ? Password_num2 : ""); //记住密码时保存密码
                            List<ValueHolder> sendData = SharedPreferencesUtils.getSelectBean(mActivity,"selectphone");
                            if(sendData!=null&&sendData.size()>0){
                                // Walks backwards so removing an item does not skip the next one,
                                // then puts the new entry first. For example, [A, B, C] with a
                                // login as B becomes [A, C] and then [B, A, C], so initpopwindow's
                                // get(0) is the latest account.
                                for (int i = sendData.size() - 1; i >= 0; i--) {
                                    if (Phone_num2.equals(sendData.get(i).getPhoneNum())) {
                                        sendData.remove(i);
                                    }
                                }
                                sendData.add(0,holder);
                                SharedPreferencesUtils.putSelectBean(mActivity,sendData,"selectphone");
                            }else{
                                // With nothing saved, the entry is appended to newAccounts, which
                                // lives as long as this dialog, and that list is saved as the
                                // whole cache.
                                newAccounts.add(holder);
                                SharedPreferencesUtils.putSelectBean(mActivity,newAccounts,"selectphone");
                            }
                            mAlertDialog.dismiss();
                            JSONObject data = jsonObject.getJSONObject("data");
                            String getuid = data.getString("uid");      //用户UID
                            //热云上报登录事件
                            String reYunAppKey = preferences.getString("ryAppKey","");
                            if(!reYunAppKey.equals("")){
                                // The password route only records a login with Tracking; there is
                                // no new-user check here.
                                Tracking.setLoginSuccessBusiness(getuid);
                            }
                            String getsign = data.getString("sign");    //校验
                            String token = data.getString("token");     //用户token
                            // Auto_login "3" marks a password login, and the session token is
                            // stored next to it.
                            editor.putString("Auto_login", "3").commit();
                            editor.putString("access_token", token).commit();
                            boolean isreal = data.getBoolean("isReal");
                            // Same real-name and age handling as the TapTap callbacks: unverified
                            // accounts go to Realname_Dialog, ages 1 to 17 open Nonage_Dialog, and
                            // all others call updateGametime and then the listener.
                            if(!isreal){
                                new Realname_Dialog(mActivity, new OnRealNameListener() {
                                    @Override
                                    public void fail() {

                                    }

                                    @Override
                                    public void success() {
                                        mOnLoginListener.onLoginSuccessful(getuid,getsign);
                                    }
                                });
                            }
                            else if(isreal){
                                String age = data.getString("age");
                                int age_length = Integer.parseInt(age);
                                if (age_length > 0 && age_length < 18) {
                                    new Nonage_Dialog(mActivity);
                                } else {
                                    dalverexUtil.getInstance().updateGametime(token,mActivity,true);
                                    mOnLoginListener.onLoginSuccessful(getuid,getsign);
                                    Toast.makeText(mActivity, MResource.getIdByName(mActivity, "string", "login_success"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        else {
                            // Any code other than "1" shows the server's msg and keeps the form
                            // open for another try.
                            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                            mAlertDialog.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        //重新选择第三方登录
        else if(v.getId()==MResource.getIdByName(mActivity,"id","tapap_login2")){
            // The agreement check guards TapTap login too, when the agreement row is shown.
            if(!checkYszc()){
                LogUtil.d("mDialog.show：" + 8);
                mAlertDialog.show();
                return;
            }
            LogUtil.d("getid");
            // Login is started before the spinner is shown; every TapTap callback calls
            // hideLoading to clear it.
            taptapLoginOnly();
            showLoading();
        }
        else if(v.getId()==MResource.getIdByName(mActivity,"id","psw_select_loginaccount")){
            // isPopupShowing tracks whether the drop-down is open, so each tap on the row flips it
            // between shown (below textView) and dismissed.
            if (isPopupShowing) {
                isPopupShowing = false;
                //隐藏
                if(mSpinerPopWindow!=null){
                    Log.d(TAG, "mSpinerPopWindow.dismiss(): ");
                    mSpinerPopWindow.dismiss();
                }
            } else {
                isPopupShowing = true;
                //弹出，传参数：弹出位置的view
                if(mSpinerPopWindow!=null){
                    Log.d(TAG, "mSpinerPopWindow.show");
                    mSpinerPopWindow.showAsDropDown(textView);
                }
            }
        }
    }
    /**
     * Always builds a new spinner, closing any previous one first, so only one spinner shows at a
     * time. The back key and outside taps cannot close it; only hideLoading does.
     */
    protected void showLoading() {
        if(mmLoading==null){
            mmLoading = new MMLoading.Builder(mActivity)
                    .setCancelable(false)
                    .setCancelOutside(false)
                    .create();
        }else {
            mmLoading.dismiss();
            mmLoading = new MMLoading.Builder(mActivity)
                    .setCancelable(false)
                    .setCancelOutside(false)
                    .create();
        }
        mmLoading.show();
    }
}
