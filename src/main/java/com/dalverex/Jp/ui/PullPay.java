/*
 * Hosts a payment page in a WebView and reports the order result when the screen is destroyed.
 * onCreate reads the pay URL, order number and host from the launching Intent, configures the
 * WebView, and loads the pay URL with the host as Referer. The WebViewClient keeps every
 * navigation under its own control: Alipay app schemes and other non-web schemes go to external
 * apps, while web links reload inside the view. onDestroy calls payResult, which asks the server
 * for the order's status. It then passes 1 (paid) or 2 (not paid or failed) to
 * Select_Payment_dialog.Pay, and reports a purchase event when a stored "JLAppid" is non-empty.
 */
package com.dalverex.Jp.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.applog.game.GameReportHelper;
import com.dalverex.Jp.Listeners.CallBack;
import com.dalverex.Jp.Listeners.OnpayListener;
import com.dalverex.Jp.utils.MResource;
import com.dalverex.Jp.utils.OkhttpUtil;
import com.dalverex.Jp.utils.dalverexUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PullPay extends AppCompatActivity {
    private WebView mWebView;
    private String payUrl;
    private String orderNo;
    private OnpayListener mOnpayListener;

    /**
     * Sent as the Referer header on the first load of the pay URL and when tenpay pages are
     * reloaded.
     */
    private String host;

    private String mReffer;


    /**
     * Enables JavaScript, DOM storage, and file and content access. Caching is turned off twice,
     * by setAppCacheEnabled(false) and by LOAD_NO_CACHE, so each page is fetched fresh.
     */
    private void webViewSetting() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAllowContentAccess(true); // 是否可访问Content Provide的资源，默认值 true
        settings.setAppCacheEnabled(false); // 是否使用缓存
        settings.setBuiltInZoomControls(false); // 设置显示缩放按钮
        settings.setUseWideViewPort(true); // 设置此属性，可任意比例缩放
        settings.setLoadWithOverviewMode(true); // 设置可以被显示的屏幕控制

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);


        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Images load automatically on API 19 and above; on older versions automatic image loading
        // is switched off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        settings.setAllowFileAccess(true);

        settings.setDomStorageEnabled(true);
        // Gives the view an empty document with a fixed https base URL before the client is set.
        // onCreate loads the real pay URL right after this method returns.
        mWebView.loadDataWithBaseURL("https://mzsdkapi.dalverex.cn",null,"text/html","UTF-8",null);
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Tenpay pages are reloaded with the host as Referer, and then goBack() is called
                // on the view.
                if (url.contains("https://wx.tenpay.com")){
                    Log.d("sdk_game", "shouldOverrideUrlLoading: "+url);
                    Map<String,String> map = new HashMap<>();
                    map.put("Referer", host);
                    view.loadUrl(url, map);
                    view.goBack();
                    return true;
                }
                // Alipay app schemes open through an ACTION_VIEW Intent. If no activity can handle
                // it, startActivity throws and a toast asks the user to pay on the web or install
                // the client.
                if (url.startsWith("alipays:")||url.startsWith("alipay")){
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }catch (Exception e){
                            Toast.makeText(PullPay.this,"未检测到支付宝客户端，请选择网页支付或安装支付宝支付",Toast.LENGTH_SHORT).show();
                        }
                    return true;
                }
                try {
                    Log.d("game_sdk", "shouldOverrideUrlLoading: "+url);
                    // Web links are reloaded here so that a referer header can be attached when
                    // mReffer is non-empty. Any other scheme is sent to an external app.
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        HashMap<String, String> extraHeaders = new HashMap<>();
                        if (!TextUtils.isEmpty(mReffer)){
                            Log.d("game_sdk", "shouldOverrideUrlLoading1: ");
                            extraHeaders.put("referer", mReffer);
                        }else{
                            Log.d("game_sdk", "shouldOverrideUrlLoading2: ");
                        }
                            view.loadUrl(url, extraHeaders);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent); // 启动支付 指向scheme
                    }
                    return true;
                } catch (Exception e) {
                    Toast.makeText(PullPay.this,"未检测到微信客户端",Toast.LENGTH_SHORT).show();
                }
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                }
                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this,"正在拉取支付页面请您耐心等待....",Toast.LENGTH_LONG).show();
        Intent intent = getIntent();
        payUrl = intent.getStringExtra("Payurl");
        Log.d("game_sdk", "onCreate_payUrl: "+payUrl);
        orderNo = intent.getStringExtra("orderNo");
        host = intent.getStringExtra("host");
        ActionBar actionBar= getSupportActionBar();
        if(actionBar!=null){
            // Shows the action bar with an up arrow, which onOptionsItemSelected turns into
            // finish().
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowCustomEnabled(true);
        }
        setContentView(MResource.getIdByName(this,"layout","dialog_pullpay"));
        mWebView = findViewById(MResource.getIdByName(this,"id","View_pay"));
        webViewSetting();
        Map<String,String> map = new HashMap<>();
        map.put("Referer", host);
        mWebView.loadUrl(payUrl, map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        payResult();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, marking each one as handled even when it is not the home
        // button.
        if(item.getItemId()==android.R.id.home) {
            finish();
        }
        return true;
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Queries the order status using the orderNo from the Intent. It sends the bearer token from
     * "LoginMemory" and the same game and device fields as the other requests.
     */
    public void payResult() {
        SharedPreferences sharedPreferences = getSharedPreferences("LoginMemory", Context.MODE_PRIVATE);
        String access_token = sharedPreferences.getString("access_token","");
        HashMap<String, String> header = new HashMap<>();
        header.put("authorization","Bearer " + access_token);
        HashMap<String, String> map = new HashMap<>();
        map.put("orderNo", orderNo);/**订单id*/
        map.put("gameId", dalverexUtil.getInstance().GAME_ID);
        map.put("gameKey", dalverexUtil.getInstance().CLIENT_SECRET);
        map.put("gameVersion", dalverexUtil.getInstance().getVersionName(this));
        map.put("sdkVersion", dalverexUtil.getInstance().SdkVersion);
        map.put("ssaid", dalverexUtil.getAndroidId(this));
        map.put("oaid", dalverexUtil.getInstance().OAID);
        map.put("deviceName", dalverexUtil.getInstance().getSystemModel());
        map.put("clientType","");
        OkhttpUtil.postHeader(dalverexUtil.getInstance().payResult, header, map, new CallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure is reported to the caller as not paid (2).
                Select_Payment_dialog.Pay(2);
            }
            @Override
            public void onResponse(String response, int id) {
                // Records that Pay(1) has been sent, so a JSON error while reading the report
                // fields below cannot follow the success with a failure.
                boolean paid = false;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if ("1".equals(jsonObject.getString("code"))) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if ("1".equals(data.getString("status"))) {
                            Select_Payment_dialog.Pay(1);
                            paid = true;
                            // The purchase is reported only when a non-empty "JLAppid" value is
                            // stored.
                            if (!sharedPreferences.getString("JLAppid","").equals("")){
                                Log.d("game_sdk", "onResponse上报支付事件: ");
                                String  amount = data.getString("amount");//总金额
                                String  payType = data.getString("payType");//交易类型
                                JSONObject pro = data.getJSONObject("product");//商品信息
                                String  tradeName = pro.getString("tradeName");//商品名称-角色内购买主体(必选)
                                String currency="¥";
                                String virtualCurrency="gift";
                                int virtualCurrencyAmount=1;
                                // Rounds the amount to whole units. For example, "12.50" gives
                                // Math.round(12.5) = 13, which is formatted as "13" and parsed
                                // back to the int 13.
                                int revenue=Integer.parseInt(String.valueOf(Math.round(Double.parseDouble(amount))));
                                String sku=pro.getString("sku");//商品id
                                // Sent with fixed values: currency "¥", virtual currency "gift"
                                // with amount 1, and success true.
                                GameReportHelper.onEventPurchase(virtualCurrency,tradeName,sku,virtualCurrencyAmount,payType,currency,true,revenue);
                            }
                        }else{
                            Select_Payment_dialog.Pay(2);
                        }
                    }else{
                        Select_Payment_dialog.Pay(2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure before status "1" was confirmed counts as not paid.
                    if (!paid) {
                        Select_Payment_dialog.Pay(2);
                    }
                }

            }
        });
    }
}
