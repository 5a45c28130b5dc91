/*
 * Shows a product payment dialog, fetches the product's price, points and discount from the
 * server, and places an order when the user picks a payment type. The constructor reads roleId and
 * serverId from the "LoginMemory" preferences, then initUi builds and shows the dialog and calls
 * getProductinfo, whose reply reaches the UI through the handler field. A click on a pay view runs
 * choosPay, which either opens PullPay with the server's pay URL or waits one second and calls
 * payResult. Outcomes reach the caller through the static Pay(int), which forwards to whichever
 * listener the most recently constructed dialog stored.
 */
package com.dalverex.Jp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalverex.Jp.Listeners.CallBack;
import com.dalverex.Jp.Listeners.OnpayListener;
import com.dalverex.Jp.utils.LogUtil;
import com.dalverex.Jp.utils.MResource;
import com.dalverex.Jp.utils.OkhttpUtil;
import com.dalverex.Jp.utils.dalverexUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance drives one dialog; it is its own click listener, so every clickable view is
 * dispatched by resource id in onClick.
 */
public class Select_Payment_dialog implements View.OnClickListener{
    private RelativeLayout discount_relayout;
    private LinearLayout layout_jifen,layout_jifen2,layout_jifen3;
    private Button btn_wx,btn_zfb;
    private ImageView img_back;
    private Activity mActivity;
    private SharedPreferences preferences;
    /**
     * cText defaults to an empty string but is always overwritten by the constructor argument,
     * which is sent unchanged as "cText" when an order is placed.
     */
    private  String sku,cpOrderId,cText="";
    private String roleId,serverId;
    private String amount,money,points,ProductName,code;
    private String payPoints,switchStatus,discount;
    /**
     * Boxed Double filled from the "percent" field of the product reply; it stays null until that
     * reply has been parsed.
     */
    private Double percent;
    private TextView tv_product_name,tv_much_money,tv_jifen_num,tv_jifen_num2,tv_much_money1;
    private TextView login_account_textview2,tv_discount,tv_discount_price1;
    /**
     * Static, so it is shared by all instances: a new dialog replaces the listener of any earlier
     * one, and Pay(int) can be called without an instance.
     */
    private static OnpayListener mOnpayListener;
    private AlertDialog mAlertDialog;
    /**
     * Created lazily by showLoading and replaced on every call, so this field refers to at most
     * the latest indicator.
     */
    private MMLoading mmLoading;

    /**
     * roleId and serverId are read once here, defaulting to empty strings, so values saved to
     * preferences later are not seen by this dialog. The dialog is shown and the product request
     * is sent before the constructor returns.
     */
    public Select_Payment_dialog(Activity activity, String sku, String cpOrderId, String cText, OnpayListener onpayListener){
        this.mActivity=activity;
        this.mOnpayListener =onpayListener;
        preferences=activity.getSharedPreferences("LoginMemory",Context.MODE_PRIVATE);
        this.sku=sku;
        this.roleId=preferences.getString("roleId","");
        this.serverId=preferences.getString("serverId","");
        this.cpOrderId=cpOrderId;
        this.cText=cText;
        initUi();
    }

    /**
     * Maps a numeric outcome to the listener: 1 calls success, 2 calls failed, and any other value
     * is only logged. With no listener stored, the call is logged and ignored.
     */
    public static void Pay(int pay){
        if (mOnpayListener==null){
            LogUtil.w("没有监听到支付信息");
            return;
        }else {
            LogUtil.w("有支付监听的数据："+pay);
            if (pay==1){
                mOnpayListener.success("支付成功");
            }else if (pay==2){
                mOnpayListener.failed("支付失败");
            }
        }
    }
    
    /**
     * Builds the dialog from layouts and a style looked up by resource name through MResource,
     * sizes it for the current orientation, binds its views and starts loading the product.
     */
    public void initUi() {
        preferences=mActivity.getSharedPreferences("LoginMemory",Context.MODE_PRIVATE);
        AlertDialog.Builder builder=new AlertDialog.Builder(mActivity, MResource.getIdByName(mActivity,"style", "AlertDialog_PopupWindow"));
        builder.setTitle(null);
        // Landscape: centered vertically at half the screen width and two thirds of its height,
        // e.g. 1920x1080 pixels gives a 960x720 window.
        if (dalverexUtil.getInstance().isLandscape(mActivity)) {
            builder.setView(LayoutInflater.from(mActivity).inflate(MResource.getIdByName(mActivity,"layout", "dialog_payment"), null));
            mAlertDialog=builder.create();
            mAlertDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            mAlertDialog.show();
            Window window = mAlertDialog.getWindow();
            if (window != null) {
                window.setLayout(mActivity.getResources().getDisplayMetrics().widthPixels*1  / 2, mActivity.getResources().getDisplayMetrics().heightPixels*2 / 3);
            }
        }else {
            builder.setView(LayoutInflater.from(mActivity).inflate(MResource.getIdByName(mActivity,"layout", "dialog_payment_ver"), null));
            mAlertDialog=builder.create();
            mAlertDialog.getWindow().setGravity(Gravity.BOTTOM);
            mAlertDialog.show();
            Window window = mAlertDialog.getWindow();
            if (window != null) {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, mActivity.getResources().getDisplayMetrics().heightPixels*1/2);
            }
        }
        // The back key cannot close the dialog; it closes only through img_back or the order
        // callbacks in choosPay.
        mAlertDialog.setCancelable(false);
        // View lookups come after show(), because the dialog installs its content view only when
        // it is first shown.
        tv_product_name=(TextView)(mAlertDialog.findViewById(MResource.getIdByName(mActivity,"id","tv_product_name")));
        tv_much_money=(TextView)(mAlertDialog.findViewById(MResource.getIdByName(mActivity,"id","tv_much_money")));
        tv_jifen_num=(TextView)(mAlertDialog.findViewById(MResource.getIdByName(mActivity,"id","tv_jifen_num")));
        tv_jifen_num2=(TextView)(mAlertDialog.findViewById(MResource.getIdByName(mActivity,"id","tv_jifen_num2")));
        tv_much_money1=(TextView)(mAlertDialog.findViewById(MResource.getIdByName(mActivity,"id","tv_much_money1")));
        btn_wx= (Button)(mAlertDialog.findViewById(MResource.getIdByName(mActivity,"id","btn_wx")));
        btn_zfb= (Button)(mAlertDialog.findViewById(MResource.getIdByName(mActivity,"id","btn_zfb")));
        img_back= (ImageView) (mAlertDialog.findViewById(MResource.getIdByName(mActivity,"id","img_back")));
        layout_jifen= (LinearLayout) (mAlertDialog.findViewById(MResource.getIdByName(mActivity,"id","layout_jifen")));
        layout_jifen2= (LinearLayout) (mAlertDialog.findViewById(MResource.getIdByName(mActivity,"id","layout_jifen2")));
        layout_jifen3= (LinearLayout) (mAlertDialog.findViewById(MResource.getIdByName(mActivity,"id","layout_jifen3")));
        discount_relayout=(RelativeLayout)(mAlertDialog.findViewById(MResource.getIdByName(mActivity,"id","discount_relayout")));
        login_account_textview2=(TextView)(mAlertDialog.findViewById(MResource.getIdByName(mActivity,"id","login_account_textview2")));
        tv_discount=(TextView) (mAlertDialog.findViewById(MResource.getIdByName(mActivity,"id","tv_discount")));
        tv_discount_price1=(TextView) (mAlertDialog.findViewById(MResource.getIdByName(mActivity,"id","tv_discount_price1")));
        // The discount row and the three point layouts stay hidden until the product reply enables
        // them in the handler.
        discount_relayout.setVisibility(View.GONE);
        login_account_textview2.setVisibility(View.GONE);
        layout_jifen.setVisibility(View.GONE);
        layout_jifen2.setVisibility(View.GONE);
        layout_jifen3.setVisibility(View.GONE);
        // tv_jifen_num2 is clickable as well as the two buttons, and choosing it places an order
        // with payType "3".
        btn_wx.setOnClickListener(this);
        btn_zfb.setOnClickListener(this);
        tv_jifen_num2.setOnClickListener(this);
        img_back.setOnClickListener(this);
        // These placeholders remain if the product request fails or returns a code other than "1",
        // because only the handler replaces them.
        tv_product_name.setText("加载中");
        tv_much_money.setText("加载中");
        tv_much_money1.setText("加载中");
        getProductinfo();
    }

        /**
         * Posts the product query with the stored access token as a bearer header. Only a reply
         * whose "code" is the string "1" is passed on; any other code is just logged, and a
         * network error only shows a toast.
         */
        public void getProductinfo(){
            String access_token= preferences.getString("access_token","");
            Map<String, String> header=new HashMap<>();
            header.put("authorization","Bearer " + access_token);
            Map<String, String> mapUrl = new HashMap<>();
            mapUrl.put("sku",sku);
            mapUrl.put("serverId",serverId);
            mapUrl.put("roleId",roleId);
            mapUrl.put("gameId",dalverexUtil.getInstance().GAME_ID);
            mapUrl.put("gameKey",dalverexUtil.getInstance().CLIENT_SECRET);
            mapUrl.put("gameVersion", dalverexUtil.getInstance().getVersionName(mActivity));
            mapUrl.put("sdkVersion", dalverexUtil.getInstance().SdkVersion);
            mapUrl.put("ssaid",dalverexUtil.getAndroidId(mActivity));
            mapUrl.put("oaid",dalverexUtil.getInstance().OAID);
            mapUrl.put("deviceName",dalverexUtil.getInstance().getSystemModel());
            // clientType is always sent as an empty string; the same is done in choosPay and
            // payResult.
            mapUrl.put("clientType","");
            String url=dalverexUtil.getInstance().getProductInfo;

            OkhttpUtil.postHeader(url, header, mapUrl, new CallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Toast.makeText(mActivity,"网络错误，请稍后重试",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response, int id){
                    try {
                        JSONObject jsonObject=new JSONObject(response);
                        code=jsonObject.getString("code");
                        Log.d("game_sdk", "onResponse——: "+code);
                        if ("1".equals(code)){
                            Bundle data = new Bundle();
                            Message message = new Message();
                            data.putString("JsonParse", response);
                            message.setData(data);
                            message.what = 1;
                            // The raw reply is handed over as a string under the "JsonParse" key
                            // with what = 1, and the handler parses it again to fill the views.
                            handler.sendMessage(message);
                        }else {
                            LogUtil.i("获取商品信息失败"+jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    
                }

            });
        }
    /**
     * Created in a field initializer, which runs before the constructor body, so it is bound to
     * the looper of the thread that constructs the dialog, and handleMessage runs on that thread.
     */
    Handler handler = new Handler() {  
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==1){
                String JsonParse = msg.getData().getString("JsonParse");
                try {
                    JSONObject jsonObject=new JSONObject(JsonParse);
                    // Every field read below is required, so a missing key throws JSONException
                    // and shows the failure toast; labels already set before the throw keep their
                    // new text.
                    JSONObject jsonObject1=jsonObject.getJSONObject("data");
                    ProductName=jsonObject1.getString("name");
                    amount=jsonObject1.getString("amount");
                    discount=jsonObject1.getString("discount");
                    money=jsonObject1.getString("money");
                    points=jsonObject1.getString("points");
                    payPoints=jsonObject1.getString("payPoints");
                    switchStatus=jsonObject1.getString("switchStatus");
                    tv_product_name.setText(ProductName);
                    tv_much_money.setText(amount);
                    tv_much_money1.setText(money);
                    tv_jifen_num.setText(points);
                    // This label shows the points price and also serves as the clickable for
                    // payType "3".
                    tv_jifen_num2.setText(payPoints+"积分");
                    percent=jsonObject1.getDouble("percent");
                    // switchStatus "1" shows the three point layouts; both branches apply the same
                    // two button backgrounds.
                    if ("1".equals(switchStatus)){
                        layout_jifen.setVisibility(View.VISIBLE);
                        layout_jifen2.setVisibility(View.VISIBLE);
                        layout_jifen3.setVisibility(View.VISIBLE);
                        btn_wx.setBackgroundResource(MResource.getIdByName(mActivity,"drawable", "weixinzhifu2"));
                        btn_zfb.setBackgroundResource(MResource.getIdByName(mActivity,"drawable", "zhifubao2"));
                    }else {
                        layout_jifen.setVisibility(View.GONE);
                        layout_jifen2.setVisibility(View.GONE);
                        layout_jifen3.setVisibility(View.GONE);
                        btn_wx.setBackgroundResource(MResource.getIdByName(mActivity,"drawable", "weixinzhifu2"));
                        btn_zfb.setBackgroundResource(MResource.getIdByName(mActivity,"drawable", "zhifubao2"));
                    }
                    // A percent below 1 shows the discount row with the rate converted to tenths,
                    // e.g. 0.85 gives Math.round(85.0) = 85, then 85 / 10.0 = 8.5, shown as
                    // "8.5折". A percent of 1 or more leaves the row hidden.
                    if (percent<1){
                        discount_relayout.setVisibility(View.VISIBLE);
                        login_account_textview2.setVisibility(View.VISIBLE);
                        tv_discount.setText(String.valueOf(Math.round(percent*100)/10.0)+"折");
                        tv_discount_price1.setText(discount);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity,"获取商品信息失败",Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Places an order for the given payType and handles the reply by type. Each outcome except a
     * successful "1" or "2" order calls Pay(2), and every callback path dismisses the dialog and
     * the loading indicator.
     */
    public void choosPay(final String choose) {
        String access_token = preferences.getString("access_token","");
        Map<String, String> header = new HashMap<>();
        header.put("authorization", "Bearer " + access_token);
        Map<String, String> mapUrl = new HashMap<>();
        mapUrl.put("sku", sku);
        mapUrl.put("serverId", serverId);
        mapUrl.put("roleId", roleId);
        mapUrl.put("cpOrder", cpOrderId);
        // choose comes from onClick: "1" for btn_wx, "2" for btn_zfb, "3" for tv_jifen_num2.
        mapUrl.put("payType", choose);
        mapUrl.put("cText", cText);
        mapUrl.put("gameId", dalverexUtil.getInstance().GAME_ID);
        mapUrl.put("gameKey", dalverexUtil.getInstance().CLIENT_SECRET);
        mapUrl.put("gameVersion", dalverexUtil.getInstance().getVersionName(mActivity));
        mapUrl.put("sdkVersion", dalverexUtil.getInstance().SdkVersion);
        mapUrl.put("ssaid", dalverexUtil.getAndroidId(mActivity));
        mapUrl.put("oaid", dalverexUtil.getInstance().OAID);
        mapUrl.put("deviceName", dalverexUtil.getInstance().getSystemModel());
        mapUrl.put("clientType", "");
        String url = dalverexUtil.getInstance().selectPay;

        OkhttpUtil.postHeader(url, header, mapUrl, new CallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Pay(2);
                hideLoading();
                mAlertDialog.dismiss();
                Toast.makeText(mActivity,"支付异常，请联系客服",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(final String response, int id){
                // Types "1" and "2" expect a payment page; any other type is handled as an
                // immediate order whose result is queried.
                if ("1".equals(choose)||"2".equals(choose)){
                    try {
                        JSONObject jsonObject=new JSONObject(response);
                        if ("1".equals(jsonObject.getString("code"))){
                            hideLoading();
                            mAlertDialog.dismiss();
                            JSONObject jsonObject1=jsonObject.getJSONObject("data");
                            String url=jsonObject1.getString("url");
                            String orderNo=jsonObject1.getString("orderNo");
                            String host=jsonObject1.getString("host");
                            // PullPay receives the page URL, order number and host as the extras
                            // "Payurl", "orderNo" and "host"; the dialog is already dismissed, so
                            // the listener is not called here and any later outcome must come
                            // through Pay(int).
                            Intent intent=new Intent(mActivity,PullPay.class);
                            intent.putExtra("Payurl",url);
                            intent.putExtra("orderNo",orderNo);
                            intent.putExtra("host",host);
                            mActivity.startActivity(intent);
                        }else{
                            mAlertDialog.dismiss();
                            hideLoading();
                            String msg = jsonObject.getString("msg");
                            Toast.makeText(mActivity,msg,Toast.LENGTH_LONG).show();
                            Pay(2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Pay(2);
                        mAlertDialog.dismiss();
                        hideLoading();
                        Toast.makeText(mActivity,"支付下单异常，请联系客服",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    try {
                        JSONObject jsonObject=new JSONObject(response);

                        if ("1".equals(jsonObject.getString("code"))){
                            JSONObject jsonObject1=jsonObject.getJSONObject("data");
                            final  String orderNo=jsonObject1.getString("orderNo");
                                // A background thread waits so that payResult is called one second
                                // after the order reply, without blocking the callback.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        // An empty order number skips the query, so the listener
                                        // is not notified on that path.
                                        if (!"".equals(orderNo)){
                                            payResult(orderNo);
                                        }else {
                                            // Toasts need the UI thread
                                            mActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(mActivity,"未查询到订单号",Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }

                                    }
                                }).start();
                                // This toast and the dismissal run straight away, before the
                                // delayed result query has been made.
                                Toast.makeText(mActivity,MResource.getIdByName(mActivity,"string", "jifen_tips2"),Toast.LENGTH_SHORT).show();
                            hideLoading();
                            mAlertDialog.dismiss();
                        }else {
                            Pay(2);
                            mAlertDialog.dismiss();
                            hideLoading();
                            String msg = jsonObject.getString("msg");
                            Toast.makeText(mActivity,msg,Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Pay(2);
                        mAlertDialog.dismiss();
                        hideLoading();
                        Toast.makeText(mActivity,"支付下单异常，请联系客服",Toast.LENGTH_SHORT).show();
                    }
                }
                
            }

        });
    }

        /**
         * Queries the state of orderNo and reports it through Pay: 1 only when both "code" and
         * data "status" are the string "1", otherwise 2. Network and parse errors also report 2
         * and show a toast.
         */
        public void payResult(String orderNo) {
            // The token is read from preferences again here instead of using the preferences
            // field, so this method depends only on mActivity.
            String access_token = mActivity.getSharedPreferences("LoginMemory", Context.MODE_PRIVATE).getString("access_token","");
            Map<String, String> header = new HashMap<>();
            header.put("authorization", "Bearer " + access_token);
            Map<String, String> mapUrl = new HashMap<>();
            mapUrl.put("orderNo", orderNo);
            mapUrl.put("gameId", dalverexUtil.getInstance().GAME_ID);
            mapUrl.put("gameKey", dalverexUtil.getInstance().CLIENT_SECRET);
            mapUrl.put("gameVersion", dalverexUtil.getInstance().getVersionName(mActivity));
            mapUrl.put("sdkVersion", dalverexUtil.getInstance().SdkVersion);
            mapUrl.put("ssaid", dalverexUtil.getAndroidId(mActivity));
            mapUrl.put("oaid", dalverexUtil.getInstance().OAID);
            mapUrl.put("deviceName", dalverexUtil.getInstance().getSystemModel());
            mapUrl.put("clientType", "");
            String url = dalverexUtil.getInstance().payResult;

            OkhttpUtil.postHeader(url, header, mapUrl, new CallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Pay(2);
                    Toast.makeText(mActivity,"支付查询异常，请联系客服", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(final String response, int id){
                    try {
                        JSONObject jsonObject=new JSONObject(response);
                        if ("1".equals(jsonObject.getString("code"))){
                            JSONObject jsonObject1=jsonObject.getJSONObject("data");
                            if ("1".equals(jsonObject1.getString("status"))){//支付结果：1已支付
                                Pay(1);
                            }else {
                                Pay(2);
                            }
                        }else {
                            Pay(2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Pay(2);
                        Toast.makeText(mActivity,"支付查询异常，请联系客服。", Toast.LENGTH_SHORT).show();
                    }
                }

            });
        }

    /**
     * Matches the clicked view against resource ids looked up by name each time, since the layout
     * ids are not compile-time constants here.
     */
    @Override
    public void onClick(View v) {
        // "0" is only a starting value; every path that reaches choosPay first replaces it with
        // "1", "2" or "3".
        String choose="0";
        if (v.getId()==MResource.getIdByName(mActivity,"id", "btn_wx")){
            choose="1";
        }else if (v.getId()==MResource.getIdByName(mActivity,"id", "btn_zfb")){
            choose="2";
        }else if (v.getId()==MResource.getIdByName(mActivity,"id", "tv_jifen_num2")){
            choose="3";
        }else if (v.getId()==MResource.getIdByName(mActivity,"id", "img_back")){
            // Closing by img_back reports failure to the listener directly; other unknown views
            // are ignored.
            mAlertDialog.dismiss();
            mOnpayListener.failed("支付失败");
            return;
        }else {
            return;
        }
        // The request is asynchronous, so the loading indicator is shown right after it is sent;
        // the callbacks in choosPay hide it.
        choosPay(choose);
        showLoading();
    }

    /**
     * Dismisses any existing indicator before creating a new one, so repeated calls leave a single
     * non-cancelable indicator on screen.
     */
    protected void showLoading() {
        if (null == mmLoading) {
            mmLoading = new MMLoading.Builder(mActivity).setCancelable(false).setCancelOutside(false).create();
        } else {
            mmLoading.dismiss();
            mmLoading = new MMLoading.Builder(mActivity).setCancelable(false).setCancelOutside(false).create();
        }
        mmLoading.show();
    }

    /**
     * Does nothing when no indicator was created or it is already hidden, so callbacks can call it
     * on every path.
     */
    protected void hideLoading() {
        if (null != mmLoading && mmLoading.isShowing()) {
            mmLoading.dismiss();
        }
    }
}
