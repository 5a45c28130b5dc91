package com.dalverex.Jp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalverex.Jp.utils.LogUtil;
import com.dalverex.Jp.utils.MResource;
import com.dalverex.Jp.utils.dalverexUtil;

/**
 * 隐私政策
 */
public class PrivacyActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "activity_webview"));
        webView = findViewById(MResource.getIdByName(this, "id", "webview"));
        webView.setWebViewClient(new WebViewClient());
        LogUtil.d("隐私政策: " + dalverexUtil.privacyPolicyUrl);
        webView.loadUrl(dalverexUtil.privacyPolicyUrl);
        findViewById(MResource.getIdByName(this, "id", "tv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
