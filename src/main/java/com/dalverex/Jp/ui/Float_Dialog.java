/*
 * Builds and immediately shows the floating-menu dialog on the given Activity. Construction runs
 * initUi, which reads the "LoginMemory" SharedPreferences, picks a layout, size and gravity from
 * the screen orientation, binds the menu views and fills the account line from stored login
 * fields. It then starts GetCustomerinfo, which writes four server-supplied values back into the
 * same preferences file. onClick routes each menu tap to another dialog, to the SDK, or to
 * dismissing this one. initData is a separate request that copies "mobile" and "is_real_name" from
 * the server into fields of this object.
 */
package com.dalverex.Jp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalverex.Jp.Listeners.CallBack;
import com.dalverex.Jp.Listeners.OnLogOutListener;
import com.dalverex.core.dalverexSDK;
import com.dalverex.Jp.utils.MResource;
import com.dalverex.Jp.utils.OkhttpUtil;
import com.dalverex.Jp.utils.dalverexUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance owns one AlertDialog; all menu views are looked up from it, and every registered
 * tap goes to the single onClick below.
 */
public class Float_Dialog implements View.OnClickListener {

    private TextView tv_youxidongtai;
    private TextView tv_setting;
    private TextView tv_userinfo;
    private TextView tv_vip;
    private TextView tv_fanli;
    private TextView tv_money;
    private TextView tv_kefu;
    private TextView tv_change_account;
    private TextView tv_hide_float;
    private ImageView img_back;
    private AlertDialog mAlertDialog;
    private Activity mActivity;

    /**
     * The "LoginMemory" preferences; set at the start of initUi, so the network callbacks can read
     * and write it.
     */
    private SharedPreferences preferences;
    /**
     * Filled only by a successful initData response; stays null until then.
     */
    private String mobile;
    private LinearLayout layout_qianbao;
    private TextView tv_fuli;
    /**
     * Set together with mobile from the initData response, as the raw string the server returns.
     */
    private String is_real_name;

    /**
     * The dialog is shown from inside the constructor, so creating an instance is enough to
     * display the menu.
     */
    public Float_Dialog(Activity activity) {
        this.mActivity = activity;

        initUi();

    }

    /**
     * Fetches values for the GAME_ID appended to the Customer URL and stores them under "account",
     * "pay", "game" and "qq" in LoginMemory for later readers of those keys.
     */
    public void GetCustomerinfo (){

        OkhttpUtil.get(dalverexUtil.getInstance().Customer + dalverexUtil.getInstance().GAME_ID, new CallBack() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    // Only code "1" is acted on; any other code leaves the stored values as they
                    // were.
                    if ("1".equals(code)){
                        JSONObject data = jsonObject.getJSONObject("data");
                        SharedPreferences.Editor edit = preferences.edit();
                        // All four getString calls run before any put, so a response missing one
                        // of the keys throws into the catch below and nothing at all is written.
                        String account = data.getString("account");//客服QQ群
                        String pay = data.getString("pay");//我要充值
                        String game = data.getString("game");//游戏反馈
                        String qq = data.getString("qq");//客服QQ
                        edit.putString("account", account);
                        edit.putString("pay", pay);
                        edit.putString("game", game);
                        edit.putString("qq", qq);
                        // commit() writes synchronously, so the values are on disk before the
                        // callback returns.
                        edit.commit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Request failures are not reported; earlier stored values stay in place.
            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Posts the game and device identification fields with a bearer token and keeps the user's
     * mobile and real-name flag from the reply in this object's fields.
     */
    public void initData (){
        Map<String, String> params = new HashMap<>();

        SharedPreferences.Editor edit = preferences.edit();
        // The token saved in LoginMemory; if none is stored, "" is used and the header below
        // carries only the "Bearer " prefix.
        String access_token = preferences.getString("access_token", "");
        params.put("gameId", dalverexUtil.getInstance().GAME_ID);
        params.put("gameKey", dalverexUtil.getInstance().CLIENT_SECRET);
        params.put("gameVersion", dalverexUtil.getInstance().getVersionName(mActivity));
        params.put("sdkVersion", dalverexUtil.getInstance().SdkVersion);
        params.put("ssaid",dalverexUtil.getAndroidId(mActivity));
        params.put("oaid", dalverexUtil.getInstance().OAID);
        params.put("deviceName", dalverexUtil.getInstance().getSystemModel());
        params.put("clientType", "");


        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", "Bearer " + access_token);

        OkhttpUtil.postHeader(dalverexUtil.getInstance().getUserInfo,headers,params, new CallBack() {
            @Override
            public void onResponse(String response, int id) {
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    // A missing "mobile" or "is_real_name" in the data throws before the second
                    // assignment, so mobile can be updated while is_real_name keeps its old value.
                    if ("1".equals(code)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        mobile = data.getString("mobile");
                        is_real_name = data.getString("is_real_name");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    public void initUi() {
        // Must run before GetCustomerinfo at the end of this method, because its callback writes
        // through this field.
        preferences = mActivity.getSharedPreferences("LoginMemory", Context.MODE_PRIVATE);

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, MResource.getIdByName(mActivity, "style", "AlertDialog_PopupWindow"));
        builder.setTitle(null);
        // Landscape shows the menu as a left-hand panel; portrait shows it as a bottom sheet.
        if (dalverexUtil.getInstance().isLandscape(mActivity)){

            builder.setView(LayoutInflater.from(mActivity).inflate(MResource.getIdByName(mActivity, "layout", "dialog_float"), null));
            mAlertDialog = builder.create();
            // The size is set after show(), once the window is live. For a screen 1920 px wide the
            // panel is 1920 * 1 / 2 = 960 px wide and full height.
            mAlertDialog.getWindow().setGravity(Gravity.LEFT);
            mAlertDialog.show();
            Window window = mAlertDialog.getWindow();
            if (window != null) {
                //横向的弹框
                window.setLayout(mActivity.getResources().getDisplayMetrics().widthPixels * 1 / 2, WindowManager.LayoutParams.MATCH_PARENT);
            }

        } else{
            builder.setView(LayoutInflater.from(mActivity).inflate(MResource.getIdByName(mActivity, "layout", "dialog_float_ver"), null));
            mAlertDialog = builder.create();
            // For a screen 2340 px tall the sheet is 2340 * 2 / 3 = 1560 px tall and full width;
            // integer arithmetic multiplies first, so 1000 px gives 666.
            mAlertDialog.getWindow().setGravity(Gravity.BOTTOM);
            mAlertDialog.show();
            Window window = mAlertDialog.getWindow();
            if (window != null) {
                //纵向的弹框
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, mActivity.getResources().getDisplayMetrics().heightPixels * 2 / 3);
            }
        }
        // Back-press and outside taps do not close the menu; it closes only through the dismiss
        // calls in onClick.
        mAlertDialog.setCancelable(false);
        // Views are looked up after show(), when the dialog's content view has been installed; a
        // lookup that finds nothing returns null and fails at setOnClickListener below.
        tv_change_account = (TextView) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "tv_change_account"));
        tv_setting = (TextView) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "tv_setting"));
        tv_userinfo = (TextView) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "tv_userinfo"));

        tv_money = (TextView) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "tv_money"));
        tv_kefu = (TextView) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "tv_kefu"));
        tv_youxidongtai = (TextView) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "tv_youxidongtai"));


        tv_fuli = (TextView) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "tv_fuli"));

        tv_hide_float = (TextView) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "tv_hide_float"));

        img_back = (ImageView) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "img_back"));



        layout_qianbao = (LinearLayout) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "layout_qianbao"));

        // tv_userinfo is bound but gets no listener, so it only displays the account line.
        tv_setting.setOnClickListener(this);
        img_back.setOnClickListener(this);
        tv_change_account.setOnClickListener(this);
        tv_money.setOnClickListener(this);
        tv_kefu.setOnClickListener(this);
        tv_youxidongtai.setOnClickListener(this);
        tv_hide_float.setOnClickListener(this);
        tv_fuli.setOnClickListener(this);

        // Both flags are read as strings; a missing key gives "", which takes the else branch for
        // show_jifen and no branch at all for Auto_login.
        String auto_login = preferences.getString("Auto_login", "");
        String show_jifen = preferences.getString("show_jifen", "");
        if ("1".equals(show_jifen)){
            layout_qianbao.setVisibility(View.VISIBLE);
        } else {
            layout_qianbao.setVisibility(View.GONE);
        }

        // Login type picks the label: "1" formats Phone_Num through changPhoneNumber, "2" shows
        // TapTapName, "3" formats Phone_num2; any other value keeps the layout's own text.
        if ("1".equals(auto_login)) {//手机号登录
            tv_userinfo.setText(dalverexUtil.changPhoneNumber(preferences.getString("Phone_Num", "")));
        } else if ("2".equals(auto_login)) {//taptap
            tv_userinfo.setText(preferences.getString("TapTapName", ""));
        } else if ("3".equals(auto_login)) {
            tv_userinfo.setText(dalverexUtil.changPhoneNumber(preferences.getString("Phone_num2", "")));
        }

        // Runs on every menu opening, so the stored customer values are refreshed each time.
        GetCustomerinfo();
    }

    @Override
    public void onClick(View v) {
        // Each branch resolves the resource id by name and compares it with the tapped view's id;
        // the order of the checks does not matter because the names differ.
        if (v.getId() == MResource.getIdByName(mActivity,"id","tv_change_account")){
            new Change_acount_dialog(mActivity, new OnLogOutListener() {
                @Override
                public void click(String type, String msg) {
                    // Only the "101" and "102" results of the account dialog close this menu;
                    // other types leave it open underneath.
                    if (type.equals("101") || type.equals("102")) {
                        Log.d("game_sdk", "Change_acount_dialog_click: ");
                        mAlertDialog.dismiss();
                    }
                }
            });

        } else if (v.getId() == MResource.getIdByName(mActivity,"id","img_back")){
            mAlertDialog.dismiss();
        }  else if (v.getId() == MResource.getIdByName(mActivity,"id","tv_setting")){
            // Settings replaces the menu, while the wallet, customer-service and welfare dialogs
            // below open on top of it without dismissing it.
            mAlertDialog.dismiss();
            new Person_setting_Dialog(mActivity);
        } else if (v.getId() == MResource.getIdByName(mActivity,"id","tv_money")){
            new Wallet_dialog(mActivity);
        } else if (v.getId() == MResource.getIdByName(mActivity,"id","tv_kefu")){
            new Customer_dialog(mActivity);
        } else if (v.getId() == MResource.getIdByName(mActivity,"id","tv_fuli")){

            new FuliDialog(mActivity);

        } else if(v.getId() == MResource.getIdByName(mActivity, "id", "tv_hide_float")) {
            // Any exception from the SDK is caught, so the menu is still dismissed even if
            // removing the floating view fails.
            try {
                dalverexSDK.getInstance().destroyFloatingView();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mAlertDialog.dismiss();
        } else {
            // Taps that match no branch end here, including tv_youxidongtai, which has a listener
            // but no branch of its own.
            Toast.makeText(mActivity, "功能开发中", Toast.LENGTH_SHORT).show();
        }
    }
}
