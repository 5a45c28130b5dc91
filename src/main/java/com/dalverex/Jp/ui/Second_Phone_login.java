/*
 * Logs in silently a second time with the phone number saved in preferences, and shows the
 * floating view when the login succeeds. The request is signed, carries the stored bearer token,
 * and its result follows one of three paths. On success the new uid, token and sign are saved, and
 * the flow moves on to real-name verification or an age check before the login listener is told.
 * On a network error, a non-"1" code or bad JSON, the "Auto_login" key is removed and a full
 * LoginDialog opens, passing along the same listeners and float objects.
 */
package com.dalverex.Jp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.dalverex.Jp.Listeners.CallBack;
import com.dalverex.Jp.Listeners.OnFloatLintener;
import com.dalverex.Jp.Listeners.OnLoginListener;
import com.dalverex.Jp.Listeners.OnRealNameListener;
import com.dalverex.Jp.service.FloatViewService;
import com.dalverex.Jp.utils.LogUtil;
import com.dalverex.Jp.utils.MD5Utils;
import com.dalverex.Jp.utils.MResource;
import com.dalverex.Jp.utils.OkhttpUtil;
import com.dalverex.Jp.utils.dalverexUtil;
import com.reyun.tracking.sdk.Tracking;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录过二次自动登录框提示，仍然需要展示悬浮窗
 */

public class Second_Phone_login {
    private Activity mActivity;
    private SharedPreferences preferences;
    private OnLoginListener mOnLoginListener;
    private OnFloatLintener monFloatLintener;
    private FloatViewService mfloatViewService;
    private FloatView mfloatView;

    /**
     * The float listener, service and view are stored before the null check; with a null login
     * listener, mActivity and preferences stay null and no request is sent.
     */
    public Second_Phone_login(Activity mActivity, OnLoginListener mOnLoginListener,
                              OnFloatLintener  monFloatLintener, FloatViewService mfloatViewService, FloatView mfloatView) {
            this.monFloatLintener = monFloatLintener;
            this.mfloatViewService = mfloatViewService;
            this.mfloatView = mfloatView;
        this.mOnLoginListener = mOnLoginListener;

        if (mOnLoginListener == null) {
            LogUtil.i("手机二次登录监听失败");
        } else {
        this.mActivity = mActivity;
        this.preferences = mActivity.getSharedPreferences("LoginMemory", Context.MODE_PRIVATE);
        InitData();
        }
    }

    //调用接口
    private void InitData() {
        HashMap<String, String> bodyHashMap = new HashMap<String, String>();
        final SharedPreferences.Editor editor = preferences.edit();
        String token = preferences.getString("access_token", "");
        String phoneNum = preferences.getString("Phone_Num", "");
        bodyHashMap.put("mobile", phoneNum);
        // The signature is computed only from the stored phone number; an empty "Phone_Num" still
        // gets signed and sent.
        bodyHashMap.put("sign", MD5Utils.createSign(phoneNum, "YOUR_SIGN_KEY"));
        bodyHashMap.put("gameId", dalverexUtil.getInstance().GAME_ID);
        bodyHashMap.put("gameKey", dalverexUtil.getInstance().CLIENT_SECRET);
        bodyHashMap.put("gameVersion", dalverexUtil.getInstance().getVersionName(mActivity));
        bodyHashMap.put("sdkVersion", dalverexUtil.getInstance().SdkVersion);
        bodyHashMap.put("ssaid",dalverexUtil.getAndroidId(mActivity));
        bodyHashMap.put("oaid",dalverexUtil.getInstance().OAID);
        bodyHashMap.put("deviceName",dalverexUtil.getInstance().getSystemModel());
        bodyHashMap.put("clientType","");

        HashMap<String, String> headParams = new HashMap<>();
        headParams.put("authorization", "Bearer " + token);

        // All three callbacks write through the single final editor created above.
        OkhttpUtil.postHeader(dalverexUtil.getInstance().Second_Phone_login, headParams, bodyHashMap, new CallBack() {

            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(mActivity, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                //登录失败，将一次自动登录删除，弹出登录框
                editor.remove("Auto_login").commit();
                new LoginDialog(mActivity, mOnLoginListener, monFloatLintener,mfloatViewService,mfloatView);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    // Any code other than "1" goes to the fallback branch below.
                    if ("1".equals(code)) {
                        final JSONObject data = jsonObject.getJSONObject("data");
                        final String userId = data.getString("uid");
                        final String sign = data.getString("sign");
                        final String newToken = data.getString("token");

                        //到时来判断是否调用上报接口
                        String reYunAppKey = preferences.getString("ryAppKey", "");
                        // Login is only reported to the tracking SDK when a tracking app key was
                        // saved earlier.
                        if(!reYunAppKey.equals("")){
                        //热云登录上报，设置账户id
                            Tracking.setLoginSuccessBusiness(userId);
                        }

                        // Each put is committed at once, so the new access_token is stored before
                        // Realname_Dialog reads it.
                        editor.putString("Phone_login_userId", userId).commit();
                        editor.putString("access_token", newToken).commit();
                        editor.putString("Phone_login_sign", sign).commit();
                        //显示悬浮窗
                        if (mfloatViewService != null) {
                            mfloatViewService.showFloat(mfloatView);
                        }

                        Boolean isReal = data.getBoolean("isReal");
                        // Whether the form actually appears still depends on the stored "ifAuth"
                        // flag, which Realname_Dialog checks.
                        if(!isReal){
                            new Realname_Dialog(mActivity, new OnRealNameListener() {
                                @Override
                                public void success() {
                                    mOnLoginListener.onLoginSuccessful(userId, sign);
                                }

                                @Override
                                public void fail() {

                                }
                            });
                        }else if(isReal){
                            String age = data.getString("age");
                            int Age = Integer.parseInt(age);
                            //用来判断是否显示防沉迷弹窗
                            if(Age > 0 && Age < 18){
                                new Nonage_Dialog(mActivity);
                            }else{
                                Boolean mIsLogIn = true;

                                dalverexUtil.getInstance().updateGametime(newToken,mActivity,mIsLogIn);
                                LogUtil.i("userid" + userId);
                                mOnLoginListener.onLoginSuccessful(userId, sign);
                                Toast.makeText(mActivity, MResource.getIdByName
                                        (mActivity,"string","login_success"), Toast.LENGTH_SHORT).show();

                            }
                        }



                    } else {
                        // A failure message comes from the server's msg field.
                        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                        //登录失败，将一次自动登录删除，弹出登录框
                        editor.remove("Auto_login").commit();
                        new LoginDialog(mActivity, mOnLoginListener, monFloatLintener,mfloatViewService,mfloatView);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Bad JSON is handled the same way as a rejected login: automatic login is
                    // dropped and the manual login dialog opens.
                    editor.remove("Auto_login").commit();
                    new LoginDialog(mActivity, mOnLoginListener, monFloatLintener,mfloatViewService,mfloatView);
                }

            }
        });

    }
}
