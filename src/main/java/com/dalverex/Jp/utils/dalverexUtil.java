/*
 * Holds one shared configuration object for a game SDK. The constructor reads the game id, client
 * id and secret from manifest meta-data, falling back to string resources, and builds every server
 * endpoint from a base URL plus "v2". InitSdk posts game and device fields to the init endpoint
 * and turns the reply into settings in the "LoginMemory" preferences, third-party SDK setup and an
 * optional upgrade dialog. updateGametime and chooseRole read the access_token saved in the same
 * preferences; they send periodic playtime reports and chain countdown timers into later requests
 * and dialogs, the latter through a Handler. uInitialize must run before getInstance, and initoaid
 * must finish first if requests are to carry a real OAID instead of "0".
 */
package com.dalverex.Jp.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.dalverex.Jp.Listeners.CallBack;
import com.dalverex.Jp.Listeners.OnInitListener;
import com.dalverex.core.dalverexSDK;
import com.dalverex.Jp.ui.Add_WeChatdialog;
import com.dalverex.Jp.ui.BannedDialog;
import com.dalverex.Jp.ui.Comment_Dialog;
import com.dalverex.Jp.ui.Nonage_Dialog;
import com.dalverex.Jp.ui.UpGradeDialog;
import com.reyun.tracking.sdk.Tracking;
import com.tapsdk.tapad.TapAdManager;
import com.tds.common.utils.TapGameUtil;

import java.net.NetworkInterface;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class dalverexUtil {

    /**
     * Volatile so the double-checked locking in uInitialize and getInstance never hands out an
     * instance whose constructor writes are not yet visible to another thread.
     */
    private static volatile dalverexUtil instance;
    /**
     * Cache for getMacAddress; once it is non-null it is returned for the rest of the process
     * without reading the hardware again.
     */
    private static String mac;
    /**
     * Shared context that every uInitialize call overwrites, even when the instance already
     * exists; getInstance, the timer task, chooseRole and the handler all read it.
     */
    public static Context mcontext;
    private OnInitListener mOnInitListener;
    /**
     * Default only; InitSdk replaces both policy URLs with the values from the init reply.
     */
    public static String privacyPolicyUrl = "http://www.sdkvendor.example/privacy.php";//隐私政策
    public static String userProtocolUrl = "http://www.sdkvendor.example/privacy.php"; //用户协议
    public String ryAppKey;
    public Boolean RangersAppLogStatus = false;//字节跳动匿名登录状态
    /**
     * Stays "0" until the initoaid callback delivers a non-empty OAID; each request body sends
     * whatever value is current.
     */
    public String OAID = "0";//移动安全联盟oaid
    private static final String TAG = "game_sdk";
    /**
     * Set by chooseRole and getInviteInfo. The handler reads the token through it, so it must be
     * assigned before message 101 is handled, which chooseRole does before it posts that message.
     */
    private SharedPreferences preferences;
    private TimerTask task;
    /**
     * Static, so an updateGametime call on any instance cancels the reporting timer started by an
     * earlier call.
     */
    private static Timer timer; //计时器对象
    /**
     * initoaid calls finish once, either on a background thread after a fixed wait or on the
     * caller's thread when OAID setup throws.
     */
    public interface InitListener {
        void finish();
    }

    public String GAME_ID;
    public String Tap_Client_Id;
    public String CLIENT_SECRET;
    /**
     * The constructor replaces this with the Dalverex_Api_Url meta-data when that value is present
     * and non-empty. The endpoint fields are built from it only once, so changing Url later leaves
     * them as they were.
     */
    public String Url = "https://api.sdkvendor.example/api/";
    public String Version = "v2";
    public String SdkVersion;
    public boolean ifSdkInitialize = false;     //sdk初始化状态
    public int sdkInitializeStatus = 0;     //sdk初始化状态
    public String Tap_Login;
    public String Phone_Login;
    public String Init;
    public String get_Phone_code;
    public String set_Password;
    public String Password_Login;
    public String Forget_psw;
    public String Second_Phone_login;
    public String isRealname;
    public String Realname;
    public String UPDATE_PLAY_GAME_TIME;
    public String ChooseRole;
    public String getProductInfo;
    public String selectPay;
    public String payResult;
    public String getUserInfo;
    public String verifyPhone;
    public String Binding_Phone;
    public String Change_psw;
    public String RoleLogin;
    public String Customer;
    public String getCode;
    public String checkcode;
    public String getInviteInfo;
    /**
     * Seconds left before getInviteInfo runs; inviteTimerTask decrements it once per second.
     */
    private int inviteCountdown;
    private Timer inviteTimer;
    private TimerTask inviteTimerTask;
    /**
     * Seconds left before the handler is asked to repeat the weixin request with type "2".
     */
    private  int weixinCountdown;
    private Timer weixinTimer;
    private TimerTask weixinTimerTask;
    /**
     * Random 16-character key sent with every playtime report of one updateGametime session; each
     * new session makes a new key.
     */
    private String randkey;
    public String getWeixinInfo;
    public String inviteWeixin;
    private int check = 1;
    private boolean isCounting = false;

    /**
     * Keeps the first three characters and those at index 16 and 17, with "*****" between them, so
     * the result is always ten characters: "ABCDEFGHIJKLMNOPQR" becomes "ABC*****QR". Input of 17
     * characters or fewer gives "", and null throws NullPointerException on length().
     */
    public static String changIdcardNumber(String idcardNumber) {
        StringBuffer strBuf = new StringBuffer();
        if (idcardNumber.length() > 17) {
            strBuf.append(idcardNumber.substring(0, 3));
            String substring = idcardNumber.substring(3, 15);
            // Replacing a non-empty string with stars swaps the whole twelve-character middle for
            // five stars, so the output does not show how long the middle was.
            strBuf.append(substring.replace(substring, "*****"));
            strBuf.append(idcardNumber.substring(16, 18));
            return strBuf.toString();
        } else {
            return "";
        }
    }

    //    手机号脱敏
    public static String changPhoneNumber(String phoneNumber) {
        StringBuffer strBuf = new StringBuffer();
        // Needs more than ten characters. Keeps indices 0-2 and 7-10 around "****", so
        // "13812345678" becomes "138****5678"; characters after the eleventh are left out. Shorter
        // input returns "".
        if (phoneNumber.length() > 10) {
            strBuf.append(phoneNumber.substring(0, 3));
            String subString = phoneNumber.substring(3, 7);
            strBuf.append(subString.replace(subString, "****"));
            strBuf.append(phoneNumber.substring(7, 11));
            return strBuf.toString();
        } else {
            return "";
        }
    }

    //    姓名脱敏
    public static String changName(String name) {
        StringBuffer strBuf = new StringBuffer();
        // Any name of two or more characters comes out as its first character plus "**", whatever
        // its length: "AB" and "ABCD" both give "A**". For "AB" the tail is empty, and replacing
        // "" inserts "**". A single-character or empty name returns "".
        if (name.length() > 1) {
            strBuf.append(name.substring(0, 1));
            String subString = name.substring(2);
            strBuf.append(subString.replace(subString, "**"));
            return strBuf.toString();
        } else {
            return "";
        }
    }

    /**
     * Stores the context first, then creates the instance once under the class lock. Later calls
     * keep the first instance and its configuration but still replace mcontext.
     */
    public static dalverexUtil uInitialize(Context context) {
        mcontext = context;
        if (instance == null) {
            synchronized (dalverexUtil.class) {
                if (instance == null) {
                    instance = new dalverexUtil(context);
                }
            }
        }
        return instance;
    }

    /**
     * Falls back to uInitialize with the last stored context, so uInitialize must have run at
     * least once to leave mcontext non-null for the constructor. The nested lock on the same class
     * is allowed because Java monitors are reentrant.
     */
    public static dalverexUtil getInstance() {

        if (null == instance) {
            synchronized (dalverexUtil.class) {
                if (instance == null) {
                    uInitialize(mcontext);
                }
            }
        }
        return instance;
    }


    private dalverexUtil() {
    }

    /**
     * All configuration and endpoint strings are fixed here, so any change to meta-data or the
     * base URL takes effect only in a new instance.
     */
    private dalverexUtil(Context context) {
        GAME_ID = getDatainfo(context, "Dalverex_Game_Id");
        Tap_Client_Id = getDatainfo(context, "Tap_Client_Id");
        CLIENT_SECRET = getDatainfo(context, "Dalverex_Client_Secret");
        LogUtil.i("dalverexUtil,GAME_ID=" + GAME_ID);
        LogUtil.i("dalverexUtil,Tap_Client_Id=" + Tap_Client_Id);
        SharedPreferences sharedPref = context.getSharedPreferences("LoginMemory", Context.MODE_PRIVATE);
         // Only GAME_ID decides the fallback. When it is missing, all three values are taken from
         // string resources, overwriting any client id or secret already read from meta-data.
         if (GAME_ID == null || GAME_ID.equals("")){
             GAME_ID = context.getResources().getString(MResource.getIdByName(context, "string", "dalverex_game_id"));  //游戏id
             Tap_Client_Id = context.getResources().getString(MResource.getIdByName(context, "string", "tap_client_id"));
             CLIENT_SECRET = context.getResources().getString(MResource.getIdByName(context, "string", "dalverex_client_secret"));  //密钥
        }
        // Read from preferences and stays empty until other code stores "sdkversion".
        SdkVersion = sharedPref.getString("sdkversion", "");
        LogUtil.i("SdkVersion:" + SdkVersion);
        // getDatainfo returns null when the key is absent, so both the null check and the empty
        // check keep the default Url.
        String apiUrl = getDatainfo(context, "Dalverex_Api_Url");
        if (apiUrl != null && !apiUrl.equals("")) {
            Url = apiUrl;
        }
        // Each endpoint is Url + Version + path, so Init ends in "v2/init" under the base URL.
        Tap_Login = Url + Version + "/login/tapLogin"; //tapTap登录
        Phone_Login = Url + Version + "/login/mobileLogin"; //手机号登录
        Init = Url + Version + "/init"; //初始化
        get_Phone_code = Url + Version + "/sendmsg"; //获取短信验证码
        set_Password = Url + Version + "/user/setPassword"; //设置密码
        Password_Login = Url + Version + "/login/passwordLogin"; //密码登录
        Forget_psw = Url + Version + "/login/forgetPassword"; //忘记密码
        Second_Phone_login = Url + Version + "/user/secondLogin"; //二次手机号登录验证
        isRealname = Url + Version + "/user/isRealName"; //查看用户实名信息
        Realname = Url + Version + "/user/verifyRealName"; //实名认证
        UPDATE_PLAY_GAME_TIME = Url + Version + "/updatePlayGameTime"; //上传游戏时间
        ChooseRole = Url + Version + "/user/chooseRole"; //选角
        getProductInfo = Url + Version + "/order/getProductInfo"; //获取商品
        selectPay = Url + Version + "/order/payOrder"; //选择支付方式
        payResult = Url + Version + "/order/checkOrder"; //支付结果更新
        getUserInfo = Url + Version + "/user/getUserInfo"; //查询用户信息
        verifyPhone = Url + Version + "/user/verifyMsgCode"; //验证手机号
        Binding_Phone = Url + Version + "/user/alertMobile"; //绑定手机号
        Change_psw = Url + Version + "/user/alertPassword"; //修改密码
        RoleLogin = Url + Version + "/login/roleLogin"; //多角色登录选择
        // The customer-service path is the only one built without the version segment.
        Customer = Url + "getCustomer/"; //客服
        getCode = Url + Version + "/getCode";      //获取微信验证码
        checkcode = Url + Version + "/getCodeLater";      //验证微信验证码
        getInviteInfo=Url+Version+"/getInviteInfo";          //游戏评论礼
        getWeixinInfo=Url+Version+"/getWeixinInfo";           //添加微信好礼
        inviteWeixin=Url+Version+"/inviteWeixin";            //添加微信接口

    }


    /**
     * Always stops the current reporting task and timer first. With state true it then starts a
     * new schedule; with state false it only stops. A cancelled Timer cannot schedule again, so a
     * fresh Timer is made each time.
     */
    public void updateGametime(String pagename, Activity activity, Boolean state) {
        if (task != null && !task.toString().isEmpty()) {
            task.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }

        if (state) {
            // Kept in the mActivity field, which run() reads on every tick for preferences and for
            // the underage dialog.
            mActivity = activity;
            randkey = RandomUntil.getNumLargeSmallLetter(16);
            timer = new Timer();
            task = new TimerTask() {
                @Override
                public void run() {
                    // The token is read again on every tick, so a token saved after login is used
                    // without restarting the timer.
                    SharedPreferences sharedPref = mActivity.getSharedPreferences("LoginMemory", Context.MODE_PRIVATE);
                    String token = sharedPref.getString("access_token", "");
                    HashMap<String, String> header = new HashMap<>();
                    header.put("authorization", "Bearer " + token);
                    HashMap<String, String> bodyHashMap = new HashMap<>();
                    bodyHashMap.put("randKey", randkey);
                    bodyHashMap.put("gameId", dalverexUtil.getInstance().GAME_ID);
                    bodyHashMap.put("gameKey", dalverexUtil.getInstance().CLIENT_SECRET);
                    bodyHashMap.put("gameVersion", dalverexUtil.getInstance().getVersionName(mcontext));
                    bodyHashMap.put("sdkVersion", dalverexUtil.getInstance().SdkVersion);
                    bodyHashMap.put("ssaid", dalverexUtil.getAndroidId(mcontext));
                    bodyHashMap.put("oaid", dalverexUtil.getInstance().OAID);
                    bodyHashMap.put("deviceName", dalverexUtil.getInstance().getSystemModel());
                    bodyHashMap.put("clientType", "");

                    Log.d(TAG, "updateGametime_bodyHashMap: " + bodyHashMap);
                    // 只打印请求头的键，不输出token
                    Log.d(TAG, "updateGametime_headParams: " + header.keySet());
                    // Request errors are ignored; the next tick sends a fresh report.
                    OkhttpUtil.postHeader(dalverexUtil.getInstance().UPDATE_PLAY_GAME_TIME, header, bodyHashMap, new CallBack() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(String response,int i) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.getString("code");
                                String msg = jsonObject.getString("msg");
                                // Reply codes: "1" is logged as success, "1010" opens
                                // Nonage_Dialog, "1011" opens BannedDialog with the server msg,
                                // "1012" opens BannedDialog with a fixed re-login text, and any
                                // other code shows msg in a Toast.
                                if ("1".equals(code)) {
                                    LogUtil.i("上传游戏时间成功");
                                }else {
                                    if ("1010".equals(code)) {
                                        LogUtil.i("未成年人到达限定时间");
                                        new Nonage_Dialog(mActivity);
                                    }else if ("1011".equals(code)){
                                        if (!"".equals(mcontext)){
                                            new BannedDialog(mcontext,msg);
                                        }
                                    }else if ("1012".equals(code)){
                                        if (!"".equals(mcontext)){
                                            new BannedDialog(mcontext,"登陆已失效请重新登陆");
                                        }
                                    }else {
                                        Toast.makeText(mcontext, msg, Toast.LENGTH_SHORT).show();
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            };
            // The first report goes out at once, then one every 60 000 ms (1000 * 60) until the
            // next updateGametime call cancels it.
            timer.schedule(task, 0, 1000 * 60); //安排指定的任务在指定的时间开始进行重复的固定延迟执行
        }
    }


    /**
     * Stores the listener and posts game and device fields to Init. Each reply ends in one call to
     * the listener: Faile on a network error, a code other than "1" or a JSONException, and
     * Success once the settings have been stored. DeviceBrand and SystemVersion are sent only by
     * this request.
     */
    public void InitSdk(Context context, final OnInitListener mOnInitListener) {

        HashMap<String, String> bodyParams = new HashMap<>();
        this.mOnInitListener = mOnInitListener;
        bodyParams.put("gameId", GAME_ID);
        bodyParams.put("gameKey", CLIENT_SECRET);
        bodyParams.put("gameVersion", dalverexUtil.getInstance().getVersionName(context));
        bodyParams.put("sdkVersion", dalverexUtil.getInstance().SdkVersion);
        bodyParams.put("ssaid", getAndroidId(context));
        bodyParams.put("oaid", dalverexUtil.getInstance().OAID);
        bodyParams.put("deviceName", dalverexUtil.getInstance().getSystemModel());
        bodyParams.put("DeviceBrand", dalverexUtil.getInstance().getDeviceBrand());
        bodyParams.put("SystemVersion", dalverexUtil.getInstance().getSystemVersion());
        bodyParams.put("clientType", "");

        // A failure to reach the server reports Faile without touching stored settings.
        OkhttpUtil.post(Init, bodyParams, new CallBack() {

            @Override
            public void onError(Call call, Exception e, int id) {
                dalverexUtil.this.mOnInitListener.Faile();
            }

            @Override
            public void onResponse(String response,int i) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String successCode = jsonObject.getString("code");
                    // Every field is read with getString, so a missing key throws JSONException
                    // and ends in the catch block with Faile. Settings committed before that point
                    // stay stored.
                    if ("1".equals(successCode)) {
                        SharedPreferences sharedPref = mcontext.getSharedPreferences("LoginMemory", Context.MODE_PRIVATE);
                        SharedPreferences.Editor MemoryEditor = sharedPref.edit();
                        JSONObject data = jsonObject.getJSONObject("data");
                        String show_privacy_policy = data.getString("show_privacy_policy");
                        String switchStatus = data.getString("switchStatus");
                        String ifAuth = data.getString("ifAuth");
                        String logSwitch = data.getString("logSwitch");
                        String taptapLoginSwitch = data.getString("taptapLoginSwitch");
                        String forceUpdate = data.getString("forceUpdate");
                        String packageUrl = data.getString("packageUrl");
                        String versionIsNew = data.getString("versionIsNew");
                        String updateDescription = data.getString("updateDescription");
                        String tapAppId = data.getString("tapAppId");
                        //升级部分
                        String JLAppid = data.getString("jlAppId");
                        ryAppKey = data.getString("ryAppKey");

                        // An empty key skips the tracking pre-init. A non-empty key is also saved
                        // as ryAppKey, and that commit writes any puts still pending on this
                        // editor.
                        if (!ryAppKey.equals("")) {
                            preInit(mcontext, ryAppKey);
                            MemoryEditor.putString("ryAppKey", ryAppKey).commit();
                        }
                        LogUtil.i("JLAppid:" + JLAppid);
                        // Analytics start only for a non-empty jlAppId, with IMEI and logging off,
                        // automatic tracking on and upload encryption and compression off; the id
                        // is then saved as JLAppid.
                        if (!JLAppid.equals("")) {
                            InitConfig config = new InitConfig(JLAppid, "Tap");
                            config.setUriConfig(0);
                            config.setImeiEnable(false); //不获取imei
                            config.setAutoTrackEnabled(true);//设置自动全埋点
                            config.setLogEnable(false);
                            config.setEnablePlay(true);
                            AppLog.setEncryptAndCompress(false);
                            AppLog.init(context, config);
                            MemoryEditor.putString("JLAppid", JLAppid).commit();
                        }

                        // adSwitch is saved whatever its value; adConfig is read only when it is
                        // "1". Channel "1" passes five trimmed values to TapADinit and asks
                        // TapAdManager for permissions, channel "2" passes three trimmed values to
                        // initcsj, and any other channel sets nothing up.
                        String adSwitch = data.getString("adSwitch");   //广告总开关
                        MemoryEditor.putString("adSwitch", adSwitch).commit();
                        if ("1".equals(adSwitch)) {
                            JSONObject adConfig = data.getJSONObject("adConfig");
                            String adChannel = adConfig.getString("adChannel"); //1 TapAD，2穿山甲
                            if (!"".equals(adChannel)) {
                                MemoryEditor.putString("adChannel", adChannel).commit();
                            }
                            if ("1".equals(adChannel)) {    //Tapad
                                String withMediaId = adConfig.getString("withMediaId").trim();
                                String withMediaName = adConfig.getString("withMediaName").trim();
                                String withMediaKey = adConfig.getString("withMediaKey").trim();
                                String gameChannel = adConfig.getString("gameChannel").trim();
                                String withSpaceId = adConfig.getString("withSpaceId").trim();
                                dalverexSDK.getInstance().TapADinit(withMediaId, withMediaName, withMediaKey, gameChannel, withSpaceId);
                                TapAdManager.get().requestPermissionIfNecessary(mcontext);
                            } else if ("2".equals(adChannel)) {//穿山甲广告
                                String appID = adConfig.getString("appID").trim();
                                String appName = adConfig.getString("appName").trim();
                                String adId = adConfig.getString("adId").trim();
                                dalverexSDK.getInstance().initcsj(appID, appName, adId);

                            }
                        }

                        // These overwrite the static defaults, so every later reader of the two
                        // fields gets the server URLs.
                        privacyPolicyUrl = data.getString("privacyPolicyUrl");
                        userProtocolUrl = data.getString("userProtocolUrl");

                        Log.d(TAG, "onResponse: " + show_privacy_policy);
                        // These five puts are not written until the single commit below, which
                        // saves them together.
                        MemoryEditor.putString("show_privacy_policy", show_privacy_policy);   //是否显示了隐私弹窗
                        MemoryEditor.putString("show_jifen", switchStatus);   //是否显示积分
                        MemoryEditor.putString("ifAuth", ifAuth);
                        MemoryEditor.putString("ifdebug", logSwitch);//调试开关 是否打印log日志
                        MemoryEditor.putString("taptapLoginSwitch", taptapLoginSwitch);//tap登陆开关
                        MemoryEditor.commit();//强制提交
                        // Success is reported before any upgrade dialog, so the dialog logic below
                        // cannot change what the listener sees; each early return only skips the
                        // dialog.
                        dalverexUtil.this.mOnInitListener.Success();

                        final String link = packageUrl;

                        // With an empty tapAppId the update button opens packageUrl in a browser;
                        // otherwise it passes tapAppId to
                        // TapGameUtil.updateGameAndFailToWebInTapTap.
                        if (tapAppId.equals("")){
                            UpGradeDialog.Builder builder;
                            // 提示升级
                            if (forceUpdate.equals("1")) {
                                // 提示升级提示框
                                if (versionIsNew.equals("0")) {
                                    // forceUpdate "1" with versionIsNew "0" builds a dialog with
                                    // only the update button. forceUpdate "2" with versionIsNew
                                    // "0" also adds a cancel button. Any other combination returns
                                    // without a dialog.
                                    builder = new UpGradeDialog.Builder(mcontext);
                                    builder.setMessage(updateDescription);
// 设置Positive按钮资料
                                    builder.setPositiveButton(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Only http and https links are opened; for any other
                                            // packageUrl the button does nothing. The listener
                                            // uses the context passed to InitSdk.
                                            if (link.startsWith("http://") || link.startsWith("https://")) {
                                                // 使用Uri.parse()方法将URL字符串解析为Uri对象
                                                Uri uri = Uri.parse(link);
                                                // 创建一个Intent对象，并指定要打开的URL
                                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                // 启动Intent，在浏览器中打开URL
                                                context.startActivity(intent);
                                            }
                                        }
                                    });
                                } else {
                                    // Returning here skips only the dialog; the settings and
                                    // Success were already handled above.
                                    return;
                                }
                            } else if (forceUpdate.equals("2")) {
                                if (versionIsNew.equals("0")) {
                                    builder = new UpGradeDialog.Builder(mcontext);
                                    builder.setMessage(updateDescription);
// 设置Positive按钮资料
                                    builder.setPositiveButton(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // 设置你的操作事项
                                            if (link.startsWith("http://") || link.startsWith("https://")) {
                                                // 使用Uri.parse()方法将URL字符串解析为Uri对象
                                                Uri uri = Uri.parse(link);
                                                // 创建一个Intent对象，并指定要打开的URL
                                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                // 启动Intent，在浏览器中打开URL
                                                context.startActivity(intent);
                                            }
                                        }
                                    });
                                    builder.setCancelButton(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                } else {
                                    return;
                                }

                            } else {
                                return;
                            }
                            builder.create().show();
                        }else {
                            UpGradeDialog.Builder builder;
                            // Applies the same forceUpdate and versionIsNew rules as the browser
                            // branch, written as combined conditions.
                            if (forceUpdate.equals("1") && versionIsNew.equals("0")) {
                                // 提示升级提示框
                                builder = new UpGradeDialog.Builder(mcontext);
                                builder.setMessage(updateDescription);
// 设置Positive按钮资料
                                builder.setPositiveButton(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (!tapAppId.equals("")) {
                                            // Uses dalverexSDK.mActivity rather than the init
                                            // context, so that activity must be set by the time
                                            // the button is pressed.
                                            TapGameUtil.updateGameAndFailToWebInTapTap(dalverexSDK.mActivity, tapAppId);
                                        }
                                    }
                                });
                            } else if (forceUpdate.equals("2") && versionIsNew.equals("0")) {
                                builder = new UpGradeDialog.Builder(mcontext);
                                builder.setMessage(updateDescription);
// 设置Positive按钮资料
                                builder.setPositiveButton(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (!tapAppId.equals("")) {
                                            TapGameUtil.updateGameAndFailToWebInTapTap(dalverexSDK.mActivity, tapAppId);
                                        }
                                    }
                                });
                                builder.setCancelButton(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                return;
                            }
                            builder.create().show();
                        }

                    } else {
                        // Any code other than "1" counts as a failed init, and nothing from the
                        // reply is stored.
                        dalverexUtil.this.mOnInitListener.Faile();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    dalverexUtil.this.mOnInitListener.Faile();
                }
            }


        });
    }


    /**
     * 预 调 用
     *
     * @param context
     */
    public static void preInit(final Context context, String appkey) {

        // Passes the key to the tracking SDK's preInit; InitSdk calls this with the ryAppKey from
        // the init reply.
        Tracking.preInit(context, appkey);
    }

    /**
     * The activity captured by updateGametime for its timer task.
     */
    private Activity mActivity;

    /**
     * Returns true only on Friday, Saturday or Sunday (Calendar DAY_OF_WEEK 6, 7 and 1) while the
     * current time of day lies strictly between s1 and s2, both in "HH:mm:ss". For s1 "20:00:00"
     * and s2 "22:00:00", a Saturday at 21:15:00 gives true and exactly 20:00:00 gives false. A
     * window whose s1 is later than s2 never matches, and an unparsable time returns false.
     */
    public boolean compareTime(String s1, String s2) {

        //获取当前时间
        Date date = new Date();

        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        try {
            // Formatting and then parsing today's date gives midnight of the current day; only the
            // weekday is taken from it.
            cal.setTime(simpleDateFormat.parse(simpleDateFormat1.format(date)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int week = cal.get(Calendar.DAY_OF_WEEK);
        Log.d(TAG, "compareTime_week: " + week);

        // All three times are parsed with the same pattern, so they land on the same reference day
        // and compare by time of day alone.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");//设置日期格式
        try {
            Date time1 = df.parse(s1);
            Date time2 = df.parse(s2);
            Date time = df.parse(df.format(new Date()));
            //Calendar:日历
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(time1);

            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(time2);

            Calendar calendar3 = Calendar.getInstance();
            calendar3.setTime(time);

            if (calendar3.after(calendar1) && calendar3.before(calendar2) && (week == 6 || week == 7 || week == 1)) {
                return true;
            } else {
                return false;
            }


        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;

    }


    /**
     * Reads ANDROID_ID straight from Settings on every call, without the caching that getAndroidId
     * does.
     */
    public static String getandroidId(Context context) {
        @SuppressLint("HardwareIds") String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return android_id;
    }

    /**
     * Returns a stable id kept in "LoginMemory", where AndroidId holds the value and
     * AndroidIdCache its source, "DEVICE" or "UUID". The flag only labels the log line at the end.
     */
    public static String getAndroidId(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("LoginMemory", Context.MODE_PRIVATE);
        SharedPreferences.Editor MemoryEditor = sharedPref.edit();
        String android_id = sharedPref.getString("AndroidId", "");
        String type = sharedPref.getString("AndroidIdCache", "");
        String flag = "0";
        // 如果缓存的id不为空
        if (android_id != null && !"".equals(android_id)) {
            // Flag "4": a cached id from a non-DEVICE source is replaced by the device id, and the
            // source becomes DEVICE. Flag "3": no device id is available, so the cached id is
            // kept.
            if (!"DEVICE".equals(type)) {//缓存的id类型不为DEVICE
                String device_id = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                if (device_id != null && !"".equals(device_id)) {//获取的DEVICE id!=null 缓存DEVICE id返回使用
                    flag = "4";
                    android_id = device_id;
                    MemoryEditor.putString("AndroidId", android_id);
                    MemoryEditor.commit();//强制提交
                    MemoryEditor.putString("AndroidIdCache", "DEVICE");
                    MemoryEditor.commit();//强制提交
                } else {//获取的DEVICE id==null，沿用缓存的id
                    flag = "3";
                }
            } else if (!android_id.equals("0000000000000000")) {//缓存的id类型为DEVICE
                flag = "0";
            } else {
                // Flags "6" and "5" work like "4" and "3" for a cached DEVICE id equal to that
                // constant.
                String device_id = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                if (device_id != null && !"".equals(device_id)) {//获取的DEVICE id!=null 缓存DEVICE id返回使用
                    flag = "6";
                    android_id = device_id;
                    MemoryEditor.putString("AndroidId", android_id);
                    MemoryEditor.commit();//强制提交
                    MemoryEditor.putString("AndroidIdCache", "DEVICE");
                    MemoryEditor.commit();//强制提交
                } else {//获取的DEVICE id==null，沿用缓存的id
                    flag = "5";
                }
            }
        } else {
            // 当缓存为空时 回退到DEVICE
            android_id = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            Log.d(TAG, "getAndroidId_android: "+android_id);
            // Flag "2": with nothing cached, the device id is used and stored as DEVICE, so later
            // calls take the flag "0" path.
            if (android_id != null && !"".equals(android_id)) {
                flag = "2";
                MemoryEditor.putString("AndroidId", android_id);
                MemoryEditor.commit();//强制提交
                MemoryEditor.putString("AndroidIdCache", "DEVICE");
                MemoryEditor.commit();//强制提交
            } else {
                //当DEVICE id获取为空时，回退到UUID
                UUID uuid = java.util.UUID.randomUUID();
                Log.d(TAG, "getAndroidId_uuid: "+uuid);
                // Flag "1": a random UUID with its hyphens removed, 32 hex characters, stored as
                // UUID so later calls keep trying to switch to the device id.
                android_id = uuid.toString().replace("-", "");
                flag = "1";
                MemoryEditor.putString("AndroidId", android_id);
                MemoryEditor.commit();//强制提交
                MemoryEditor.putString("AndroidIdCache", "UUID");
                MemoryEditor.commit();//强制提交
            }
        }
        // getAndroidIdCache reads back the source type that has just been committed.
        LogUtil.d("Android Id Cache:(" + flag + ")" + getAndroidIdCache(context));
        return android_id;
    }


    /**
     * Returns "DEVICE" or "UUID", or "" if getAndroidId has never run.
     */
    public static String getAndroidIdCache(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("LoginMemory", Context.MODE_PRIVATE);
        return sharedPref.getString("AndroidIdCache", "");
    }


    /**
     * Returns -1 if the package is not installed or the lookup fails for any other reason.
     */
    public static int getPackageVersionCode(Context context, String packageName) {
        int verCode = -1;
        try {
            verCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verCode;
    }


    /**
     * Returns null if the key is missing, if the manifest has no meta-data (the
     * NullPointerException is caught), or if the value is not stored as a string, because
     * Bundle.getString returns null for other types.
     */
    public static String getDatainfo(Context context, String name) {
        ApplicationInfo appInfo;
        String value = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString(name);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return value;
    }

    /**
     * Check whether the string is null or blank.
     *
     * @param str
     * @return
     */
    public static boolean isNullOrEmpty(String str) {
        if (str == null) {
            return true;
        }

        // Whitespace-only text counts as empty: "  " returns true, " a " returns false.
        if ("".equals(str.trim())) {
            return true;
        }

        return false;
    }

    /**
     * Needs a launcher activity, because getLaunchIntentForPackage returns null without one and
     * addFlags would then throw. The launch intent clears the existing task, and the current
     * process is ended after the activity is started.
     */
    public static void restartApp(Context context) {

        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }


    /**
     * Returns "" only when the package lookup fails; otherwise it returns the versionName recorded
     * in the package.
     */
    public String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
            versionName = packInfo.versionName;
            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return versionName;
        }
    }



    /**
     * Build fields may be null or empty and are returned as "" in that case; the two methods below
     * do the same for model and release.
     */
    public  String getDeviceBrand() {
        String brand = Build.BRAND;
        if(brand==null ||"".equals(brand)){
            brand = "";
        }
        return brand;
    }

    public String getSystemModel() {
        String model = Build.MODEL;
        if(model==null || "".equals(model)){
            model = "";
        }
        return model;
    }

    public String getSystemVersion() {
        String systemVersion = Build.VERSION.RELEASE;
        if(systemVersion==null || "".equals(systemVersion)){
            systemVersion ="";
        }
        return systemVersion;
    }

    /**
     * Reads the wlan0 hardware address once and caches the result in mac.
     */
    public static String getMacAddress(Context context) {
        // A cached value is returned at once, even an empty string left by an interface with no
        // address bytes.
        if (mac != null) return mac;
        try {
            // 读取wlan0网卡的硬件地址
            byte[] hardwareAddress = NetworkInterface.getByName("wlan0").getHardwareAddress();
            StringBuilder builder = new StringBuilder();
            for (byte b : hardwareAddress) {
                // Each byte becomes two uppercase hex digits and a colon, so bytes 0x1A and 0x0B
                // give "1A:0B:" before the trailing colon is removed.
                builder.append(String.format("%02X:", b));// 从byte[] 中逐字节将十六进制复制到builder中
            }
            if (builder.length() > 0) {
                // 去掉最后一位冒号
                builder.deleteCharAt(builder.length() - 1);
            }
            dalverexUtil.mac = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when there is no wlan0 interface or it has no address; the WifiManager value
            // is used instead. If that throws NullPointerException, the fixed string below is
            // cached. If it returns null, mac stays null and the next call tries again.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            try {
                dalverexUtil.mac = wifiManager.getConnectionInfo().getMacAddress();
            } catch (NullPointerException e1) {
                e1.printStackTrace();
                dalverexUtil.mac = "02:00:00:00:00:00";
            }
        }
        return dalverexUtil.mac;
    }

    /**
     * Starts the OAID lookup and, on a separate new thread, calls finish after a fixed 2000 ms
     * whether or not the OAID callback has run, so OAID may still be "0" at that point. If
     * starting the lookup throws, including UnsatisfiedLinkError, finish runs at once on the
     * caller's thread and no wait thread is started.
     */
    public void initoaid(Context context, final InitListener mListener) {
        try {
            long startTime = System.currentTimeMillis();
            MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier supplier) {
                    // A null supplier leaves OAID unchanged.
                    if (supplier == null) {

                        return;
                    }
                    String oaid = supplier.getOAID();
                    Log.d(TAG, "OAID=" + oaid);
                    // An empty OAID keeps the previous value; the elapsed time is only logged.
                    if (!oaid.equals("")) {
                        OAID = oaid;
                    }
                    long endTime = System.currentTimeMillis();
                    long offset = endTime - startTime;
                    Log.d(TAG, "耗时：" + offset + "毫秒");

                }
            });
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mListener.finish();
                }
            }).start();


        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
            mListener.finish();
            LogUtil.d("获取OAID：失败" + e);
        }
    }


    /**
     * Any orientation other than portrait counts as landscape, including an undefined one.
     */
    public boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
    }


    /**
     * Cancels any invite and weixin countdowns left from an earlier role, stores serverId, roleId,
     * level and vip in "LoginMemory", then posts the role. On code "1" it starts the invite
     * countdown from data.delayTime and sends message 101 with type "1" to the handler; errors and
     * other codes are only logged.
     */
    public void chooseRole(final String serverId, final String roleId, String uid, String level, String vip, String nickName, String serverName) {

        if (inviteTimer != null && inviteTimerTask != null) {
            inviteTimer.cancel();
        }
        if (weixinTimer != null && weixinTimerTask != null) {
            weixinTimer.cancel();
        }
        // Also sets the preferences field that the handler later reads the token from.
        preferences = mcontext.getSharedPreferences("LoginMemory", Context.MODE_PRIVATE);
        SharedPreferences.Editor MemoryEditor = preferences.edit();
        MemoryEditor.putString("serverId", serverId);
        MemoryEditor.putString("roleId", roleId);
        MemoryEditor.putString("level", level);
        MemoryEditor.putString("vip", vip);
        MemoryEditor.commit(); //强制提交

        String token = preferences.getString("access_token", "");
        HashMap<String, String> header = new HashMap<>();
        header.put("authorization", "Bearer " + token);
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("serverId", serverId);
        bodyParams.put("roleId", roleId);
        bodyParams.put("uid", uid);
        bodyParams.put("level", level);
        bodyParams.put("vip", vip);
        bodyParams.put("mac", dalverexSDK.getInstance().macAddress);
        bodyParams.put("deviceid", dalverexSDK.getInstance().getDeviceId);
        bodyParams.put("nickName", nickName);
        bodyParams.put("serverName", serverName);
        bodyParams.put("gameId", dalverexUtil.getInstance().GAME_ID);
        bodyParams.put("gameKey", dalverexUtil.getInstance().CLIENT_SECRET);
        bodyParams.put("gameVersion", dalverexUtil.getInstance().getVersionName(mcontext));
        bodyParams.put("sdkVersion", dalverexUtil.getInstance().SdkVersion);
        bodyParams.put("ssaid", dalverexUtil.getAndroidId(mcontext));
        bodyParams.put("oaid", dalverexUtil.getInstance().OAID);
        bodyParams.put("deviceName", dalverexUtil.getInstance().getSystemModel());
        bodyParams.put("clientType", "");

        OkhttpUtil.postHeader(ChooseRole, header, bodyParams, new CallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response,int i) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    if ("1".equals(code)) {
                        //建立延时器
                        JSONObject data = jsonObject.getJSONObject("data");
                        String delayTime = data.getString("delayTime");
                        //延迟器时间转成Int
                        inviteCountdown = Integer.parseInt(delayTime);
                        inviteTimer = new Timer();
                        // The task runs at once and then every 1000 ms, decrementing before it
                        // checks, so delayTime "3" counts 2, 1, 0. getInviteInfo is then called on
                        // the third run, about two seconds after the reply, and the timer is
                        // cancelled.
                        inviteTimerTask = new TimerTask() {
                            @Override
                            public void run() {
                                //倒计时-1
                                inviteCountdown -= 1;
                                //当时间到0
                                if (inviteCountdown == 0) {
                                    inviteTimer.cancel();//停止倒计
                                    getInviteInfo(serverId, roleId);
                                }

                            }

                        };
                        //每1000毫秒延迟器触发1次
                        inviteTimer.schedule(inviteTimerTask, 0, 1000);

                        LogUtil.i("选角调用成功");
                        // Message 101 with type "1" hands the first weixin request to the handler.
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "1");
                        Message msg = new Message();
                        msg.what = 101;
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                        return;
                    }
                    LogUtil.i("选角调用失败");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    // 创建Handler 接收消息
    Handler handler = new Handler() {
        // Built with the no-argument Handler constructor, so it uses the Looper of the thread that
        // creates the instance, and that thread must have one. Message 101 posts getWeixinInfo
        // with its type; the reply may start a countdown that sends 101 again with type "2", so
        // the request repeats each time the server returns a delayTime.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //判断收到的指令是否为101
            if (msg.what == 101) {
                // Stops any running weixin countdown so a second one is not started next to it.
                if (weixinTimer != null && weixinTimerTask != null) {
                    weixinTimer.cancel();
                }
                Bundle data = msg.getData();
                String type = data.getString("type");
                String token = preferences.getString("access_token", "");
                HashMap<String, String> header = new HashMap<>();
                header.put("authorization", "Bearer " + token);
                HashMap<String, String> bodyParams = new HashMap<>();
                bodyParams.put("gameId", dalverexUtil.getInstance().GAME_ID);
                bodyParams.put("gameKey", dalverexUtil.getInstance().CLIENT_SECRET);
                bodyParams.put("gameVersion", dalverexUtil.getInstance().getVersionName(mcontext));
                bodyParams.put("sdkVersion", dalverexUtil.getInstance().SdkVersion);
                bodyParams.put("ssaid", getAndroidId(mcontext));
                bodyParams.put("oaid", dalverexUtil.getInstance().OAID);
                bodyParams.put("deviceName", dalverexUtil.getInstance().getSystemModel());
                bodyParams.put("clientType", "");
                bodyParams.put("type", type);
                OkhttpUtil.postHeader(getWeixinInfo, header, bodyParams, new CallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response,int i) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                            // delayTime, imgs, des and url come from data.data, while isOpen comes
                            // from the outer data object.
                            JSONObject data2 = jsonObject2.getJSONObject("data");

                            String delayTime = data2.getString("delayTime");
                            // A non-empty delayTime schedules the next request; an empty one ends
                            // the chain.
                            if (!delayTime.equals("")) {
                                //延迟器时间转成Int
                                weixinCountdown = Integer.parseInt(delayTime);
                                weixinTimer = new Timer();
                                weixinTimerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        //倒计时-1
                                        weixinCountdown -= 1;
                                        //当时间到0
                                        if (weixinCountdown == 0) {
                                            // Same countdown rule as the invite timer: delayTime
                                            // "3" sends the type "2" message on the third run.
                                            // Sending through the handler makes the next request
                                            // start on the handler's thread, not the timer thread.
                                            weixinTimer.cancel();//停止倒计
                                            Bundle bundle = new Bundle();
                                            bundle.putString("type", "2");
                                            Message msg = new Message();
                                            msg.what = 101;
                                            msg.setData(bundle);
                                            handler.sendMessage(msg);
                                        }

                                    }

                                };
                                //每1000毫秒延迟器触发1次
                                weixinTimer.schedule(weixinTimerTask, 0, 1000);
                            }
                            // Only a type "2" request with isOpen "1" can open Add_WeChatdialog;
                            // the type "1" request only sets up the countdown.
                            if ("1".equals(jsonObject2.getString("isOpen"))){
                                if (type.equals("2")) {
                                    JSONArray img = data2.getJSONArray("imgs");
                                    String des = data2.getString("des");
                                    String url = data2.getString("url");

                                    if (!"".equals(img) && !"".equals(des) && !"".equals(url) && !"".equals(dalverexSDK.mActivity)) {

                                        new Add_WeChatdialog(dalverexSDK.mActivity, img, des, url);
                                    }
                                }
                                }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        }
    };


    /**
     * Called when the invite countdown reaches zero. For a reply with code "1" and isOpen "1", it
     * saves images (as JSON text), otherUrl and des in "LoginMemory", then opens Comment_Dialog on
     * dalverexSDK.mActivity.
     */
    private void getInviteInfo(String serverId, String roleId) {

        // Refreshes the shared preferences field and keeps this editor for the reply callback.
        preferences = mcontext.getSharedPreferences("LoginMemory", Context.MODE_PRIVATE);
        SharedPreferences.Editor MemoryEditor = preferences.edit();
        String token = preferences.getString("access_token", "");
        HashMap<String, String> header = new HashMap<>();
        header.put("authorization", "Bearer " + token);
        HashMap<String, String> params = new HashMap<>();
        params.put("serverId", serverId);
        params.put("roleId", roleId);
        params.put("gameId", dalverexUtil.getInstance().GAME_ID);
        params.put("gameKey", dalverexUtil.getInstance().CLIENT_SECRET);
        params.put("gameVersion", dalverexUtil.getInstance().getVersionName(mcontext));
        params.put("sdkVersion", dalverexUtil.getInstance().SdkVersion);
        params.put("ssaid", dalverexUtil.getAndroidId(mcontext));
        params.put("oaid", dalverexUtil.getInstance().OAID);
        params.put("deviceName", dalverexUtil.getInstance().getSystemModel());
        params.put("clientType", "");
        OkhttpUtil.postHeader(getInviteInfo, header, params, new CallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response,int i) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code=jsonObject.getString("code");
                    if (code.equals("1")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String isOpen=data.getString("isOpen");
                        if ("1".equals(isOpen)){
                            JSONArray imgs=data.getJSONArray("images");
                            String des = data.getString("des");
                            String url = data.getString("otherUrl");
                            // Committed before the dialog opens, so the stored values always match
                            // the latest reply that had isOpen "1".
                            MemoryEditor.putString("images",imgs.toString());
                            MemoryEditor.putString("otherUrl",url);
                            MemoryEditor.putString("des",des);
                            MemoryEditor.commit();
                            if (!"".equals(imgs) && !"".equals(des) && !"".equals(url) && !"".equals(dalverexSDK.mActivity)) {
                                new Comment_Dialog(dalverexSDK.mActivity, imgs, des,url);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Drops the singleton, so the next getInstance builds a new one from mcontext and reads
     * meta-data and endpoints again. Static fields such as mcontext, mac, timer and the policy
     * URLs keep their values.
     */
    public void clean() {
        instance = null;
    }


}
