/*
 * Shows a dialog for resetting a password by phone. The constructor builds and shows the dialog
 * only when a login listener is given. initUi sizes the dialog for the orientation, hides both
 * password fields, and wires two eye icons that toggle visibility. onClick handles three buttons.
 * The code button requests an SMS code and starts SendSmsTimerUtils on that button if the request
 * succeeds. The set button checks the four inputs and posts them to the Forget_psw endpoint, then
 * dismisses the dialog when the reply has code "1".
 */
package com.dalverex.Jp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalverex.Jp.Listeners.CallBack;
import com.dalverex.Jp.Listeners.OnFloatLintener;
import com.dalverex.Jp.Listeners.OnLoginListener;
import com.dalverex.Jp.service.FloatViewService;
import com.dalverex.Jp.utils.LogUtil;
import com.dalverex.Jp.utils.MD5Utils;
import com.dalverex.Jp.utils.MResource;
import com.dalverex.Jp.utils.OkhttpUtil;
import com.dalverex.Jp.utils.SendSmsTimerUtils;
import com.dalverex.Jp.utils.dalverexUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance owns its own AlertDialog and toggle state; all three buttons share the onClick
 * below.
 */
public class Forget_Psw_Dialog implements View.OnClickListener {

    private EditText edt_Phone_num_forget;
    private EditText edt_Phone_code_forget;
    private EditText edt_forget_psw;
    private EditText edt_forget_psw2;
    private String Phone_num3;
    private String Phone_code_num3;
    private String forget_psw_num;
    private String forget_psw_num2;
    private Button bt_set_new_psw;
    private ImageView forget_eyes;
    private ImageView forget_eyes2;
    /**
     * True while edt_forget_psw is masked; starts true to match the PasswordTransformationMethod
     * applied in initUi.
     */
    private Boolean passwordHidden;
    /**
     * Same as passwordHidden, but for the confirmation field edt_forget_psw2.
     */
    private Boolean passwordHidden2;
    private Button bt_get_code_forget;


    private SharedPreferences  preferences;

    private FloatView floatView;

    private ImageView img_back;
    private AlertDialog mAlertDialog;
    private Activity mActivity;
    private OnFloatLintener onFloatLintener;
    private FloatViewService floatViewService;

    private OnLoginListener mOnLoginListener;

    /**
     * The toggle flags are set before the null check, so they hold valid values even when the
     * constructor returns early.
     */
    public Forget_Psw_Dialog(Activity activity, OnLoginListener onLoginListener){
        passwordHidden = true;
        passwordHidden2 = true;
        this.mOnLoginListener = onLoginListener;
        // With no listener, the constructor returns before mActivity is assigned and before initUi
        // runs, so no dialog is shown.
        if (onLoginListener == null) {
            LogUtil.i("forget_登录监听失败");
            return;
        }
        mActivity = activity;
        this.initUi();
    }

    /**
     * Declares a single no-argument callback, PswDialogShow.
     */
    public interface  OnLoginPswListener{
        void PswDialogShow();
    }

    /**
     * Requires mActivity to be set; the constructor calls this only after assigning it.
     */
    public void initUi() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, MResource.getIdByName(mActivity, "style", "AlertDialog_PopupWindow"));
        builder.setTitle(null);
        // Landscape centres a box that is half the screen width and two thirds of its height;
        // portrait pins a full-width sheet to the bottom. For a 1080 x 2340 portrait screen the
        // sheet is 2340 * 2 / 3 = 1560 px tall.
        if (dalverexUtil.getInstance().isLandscape(mActivity)) {
            builder.setView(LayoutInflater.from(mActivity).inflate(MResource.getIdByName(mActivity, "layout", "dialog_forget_psw"), null));
            mAlertDialog = builder.create();
            mAlertDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            mAlertDialog.show();
            Window window = mAlertDialog.getWindow();
            if (window != null) {
                //横向的弹框
                window.setLayout(mActivity.getResources().getDisplayMetrics().widthPixels * 1 / 2, mActivity.getResources().getDisplayMetrics().heightPixels * 2 / 3);
            }
        } else{
            builder.setView(LayoutInflater.from(mActivity).inflate(MResource.getIdByName(mActivity, "layout", "dialog_forget_psw_ver"), null));
            mAlertDialog = builder.create();
            mAlertDialog.getWindow().setGravity(Gravity.BOTTOM);
            mAlertDialog.show();
            Window window = mAlertDialog.getWindow();
            if (window != null) {
                //纵向的弹框
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, mActivity.getResources().getDisplayMetrics().heightPixels * 2 / 3);
            }
        }
        // The dialog cannot be cancelled by back-press or an outside tap; it closes only through
        // img_back or a successful reset.
        mAlertDialog.setCancelable(false);
        // These lookups follow show(), when the dialog's content view exists.
        edt_Phone_num_forget = (EditText) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "edt_Phone_num_forget"));
        edt_Phone_code_forget = (EditText) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "edt_Phone_code_forget"));
        edt_forget_psw = (EditText) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "edt_forget_psw"));
        edt_forget_psw2 = (EditText) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "edt_forget_psw2"));
        img_back = (ImageView) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "img_back"));
        forget_eyes = (ImageView) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "forget_eyes"));
        forget_eyes2 = (ImageView) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "forget_eyes2"));
        bt_get_code_forget = (Button) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "bt_get_code_forget"));
        bt_set_new_psw = (Button) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "bt_set_new_psw"));

        bt_set_new_psw.setOnClickListener(this);
        bt_get_code_forget.setOnClickListener(this);
        img_back.setOnClickListener(this);

        // Both fields start masked, in line with passwordHidden and passwordHidden2 both being
        // true.
        edt_forget_psw.setTransformationMethod(PasswordTransformationMethod.getInstance());
        edt_forget_psw2.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Each eye icon flips only its own field. The first tap shows the text and sets the
        // "xianshi" image; the next tap masks the text again and sets "yincang".
        forget_eyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordHidden) {
                    forget_eyes.setImageResource(MResource.getIdByName(mActivity, "drawable", "xianshi"));
                    edt_forget_psw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordHidden = false;
                } else {
                    forget_eyes.setImageResource(MResource.getIdByName(mActivity, "drawable", "yincang"));
                    edt_forget_psw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordHidden = true;
                }
            }
        });

        forget_eyes2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordHidden2) {
                    forget_eyes2.setImageResource(MResource.getIdByName(mActivity, "drawable", "xianshi"));
                    edt_forget_psw2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordHidden2 = false;
                } else {
                    forget_eyes2.setImageResource(MResource.getIdByName(mActivity, "drawable", "yincang"));
                    edt_forget_psw2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordHidden2 = true;
                }
            }
        });


    }

    /**
     * Reloads LoginMemory on every click; each button is told apart by comparing its id with the
     * resource id looked up by name.
     */
    @Override
    public void onClick(View v) {
        preferences = mActivity.getSharedPreferences("LoginMemory", Context.MODE_PRIVATE);
        if (v.getId() == MResource.getIdByName(mActivity, "id", "img_back")) {
            mAlertDialog.dismiss();
        } else if (v.getId() == MResource.getIdByName(mActivity, "id", "bt_get_code_forget")) {

            // The phone number is trimmed, so input made only of spaces counts as empty.
            Phone_num3 = edt_Phone_num_forget.getText().toString().trim();
            if (Phone_num3.equals("")) {
                Toast.makeText(mActivity, MResource.getIdByName(mActivity, "string", "please_put_phone_num"), Toast.LENGTH_SHORT).show();
                mAlertDialog.show();
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("mobile", Phone_num3);
            // The request is signed from the trimmed phone number and a fixed key through
            // MD5Utils.createSign.
            params.put("sign", MD5Utils.createSign(Phone_num3, "SIGN_KEY_PLACEHOLDER"));
            params.put("gameId", dalverexUtil.getInstance().GAME_ID);
            params.put("gameKey", dalverexUtil.getInstance().CLIENT_SECRET);
            params.put("gameVersion", dalverexUtil.getInstance().getVersionName(mActivity));
            params.put("sdkVersion", dalverexUtil.getInstance().SdkVersion);
            params.put("ssaid",dalverexUtil.getAndroidId(mActivity));
            params.put("oaid", dalverexUtil.getInstance().OAID);
            params.put("deviceName", dalverexUtil.getInstance().getSystemModel());
            params.put("clientType", "");
            // The dialog stays open during the request. Each tap that passes the empty check sends
            // a new request.
            OkhttpUtil.post(dalverexUtil.getInstance().get_Phone_code, params, new CallBack() {
                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.getString("code");
                        // A new SendSmsTimerUtils is started on the code button only for code "1".
                        // It gets 60000L and 1000L and two drawable ids, and runOnUiThread makes
                        // it start on the UI thread because it works on that button.
                        if ("1".equals(code)) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SendSmsTimerUtils timerUtils = new SendSmsTimerUtils(mActivity, bt_get_code_forget, 60000L, 1000L,MResource.getIdByName(mActivity, "drawable", "btn_login_background_orange"),MResource.getIdByName(mActivity, "drawable", "btn_background_orange"));
                                    timerUtils.start();
                                }
                            });

                        } else {
                            // For a non-"1" code the server's msg is shown as is. A reply without
                            // "msg" throws into the catch, and nothing is shown.
                            String msg = jsonObject.getString("msg");
                            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Transport failures show a fixed network-error toast. The dialog and the inputs
                // are left unchanged, so the user can try again.
                @Override
                public void onError(Call call, Exception e, int id) {
                    Toast.makeText(mActivity, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            });
        } else if (v.getId() == MResource.getIdByName(mActivity, "id", "bt_set_new_psw")) {
            // All four inputs are re-read and trimmed on each tap, so the values that are sent are
            // the ones on screen at that moment.
            Phone_num3 = edt_Phone_num_forget.getText().toString().trim();
            Phone_code_num3 = edt_Phone_code_forget.getText().toString().trim();
            forget_psw_num = edt_forget_psw.getText().toString().trim();
            forget_psw_num2 = edt_forget_psw2.getText().toString().trim();

            // Checks run in order and stop at the first empty field. A filled phone with an empty
            // code shows code_not_null, whatever the passwords contain.
            if (Phone_num3.equals("")) {
                Log.d("game_sdk", "onClick_mActivity: " + mActivity);
                Toast.makeText(mActivity, MResource.getIdByName(mActivity, "string", "please_put_phone_num"), Toast.LENGTH_SHORT).show();
                return;
            } else if (Phone_code_num3.equals("")) {
                Toast.makeText(mActivity, MResource.getIdByName(mActivity, "string", "code_not_null"), Toast.LENGTH_SHORT).show();
                return;
            } else if (forget_psw_num.equals("") || forget_psw_num2.equals("")) {
                Toast.makeText(mActivity, MResource.getIdByName(mActivity, "string", "please_put_psw_num"), Toast.LENGTH_SHORT).show();
                return;
            } else {
                Map<String, String> params = new HashMap<>();
                params.put("mobile", Phone_num3);
                params.put("code", Phone_code_num3);
                // The two passwords are not compared here; both are sent as password and
                // password_confirm.
                params.put("password", forget_psw_num);
                params.put("password_confirm", forget_psw_num2);
                params.put("gameId", dalverexUtil.getInstance().GAME_ID);
                params.put("gameKey", dalverexUtil.getInstance().CLIENT_SECRET);
                params.put("gameVersion", dalverexUtil.getInstance().getVersionName(mActivity));
                params.put("sdkVersion", dalverexUtil.getInstance().SdkVersion);
                params.put("ssaid",dalverexUtil.getAndroidId(mActivity));
                params.put("oaid", dalverexUtil.getInstance().OAID);
                params.put("deviceName", dalverexUtil.getInstance().getSystemModel());
                params.put("clientType", "");
                OkhttpUtil.post(dalverexUtil.getInstance().Forget_psw, params, new CallBack() {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            // msg is read before code is checked, so a successful reply that lacks
                            // "msg" ends in the catch, and the dialog stays open with no message.
                            String msg = jsonObject.getString("msg");
                            LogUtil.i("mActivity" + mActivity);
                            // On success the dialog closes and the server's msg is shown. The
                            // Activity and the login listener are left as they were.
                            if ("1".equals(code)) {

                                mAlertDialog.dismiss();
                                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();

                                LogUtil.i("mActivity" + mActivity);
                                LogUtil.i("psw_set_success" + MResource.getIdByName(mActivity, "id", "psw_set_success"));

                            } else {
                                // On any other code the dialog stays open with the inputs intact,
                                // so the user can correct them and submit again.
                                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Network failure shows a fixed toast and keeps the dialog open.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(mActivity, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }


}
