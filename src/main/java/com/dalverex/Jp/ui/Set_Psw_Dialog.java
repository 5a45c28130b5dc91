/*
 * A password-setting dialog with two modes, chosen by the constructor. With an OnLoginListener it
 * is a step of the login flow: skipping it or a successful save both lead on to continueLogin.
 * Without a listener it is the settings form and just closes, toasting the server message on
 * success. On submit both fields are trimmed, must be non-empty and equal, and are posted to
 * set_Password with the stored bearer token and game and device parameters. A response with code
 * "1" moves this phone, and the password if passwords are remembered, to the front of the
 * "selectphone" account list, sets isPassword and dismisses the dialog. continueLogin reads the
 * uid and sign that an earlier login stored. For a user not yet verified it opens Realname_Dialog,
 * which reports success later; otherwise it starts game-time tracking and reports success at once.
 */
package com.dalverex.Jp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import data.ValueHolder;

import com.dalverex.Jp.Listeners.CallBack;
import com.dalverex.Jp.Listeners.OnLoginListener;
import com.dalverex.Jp.Listeners.OnRealNameListener;
import com.dalverex.Jp.utils.LogUtil;
import com.dalverex.Jp.utils.MResource;
import com.dalverex.Jp.utils.OkhttpUtil;
import com.dalverex.Jp.utils.SharedPreferencesUtils;
import com.dalverex.Jp.utils.dalverexUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置密码：登录后新用户设置（登录表单），或个人设置里设置
 */
public class Set_Psw_Dialog implements View.OnClickListener {
    private Activity mActivity;
    private AlertDialog mAlertDialog;
    private EditText edit_set_psw, edit_set_psw2;
    private ImageView img_back;
    private Button btn_set_psw;
    private SharedPreferences preferences;
    /**
     * Null in settings mode; whether it is set decides if back and success continue the login or
     * just close.
     */
    private OnLoginListener mOnLoginListener;
    private String type;
    /**
     * Phone number used as the key when the remembered-account list is de-duplicated.
     */
    private String phone;

    //登录后设置密码
    public Set_Psw_Dialog(Activity activity, OnLoginListener onLoginListener, String phone) {
        this.mActivity = activity;
        this.mOnLoginListener = onLoginListener;
        this.phone = phone;
        initUi();
    }

    //个人设置里设置密码
    public Set_Psw_Dialog(Activity activity, String type, String mobile) {
        this.mActivity = activity;
        this.type = type;
        this.phone = mobile;
        initUi();
    }

    public void initUi() {
        preferences = mActivity.getSharedPreferences("LoginMemory", Context.MODE_PRIVATE);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, MResource.getIdByName(mActivity, "style", "AlertDialog_PopupWindow"));
        builder.setTitle(null);
        builder.setView(LayoutInflater.from(mActivity).inflate(MResource.getIdByName(mActivity, "layout", "dialog_set_psw"), null));
        mAlertDialog = builder.create();
        // Landscape centres the dialog at half the screen width (e.g. 2340 gives 1170); portrait
        // puts a full-width sheet at the bottom.
        if (dalverexUtil.getInstance().isLandscape(mActivity)) {
            mAlertDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            mAlertDialog.show();
            Window window = mAlertDialog.getWindow();
            if (window != null) {
                window.setLayout(mActivity.getResources().getDisplayMetrics().widthPixels / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } else {
            mAlertDialog.getWindow().setGravity(Gravity.BOTTOM);
            mAlertDialog.show();
            Window window = mAlertDialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        // Back and outside touches are ignored, so only img_back or a successful save closes the
        // dialog.
        mAlertDialog.setCancelable(false);
        img_back = (ImageView) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "img_back"));
        edit_set_psw = (EditText) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "edit_set_psw"));
        edit_set_psw2 = (EditText) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "edit_set_psw2"));
        btn_set_psw = (Button) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "btn_set_psw"));
        img_back.setOnClickListener(this);
        btn_set_psw.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both branches compare the clicked id with a by-name lookup made at click time.
        if (v.getId() == MResource.getIdByName(mActivity, "id", "img_back")) {
            mAlertDialog.dismiss();
            // In login mode, skipping the password still finishes the login.
            if (mOnLoginListener != null) {
                //跳过设置密码，继续登录
                continueLogin();
            }
        } else if (v.getId() == MResource.getIdByName(mActivity, "id", "btn_set_psw")) {
            // Trimmed, so input made only of spaces counts as empty and " abc " matches "abc".
            final String psw = edit_set_psw.getText().toString().trim();
            String psw2 = edit_set_psw2.getText().toString().trim();
            if (psw.equals("") || psw2.equals("")) {
                Toast.makeText(mActivity, MResource.getIdByName(mActivity, "string", "please_put_psw_num"), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!psw.equals(psw2)) {
                Toast.makeText(mActivity, MResource.getIdByName(mActivity, "string", "psw_different"), Toast.LENGTH_SHORT).show();
                return;
            }
            HashMap<String, String> header = new HashMap<>();
            // With no stored token the header is "Bearer " followed by nothing.
            header.put("authorization", "Bearer " + preferences.getString("access_token", ""));
            HashMap<String, String> params = new HashMap<>();
            params.put("password", psw);
            params.put("password_confirm", psw2);
            params.put("gameId", dalverexUtil.getInstance().GAME_ID);
            params.put("gameKey", dalverexUtil.getInstance().CLIENT_SECRET);
            params.put("gameVersion", dalverexUtil.getInstance().getVersionName(mActivity));
            params.put("sdkVersion", dalverexUtil.getInstance().SdkVersion);
            params.put("ssaid", dalverexUtil.getAndroidId(mActivity));
            params.put("oaid", dalverexUtil.getInstance().OAID);
            params.put("deviceName", dalverexUtil.getInstance().getSystemModel());
            params.put("clientType", "");
            OkhttpUtil.postHeader(dalverexUtil.getInstance().set_Password, header, params, new CallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    LogUtil.i("set_Password onError: " + e);
                    Toast.makeText(mActivity, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response, int id) {
                    LogUtil.d("set_Password onResponse: " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getString throws if code or msg is missing; the catch below only prints
                        // the error, and the dialog stays open with no message.
                        String code = jsonObject.getString("code");
                        String msg = jsonObject.getString("msg");
                        // org.json's getString turns a numeric 1 into "1", so code 1 sent as
                        // either a number or a string counts as success.
                        if ("1".equals(code)) {
                            ValueHolder valueHolder = new ValueHolder();
                            valueHolder.setPhoneNum(phone);
                            // check_Password defaults to true; when it is false the entry keeps an
                            // empty password.
                            valueHolder.setPassword(preferences.getBoolean("check_Password", true) ? psw : ""); //记住密码时保存密码
                            List<ValueHolder> selectBean = SharedPreferencesUtils.getSelectBean(mActivity, "selectphone");
                            if (selectBean == null) {
                                selectBean = new ArrayList<>();
                            }
                            // Walks backwards so that removals do not shift entries not yet
                            // checked, and removes every copy of this phone, e.g. [A, B, A]
                            // becomes [B].
                            for (int i = selectBean.size() - 1; i >= 0; i--) {
                                if (phone.equals(selectBean.get(i).getPhoneNum())) {
                                    selectBean.remove(i);
                                }
                            }
                            // The newest entry goes first, e.g. [B] becomes [A, B].
                            selectBean.add(0, valueHolder);
                            SharedPreferencesUtils.putSelectBean(mActivity, selectBean, "selectphone");
                            // commit writes synchronously, so the flag is stored before
                            // continueLogin reads the same preferences.
                            preferences.edit().putBoolean("isPassword", true).commit();
                            mAlertDialog.dismiss();
                            if (mOnLoginListener != null) {
                                continueLogin();
                            } else {
                                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    //与 LoginDialog 中已有密码用户登录后的流程相同
    private void continueLogin() {
        // Both default to empty strings if no earlier login stored them.
        final String uid = preferences.getString("Phone_login_userId", "");
        final String sign = preferences.getString("Phone_login_sign", "");
        boolean isReal = preferences.getBoolean("isReal", false);
        // A user not yet verified goes through the real-name dialog; only its success callback
        // reports the login.
        if (!isReal) {
            new Realname_Dialog(mActivity, new OnRealNameListener() {
                @Override
                public void success() {
                    mOnLoginListener.onLoginSuccessful(uid, sign);
                }

                @Override
                public void fail() {

                }
            });
        } else {
            // Only this branch starts game-time tracking here, using the stored token, before it
            // reports success.
            dalverexUtil.getInstance().updateGametime(preferences.getString("access_token", ""), mActivity, true);
            mOnLoginListener.onLoginSuccessful(uid, sign);
            Toast.makeText(mActivity, MResource.getIdByName(mActivity, "string", "login_success"), Toast.LENGTH_SHORT).show();
        }
    }
}
