/*
 * Shows a non-cancelable real-name form, or skips it, and submits the player's name and ID-card
 * number to the real-name endpoint. The constructor reads the stored "ifAuth" flag: "1" builds the
 * dialog through initUi(), and any other value reports success at once and records the start of
 * game time. The button click checks the two fields, posts them with the stored bearer token and
 * device data, and turns the response into the listener's success() or fail(). After a successful
 * check, the returned age decides between the minor dialog and recording game time.
 */
package com.dalverex.Jp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalverex.Jp.Listeners.CallBack;
import com.dalverex.Jp.Listeners.OnRealNameListener;
import com.dalverex.Jp.utils.LogUtil;
import com.dalverex.Jp.utils.MResource;
import com.dalverex.Jp.utils.OkhttpUtil;
import com.dalverex.Jp.utils.dalverexUtil;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名登录弹窗
 */

public class Realname_Dialog implements View.OnClickListener {
    /**
     * Activity that hosts the dialog, supplies the SharedPreferences, and is passed on to the
     * anti-addiction and minor dialogs.
     */
    private Activity mActivity;
    private TextView tv_real_name;// 正文提示语
    private EditText edt_name,// 用户输入的姓名
            edt_idcard_num;// 用户输入的身份证号
    private Button btn_authentication;// 立即验证按钮


    /**
     * Trimmed text from the name field, read on each click of the verify button.
     */
    private String Name;// 玩家的名字
    private String idcard_num;// 玩家的身份证号
    private AlertDialog mAlertDialog;
    /**
     * "LoginMemory" preferences: the access token is read from here and the age returned by the
     * server is written back here.
     */
    private SharedPreferences preferences;//用于保持 token
    private OnRealNameListener mOnRealNameListener;

    /**
     * A null listener only logs, so no dialog is shown and preferences stays null; every other
     * path needs a non-null listener.
     */
    public Realname_Dialog(Activity mActivity, OnRealNameListener listener) {
        this.mActivity = mActivity;
        this.mOnRealNameListener = listener;
        if (mOnRealNameListener == null) {
            LogUtil.i("实名监听失败");
        } else {
            this.preferences = mActivity.getSharedPreferences("LoginMemory", Context.MODE_PRIVATE);
            // A missing key reads as "" and therefore counts as already verified, just like any
            // value other than "1".
            String isAuth = preferences.getString("ifAuth", "");
            if ("1".equals(isAuth)) {
                initUi();
            } else {
                // success() is called before game time is recorded and before the toast is shown.
                mOnRealNameListener.success();
                Boolean mIsLogIn = true;
                String token = preferences.getString("access_token", "");
                dalverexUtil.getInstance().updateGametime(token, mActivity, mIsLogIn);
                Toast.makeText(mActivity, MResource.getIdByName(mActivity,"string","login_success"), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * 初始化控件
     */
    public void initUi() {
        //得到用于保存数据的集合
        preferences = mActivity.getSharedPreferences("LoginMemory", Context.MODE_PRIVATE);

        // Uses a style resource looked up by name, so the project must provide a style called
        // AlertDialog_PopupWindow.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mActivity,
                MResource.getIdByName(mActivity, "style", "AlertDialog_PopupWindow"));
        //去除白色横杠
        mBuilder.setTitle(null);
        // Landscape uses the wide layout centred vertically; portrait uses the "_ver" layout
        // anchored at the bottom.
        if (dalverexUtil.getInstance().isLandscape(mActivity)) {
            View mView = LayoutInflater.from(mActivity).inflate(MResource.getIdByName
                    (mActivity, "layout", "dialog_realname"), null);
            mBuilder.setView(mView);
            mAlertDialog = mBuilder.create();
            mAlertDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            mAlertDialog.show();
            Window win = mAlertDialog.getWindow();
            if (win != null) {
                DisplayMetrics dm = mActivity.getResources().getDisplayMetrics(); // 获取屏幕宽、高用
                //宽高可设置具体大小
                win.setLayout(dm.widthPixels * 1 / 2, dm.heightPixels * 2 / 3);
            }
        } else {
            View mView = LayoutInflater.from(mActivity).inflate(MResource.getIdByName
                    (mActivity, "layout", "dialog_realname_ver"), null);
            mBuilder.setView(mView);
            mAlertDialog = mBuilder.create();
            // In portrait the window spans the full width, e.g. 1080x1920 gives a height of 1280.
            mAlertDialog.getWindow().setGravity(Gravity.BOTTOM);
            mAlertDialog.show();
            Window win = mAlertDialog.getWindow();
            if (win != null) {
                DisplayMetrics dm = mActivity.getResources().getDisplayMetrics(); // 获取屏幕宽、高用
                //宽高可设置具体大小
                win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, dm.heightPixels * 2 / 3);
            }
        }
        // The back key and outside taps cannot close the dialog, so it only goes away after the
        // server returns code "1".
        mAlertDialog.setCancelable(false);
        // The views are looked up on the dialog after show(), when its content view exists; the
        // four IDs must be present in both layouts.
        tv_real_name = mAlertDialog.findViewById(MResource.getIdByName
                (mActivity, "id", "tv_real_name"));
        edt_name = mAlertDialog.findViewById(MResource.getIdByName
                (mActivity, "id", "edt_name"));
        edt_idcard_num = mAlertDialog.findViewById(MResource.getIdByName
                (mActivity, "id", "edt_idcard_num"));
        btn_authentication = mAlertDialog.findViewById(MResource.getIdByName
                (mActivity, "id", "btn_promptly_authentication"));
        //设置点击事件
        btn_authentication.setOnClickListener(this);
        //加载疲劳声明内容
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The offsets used by the spans below count characters in this exact 47-character
        // sentence, so rewording it means recomputing them.
        builder.append("根据国家新闻出版署最新规定，游戏用户需要进行实名认证，否则我们无法为您提供游戏服务查看限制>>");

        //设置点击超链接事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //启动防沉迷弹窗
                new anti_addiction_Dialog(mActivity);
            }
        };
        // Index 41 is the start of "查看限制>>". The clickable range ends at 46 and the colour range
        // at 47, the end of the text.
        builder.setSpan(clickableSpan, 41, 46, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_real_name.setText(builder);
        // 设置文字颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ec4e1f"));
        builder.setSpan(colorSpan, 41, 47, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //让连接可点
        tv_real_name.setMovementMethod(LinkMovementMethod.getInstance());
        //给链接赋值
        tv_real_name.setText(builder);
    }

    @Override
    public void onClick(View v) {
        // The ID is looked up by name at runtime, not as a constant, so it is compared with an if
        // and not a switch.
        if (v.getId() == MResource.getIdByName(mActivity, "id", "btn_promptly_authentication")) {
            //获取用户输入的用户名和身份证号
            Name = edt_name.getText().toString().trim();
            idcard_num = edt_idcard_num.getText().toString().trim();

            String token = preferences.getString("access_token", "");

            // The name is checked first, so when both fields are empty only the name prompt
            // appears and no request is sent.
            if (Name.equals("")) {
                Toast.makeText(mActivity, MResource.getIdByName
                        (mActivity, "string", "please_put_name"), Toast.LENGTH_SHORT).show();
                return;
            } else if (idcard_num.equals("")) {
                Toast.makeText(mActivity, MResource.getIdByName
                        (mActivity, "string", "please_put_IDcard_num"), Toast.LENGTH_SHORT).show();
                return;
            }
            //实名所用头部
            HashMap<String, String> headParams = new HashMap<>();
            // Reuses the token saved at login; an empty stored token still sends the header
            // "Bearer ".
            headParams.put("authorization", "Bearer " + token);

            //实名所用参数
            HashMap<String, String> bodyHashMap = new HashMap<String, String>();
            bodyHashMap.put("name", Name);
            bodyHashMap.put("idCard", idcard_num);
            // The game ID and secret come from the shared utility singleton and must be set there
            // before the form is submitted.
            bodyHashMap.put("gameId", dalverexUtil.getInstance().GAME_ID);
            bodyHashMap.put("gameKey", dalverexUtil.getInstance().CLIENT_SECRET);
            bodyHashMap.put("gameVersion", dalverexUtil.getInstance().getVersionName(mActivity));
            bodyHashMap.put("sdkVersion", dalverexUtil.getInstance().SdkVersion);
            bodyHashMap.put("ssaid",dalverexUtil.getAndroidId(mActivity));
            bodyHashMap.put("oaid",dalverexUtil.getInstance().OAID);
            bodyHashMap.put("deviceName",dalverexUtil.getInstance().getSystemModel());
            bodyHashMap.put("clientType","");
            // Only the key names are logged, not the name or ID-card values.
            Log.d("game_sdk", "onClick_bodyHashMap: " + bodyHashMap.keySet());
            Log.d("game_sdk", "onClick_headParams: " + headParams.keySet());
            OkhttpUtil.postHeader(dalverexUtil.getInstance().Realname, headParams, bodyHashMap, new CallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // A network error calls fail() but leaves the dialog open, so the player can
                    // try again.
                    mOnRealNameListener.fail();
                    Toast.makeText(mActivity, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.getString("code");

                        // getString turns a numeric code into text, so both 1 and "1" in the JSON
                        // match.
                        if ("1".equals(code)) {
                            //关掉自己，通知父类实名是否成功
                            mAlertDialog.dismiss();
                            // success() runs before "data" is parsed, so the listener has already
                            // been told even if the age fields turn out to be missing.
                            mOnRealNameListener.success();
                            Toast.makeText(mActivity, MResource.getIdByName
                                    (mActivity, "string", "realname_success"), Toast.LENGTH_SHORT).show();
                            JSONObject data = jsonObject.getJSONObject("data");
                            String age = data.getString("age");
                            int Age = Integer.parseInt(age);
                            // commit() writes the age synchronously before any dialog that
                            // follows.
                            preferences.edit().putString("age", age).commit();
                            //用来判断是否显示防沉迷弹窗
                            if (Age > 0 && Age < 18) {
                                new Nonage_Dialog(mActivity);
                            } else {
                                Boolean mIsLogIn = true;
                                dalverexUtil.getInstance().updateGametime(token, mActivity, mIsLogIn);
                            }
                        } else {
                            // The dialog stays open and the server's msg is shown as a toast.
                            mOnRealNameListener.fail();
                            String msg = jsonObject.getString("msg");
                            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // If parsing fails, the stack trace is printed and the dialog stays open;
                        // fail() is not called.
                        e.printStackTrace();

                    }
                }
            });
        }
    }
}
