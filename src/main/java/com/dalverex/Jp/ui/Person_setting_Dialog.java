/*
 * Shows an account settings dialog over the given Activity, then fills it with the user's masked
 * name, ID number, phone and password state from a server request. The constructor builds and
 * shows the dialog before sending the request, so the views exist when the answer arrives. The
 * answer is posted to the handler as message 101 and parsed there. The mobile and isPassword
 * values it writes decide what the phone and password rows do when tapped. Most taps close this
 * dialog and open the next one.
 */
package com.dalverex.Jp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalverex.Jp.Listeners.CallBack;
import com.dalverex.Jp.utils.MResource;
import com.dalverex.Jp.utils.OkhttpUtil;
import com.dalverex.Jp.utils.dalverexUtil;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Person_setting_Dialog implements View.OnClickListener{
    private Activity mActivity;
    private ImageView img_back;
    private TextView tv_Idcard_num;
    /**
     * Empty until the profile response is parsed. An empty value means no phone is bound, and the
     * phone row's tap handler branches on it.
     */
    private String mobile = "";
    private TextView tv_Phone_tips;
    private TextView tv_phone_num;
    private TextView set_psw_tips;
    private LinearLayout layout_Phone;
    private LinearLayout layout_set_psw;
    private LinearLayout linearlaout_setpsw;
    private LinearLayout linearlaout_yszc;
    /**
     * Stays null until the profile response is parsed, and "1" means a password exists. Because
     * "1".equals(null) is false, a tap on the password row before the response arrives takes the
     * set-password path.
     */
    private String isPassword;
    /**
     * Created and shown by initUi. The tap handlers dismiss it before opening another dialog,
     * except when an existing password is being changed.
     */
    private AlertDialog mAlertDialog;

    private Binding_Phone_Dialog.BindingListener mbindingListener = null;
    private SharedPreferences  preferences;

    /**
     * initUi runs first so that every view the response handler writes to has already been looked
     * up.
     */
    public Person_setting_Dialog(Activity activity){
        mActivity=activity;
        preferences = mActivity.getSharedPreferences("LoginMemory", Context.MODE_PRIVATE);
        initUi();
        initData();
    }

    /**
     * Sends the game and device identifiers as form fields to the user-info endpoint, with the
     * stored access token as a bearer authorization header. The success path touches no views
     * here. It packs the raw body into a Bundle under "personParse" and sends message 101 to the
     * handler, which parses it and updates the views.
     */
    public  void initData(){
        HashMap<String,String> map = new HashMap<>();
        preferences.edit();
        String access_token = preferences.getString("access_token","");
        map.put("gameId", dalverexUtil.getInstance().GAME_ID);
        map.put("gameKey", dalverexUtil.getInstance().CLIENT_SECRET);
        map.put("gameVersion", dalverexUtil.getInstance().getVersionName(mActivity));
        map.put("sdkVersion", dalverexUtil.getInstance().SdkVersion);
        map.put("ssaid", dalverexUtil.getAndroidId(mActivity));
        map.put("oaid", dalverexUtil.getInstance().OAID);
        map.put("deviceName",  dalverexUtil.getInstance().getSystemModel());
        map.put("clientType","");
        HashMap<String,String> header = new HashMap<>();
        header.put("authorization","Bearer " + access_token);
        OkhttpUtil.postHeader(dalverexUtil.getInstance().getUserInfo, header, map, new CallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Only a toast is shown on failure. The fields keep their defaults, so mobile
                // stays empty and isPassword stays null.
                Toast.makeText(mActivity, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onResponse(String response, int id) {
                Bundle bundle = new Bundle();
                bundle.putString("personParse", response);
                Message msg = new Message();
                msg.setData(bundle);
                msg.what = 101;
                handler.sendMessage(msg);
            }
        });
    }
    /**
     * Chooses the layout and window placement by orientation. In landscape the dialog docks left
     * at half the screen width and full height. Otherwise it docks at the bottom at full width and
     * two thirds of the height, so a 2400-pixel-tall screen gives 2400 * 2 / 3 = 1600 pixels.
     */
    public void initUi(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity,MResource.getIdByName(mActivity,"style","AlertDialog_PopupWindow"));
        builder.setTitle(null);
        if (dalverexUtil.getInstance().isLandscape(mActivity)) {
            View view = LayoutInflater.from(mActivity).inflate(MResource.getIdByName(mActivity,"layout","dialog_person_setting"), null);
            builder.setView(view);
            mAlertDialog = builder.create();
            Window window = mAlertDialog.getWindow();
            window.setGravity(Gravity.LEFT);
            // The window size and the view lookups below come after show(), once the dialog's
            // content view has been installed.
            mAlertDialog.show();
            window = mAlertDialog.getWindow();
            if (window != null) {
                // 获取屏幕宽度
                DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
                window.setLayout(dm.widthPixels * 1 / 2, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        } else {
            View view = LayoutInflater.from(mActivity).inflate(MResource.getIdByName(mActivity,"layout","dialog_person_setting_ver"), null);
            builder.setView(view);
            mAlertDialog = builder.create();
            Window window = mAlertDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            mAlertDialog.show();
            window = mAlertDialog.getWindow();
            if (window != null) {
                // 获取屏幕高度
                DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dm.heightPixels * 2 / 3);
            }
        }
        // The back key and outside touches do not close the dialog. The back image is the way out,
        // and it reopens the floating dialog.
        mAlertDialog.setCancelable(false);
        img_back = (ImageView) mAlertDialog.findViewById(MResource.getIdByName(mActivity,"id","img_back"));
        tv_Idcard_num = (TextView) mAlertDialog.findViewById(MResource.getIdByName(mActivity,"id","tv_Idcard_num"));
        tv_Phone_tips = (TextView) mAlertDialog.findViewById(MResource.getIdByName(mActivity,"id","tv_Phone_tips"));
        tv_phone_num = (TextView) mAlertDialog.findViewById(MResource.getIdByName(mActivity,"id","tv_phone_num"));
        set_psw_tips = (TextView) mAlertDialog.findViewById(MResource.getIdByName(mActivity,"id","set_psw_tips"));
        layout_Phone = (LinearLayout) mAlertDialog.findViewById(MResource.getIdByName(mActivity,"id","layout_Phone"));
        layout_set_psw = (LinearLayout) mAlertDialog.findViewById(MResource.getIdByName(mActivity,"id","layout_set_psw"));
        linearlaout_setpsw = (LinearLayout) mAlertDialog.findViewById(MResource.getIdByName(mActivity,"id","linearlaout_setpsw"));
        linearlaout_yszc=(LinearLayout) mAlertDialog.findViewById(MResource.getIdByName(mActivity,"id","linearlaout_yszc"));
        TextView  YinSi = (TextView) mAlertDialog.findViewById(MResource.getIdByName(mActivity,"id","YinSi"));
        // The span ranges depend on this exact text. "《用户协议》" occupies characters 0 to 5, so its
        // end index is 6 (exclusive), and the separator "、" sits at 6. "《隐私政策》" occupies 7 to 12,
        // with end index 13. Changing the text means changing all four ranges.
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append("《用户协议》、《隐私政策》");

// 设置第一个状态的文字点击事件
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mActivity, ProtocolActivity.class);
                 mActivity.startActivity(intent);
            }
        };
        spannableString.setSpan(clickableSpan1, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        YinSi.setText(spannableString);
// 设置第二个状态的文字点击事件
        ClickableSpan clickableSpan2 = new ClickableSpan() {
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
        };
        spannableString.setSpan(clickableSpan2, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ec4e1f")), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置文字颜色
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ec4e1f")), 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置文字颜色
// 设置 spannableString
        YinSi.setMovementMethod(LinkMovementMethod.getInstance());
        YinSi.setText(spannableString);
        Log.d("game_sdk", "initUI: "+preferences.getString("show_privacy_policy",""));
        // The agreement row is shown only when the stored "show_privacy_policy" value is exactly
        // "1". A missing value hides it.
        linearlaout_yszc.setVisibility("1".equals(preferences.getString("show_privacy_policy",""))?View.VISIBLE:View.GONE);
        img_back.setOnClickListener(this);
        layout_Phone.setOnClickListener(this);
        layout_set_psw.setOnClickListener(this);
    }

    /**
     * Created as a field initializer, so it exists before the constructor body calls initData. It
     * is bound to the looper of the thread that constructs this object, so the view updates for
     * message 101 run on that thread.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 101:
                    String personSetting= msg.getData().getString("personParse");
                    try {
                        JSONObject jsonObject = new JSONObject(personSetting);
                        // Any code other than "1" is ignored without a message, and the views stay
                        // as laid out. A missing key makes getString throw, and the catch below
                        // swallows it. Fields set before the failing key keep their new values, so
                        // mobile may be filled while isPassword stays null.
                        if("1".equals(jsonObject.getString("code"))){
                            JSONObject data = jsonObject.getJSONObject("data");
                            mobile = data.getString("mobile");
                            isPassword = data.getString("isPassword");
                            String name=data.getString("name");
                            String idCard=data.getString("idCard");
                            tv_Idcard_num.setText(dalverexUtil.changName(name)+" "+dalverexUtil.changIdcardNumber(idCard));
                            // A bound phone switches the row to rebinding and shows the masked
                            // number. With no bound phone, linearlaout_setpsw is hidden.
                            if (!mobile.equals("")){
                                tv_Phone_tips.setText("换绑手机");
                                tv_phone_num.setText(dalverexUtil.changPhoneNumber(mobile));
                            }else{
                                tv_Phone_tips.setText("");
                                tv_Phone_tips.setText("绑定手机");
                                linearlaout_setpsw.setVisibility(View.GONE);
                            }
                            if ("1".equals(isPassword)) {
                                set_psw_tips.setText("修改密码");
                            }else{
                                set_psw_tips.setText("设置密码");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public void onClick(View v) {
        // The editor is written only on the rebinding path. There, commit() stores the current
        // mobile under "Person_Phone_num" synchronously, before Change_Binding_Dialog is
        // constructed.
        SharedPreferences.Editor editor = preferences.edit();
        // Each view is identified by comparing its id with the resource id resolved by name at
        // click time.
        if (v.getId() == MResource.getIdByName(mActivity,"id","img_back")) {
            mAlertDialog.dismiss();
            new Float_Dialog(mActivity);
        } else if (v.getId() == MResource.getIdByName(mActivity,"id","layout_Phone")) {
            if (!mobile.equals("")) {
                mAlertDialog.dismiss();
                editor.putString("Person_Phone_num", mobile).commit();
                new Change_Binding_Dialog(mActivity);
            } else {
                tv_Phone_tips.setText("绑定手机");
                mAlertDialog.dismiss();
                // With no bound phone, the binding dialog gets a listener that writes the masked
                // bound number into this dialog's phone text.
                new Binding_Phone_Dialog(mActivity, new Binding_Phone_Dialog.BindingListener() {
                    @Override
                    public void success(String phone_Num) {
                        tv_phone_num.setText(dalverexUtil.changPhoneNumber(phone_Num));
                    }
                });
            }
        } else if (v.getId() == MResource.getIdByName(mActivity,"id","layout_set_psw")) {
            // Changing an existing password opens the change dialog without dismissing this one.
            // Setting a first password dismisses this dialog and passes "1" along with the current
            // mobile.
            if ("1".equals(isPassword)) {
                new Change_psw_Dialog(mActivity,mobile);
            } else {
                mAlertDialog.dismiss();
                new Set_Psw_Dialog(mActivity,"1",mobile);
            }
        }
    }
    public interface Onlistener{
        public void success(String phone);
    }
}
