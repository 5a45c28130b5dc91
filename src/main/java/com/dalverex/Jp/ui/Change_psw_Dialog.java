/*
 * Presents a password-change form for the account in Phone_num, with three masked fields whose
 * visibility is toggled by eye icons. It posts the change to the server with a bearer token from
 * "LoginMemory" preferences, plus game and device identifiers. On success it updates the saved
 * account list under "selectphone", stores remembered credentials, and then either notifies the
 * SDK logout listener or restarts the app. Which of those two happens depends on the mode flag
 * copied from dalverexSDK in initData. The constructor shows the dialog before initData runs.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import data.ValueHolder;

import com.dalverex.Jp.Listeners.CallBack;
import com.dalverex.Jp.Listeners.OnLogOutListener;
import com.dalverex.core.dalverexSDK;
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

public class Change_psw_Dialog implements View.OnClickListener {
    private Activity mActivity;
    private AlertDialog mAlertDialog;
    private EditText edit_old_psw, edit_new_psw, edit_new_psw2;
    private ImageView img_back, img_eyes, img_eyes2, img_eyes3;
    private Button btn_Change_psw;
    /**
     * Filled from the fields at submit time and read again inside the asynchronous response
     * callback.
     */
    private String oldPsw, newPsw, confirmPsw,Phone_num;
    /**
     * Each flag tracks whether its field is masked; they start true to match the masking applied
     * in initUi.
     */
    private Boolean oldPswHidden = true;
    private Boolean newPswHidden = true;
    private Boolean confirmPswHidden = true;
    private SharedPreferences preferences;
    private Boolean mCheckfuction = false;
    private OnLogOutListener mOnLogOutListener;
    /**
     * Used only when no saved list exists, as the one-entry list to store.
     */
    List<ValueHolder> newAccounts = new ArrayList<>();


    public Change_psw_Dialog(Activity activity, String Phone_num) {
        this.mActivity = activity;
        this.Phone_num = Phone_num;
        initUi();
        initData();
    }

    public void initData() {
        try {
            mOnLogOutListener = dalverexSDK.mOnLogOutListener;
            mCheckfuction = dalverexSDK.mCheckfuction;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initUi() {
        preferences = mActivity.getSharedPreferences("LoginMemory", Context.MODE_PRIVATE);
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(mActivity, MResource.getIdByName(mActivity, "style", "AlertDialog_PopupWindow"));
        builderSingle.setTitle(null);
        if (dalverexUtil.getInstance().isLandscape(mActivity)){
            builderSingle.setView(LayoutInflater.from(this.mActivity).inflate(MResource.getIdByName(this.mActivity, "layout", "dialog_change_psw"), null));
            mAlertDialog = builderSingle.create();
            // Landscape anchors the dialog left at half the screen width and full height, e.g.
            // 2400 px wide gives 1200 px; portrait anchors it at the bottom, full width and two
            // thirds of the height, e.g. 2400 px high gives 1600 px.
            mAlertDialog.getWindow().setGravity(Gravity.LEFT);
            mAlertDialog.show();
            Window window = mAlertDialog.getWindow();
            if (window != null) {
                window.setLayout(mActivity.getResources().getDisplayMetrics().widthPixels / 2, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }else {
            builderSingle.setView(LayoutInflater.from(this.mActivity).inflate(MResource.getIdByName(this.mActivity, "layout", "dialog_change_psw_ver"), null));
            mAlertDialog = builderSingle.create();
            mAlertDialog.getWindow().setGravity(Gravity.BOTTOM);
            mAlertDialog.show();
            Window window = mAlertDialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, 2 * mActivity.getResources().getDisplayMetrics().heightPixels / 3);
            }
        }
        mAlertDialog.setCancelable(false);
        img_back = (ImageView) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "img_back"));
        img_eyes = (ImageView) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "img_eyes"));
        img_eyes2 = (ImageView) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "img_eyes2"));
        img_eyes3 = (ImageView) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "img_eyes3"));
        btn_Change_psw = (Button) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "btn_Change_psw"));
        edit_old_psw = (EditText) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "edit_old_psw"));
        edit_new_psw = (EditText) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "edit_new_psw"));
        edit_new_psw2 = (EditText) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "edit_new_psw2"));

        img_back.setOnClickListener(this);
        // The eye icon registrations are replaced by the dedicated listeners below, so the shared
        // onClick only handles back and submit.
        img_eyes.setOnClickListener(this);
        img_eyes2.setOnClickListener(this);
        img_eyes3.setOnClickListener(this);
        btn_Change_psw.setOnClickListener(this);

        // All three fields start masked, consistent with the Hidden flags being true.
        edit_old_psw.setTransformationMethod(PasswordTransformationMethod.getInstance());
        edit_new_psw.setTransformationMethod(PasswordTransformationMethod.getInstance());
        edit_new_psw2.setTransformationMethod(PasswordTransformationMethod.getInstance());
        img_eyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the state: unmasked text via HideReturnsTransformationMethod with
                // the "xianshi" icon, or masked again with the "yincang" icon.
                if (oldPswHidden) {
                    // 切换到显示密码
                    img_eyes.setImageResource(MResource.getIdByName(mActivity, "drawable", "xianshi"));
                    edit_old_psw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    oldPswHidden = false;
                } else {
                    // 切换到隐藏密码
                    img_eyes.setImageResource(MResource.getIdByName(mActivity, "drawable", "yincang"));
                    edit_old_psw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    oldPswHidden = true;
                }
            }
        });

        img_eyes2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle for the new password field, tracked by newPswHidden.
                if (newPswHidden) {
                    // 切换到显示密码
                    img_eyes2.setImageResource(MResource.getIdByName(mActivity, "drawable", "xianshi"));
                    edit_new_psw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    newPswHidden = false;
                } else {
                    // 切换到隐藏密码
                    img_eyes2.setImageResource(MResource.getIdByName(mActivity, "drawable", "yincang"));
                    edit_new_psw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    newPswHidden = true;
                }
            }
        });


        img_eyes3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle for the confirmation field, tracked by confirmPswHidden.
                if (confirmPswHidden) {
                    // 切换到显示密码
                    img_eyes3.setImageResource(MResource.getIdByName(mActivity, "drawable", "xianshi"));
                    edit_new_psw2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    confirmPswHidden = false;
                } else {
                    // 切换到隐藏密码
                    img_eyes3.setImageResource(MResource.getIdByName(mActivity, "drawable", "yincang"));
                    edit_new_psw2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirmPswHidden = true;
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        preferences = mActivity.getSharedPreferences("LoginMemory", Context.MODE_PRIVATE);
        if (v.getId() == MResource.getIdByName(mActivity, "id", "img_back")) {
            mAlertDialog.dismiss();
        } else if (v.getId() == MResource.getIdByName(mActivity, "id", "btn_Change_psw")) {
            oldPsw = edit_old_psw.getText().toString();
            newPsw = edit_new_psw.getText().toString();
            confirmPsw = edit_new_psw2.getText().toString();
            Log.d("game_sdk", "onClick");
            // The empty check runs first, so a form with any blank field never reaches the match
            // check or the network.
            if (oldPsw.equals("")||newPsw.equals("")||confirmPsw.equals("")){
                Toast.makeText(mActivity, "请输入密码", Toast.LENGTH_SHORT).show();
            }else if (newPsw.equals(confirmPsw)){
                // With no stored token the header is just "Bearer " followed by nothing.
                String token = preferences.getString("access_token", "");
                HashMap<String, String> header = new HashMap<>();
                header.put("authorization", "Bearer " + token);
                HashMap<String, String> params = new HashMap<>();
                params.put("oldPassword", oldPsw);
                params.put("password", newPsw);
                params.put("password_confirm", confirmPsw);
                params.put("gameId", dalverexUtil.getInstance().GAME_ID);
                params.put("gameKey", dalverexUtil.getInstance().CLIENT_SECRET);
                params.put("gameVersion", dalverexUtil.getInstance().getVersionName(mActivity));
                params.put("sdkVersion", dalverexUtil.getInstance().SdkVersion);
                params.put("ssaid",dalverexUtil.getAndroidId(mActivity));
                params.put("oaid", dalverexUtil.getInstance().OAID);
                params.put("deviceName", dalverexUtil.getInstance().getSystemModel());
                params.put("clientType","");
                // The response callback reuses the preferences, phone number and confirmPsw held
                // by this dialog.
                OkhttpUtil.postHeader(dalverexUtil.getInstance().Change_psw, header, params, new CallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(mActivity, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws if "code" or "msg" is absent; that JSONException is
                            // only printed, so the user sees no message. A numeric code is
                            // coerced, so 1 also matches "1".
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            if ("1".equals(code)) {
                                // check_Password defaults to true, so the password is remembered
                                // unless false was stored.
                                boolean check_Password = preferences.getBoolean("check_Password", true);
                                ValueHolder valueHolder = new ValueHolder();
                                valueHolder.setPhoneNum(Phone_num);
                                valueHolder.setPassword(check_Password ? confirmPsw : ""); //记住密码时保存密码
                                List<ValueHolder> selectlistBeans = SharedPreferencesUtils.getSelectBean(mActivity, "selectphone");
                                // With no saved list, a one-entry list holding this account is
                                // written.
                                if (selectlistBeans == null || selectlistBeans.size() <= 0) {
                                    newAccounts.add(valueHolder);
                                    SharedPreferencesUtils.putSelectBean(mActivity,newAccounts, "selectphone");
                                }else {
                                    // Walking backwards lets removals leave unvisited indexes
                                    // unchanged. For example [A, B, A] with Phone_num A becomes
                                    // [B], then the new entry goes first as [A, B].
                                    for (int i = selectlistBeans.size() - 1; i >= 0; i--) {
                                        if (Phone_num.equals(selectlistBeans.get(i).getPhoneNum())) {
                                            selectlistBeans.remove(i);
                                        }
                                    }
                                    selectlistBeans.add(0,valueHolder);
                                    SharedPreferencesUtils.putSelectBean(mActivity,selectlistBeans, "selectphone");
                                }
                                // Phone_num2 is always overwritten; Password_num2 changes only
                                // when remembering, otherwise its earlier value stays.
                                SharedPreferences.Editor edit = preferences.edit();
                                edit.putString("Phone_num2", Phone_num);
                                if (check_Password) {
                                    edit.putString("Password_num2", confirmPsw);
                                }
                                // commit writes synchronously, so the values are stored before a
                                // possible app restart below.
                                edit.commit();
                                Toast.makeText(mActivity, "修改成功,请重新登录", Toast.LENGTH_SHORT).show();
                                // Listener mode closes the dialog and reports code "102";
                                // otherwise the app is restarted.
                                if (mCheckfuction) {
                                    mAlertDialog.dismiss();
                                    mOnLogOutListener.click("102", "用户修改密码成功");
                                } else {
                                    dalverexUtil.restartApp(mActivity);
                                }
                            } else {
                                // Any code other than "1" shows the server's message and leaves
                                // the dialog open for another try.
                                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            } else {
                // Mismatched new and confirmation passwords show the psw_different string
                // resource, and nothing is sent.
                Toast.makeText(mActivity, MResource.getIdByName(mActivity, "string", "psw_different"), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
