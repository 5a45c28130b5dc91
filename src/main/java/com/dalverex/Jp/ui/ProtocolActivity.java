/*
 * Shows one web page full screen: onCreate loads url() into a web view that keeps navigation
 * inside itself, and subclasses such as PrivacyActivity pick another page by overriding url(). The
 * back control always closes the screen, while the back key first walks back through the web
 * view's history.
 */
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
 * 用户协议
 */
public class ProtocolActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "activity_webview"));
        webView = findViewById(MResource.getIdByName(this, "id", "webview"));
        // A plain WebViewClient keeps followed links inside this web view.
        webView.setWebViewClient(new WebViewClient());
        LogUtil.d("url: " + url());
        webView.loadUrl(url());
        findViewById(MResource.getIdByName(this, "id", "tv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The user protocol page by default; it is called twice in onCreate, once for the log and once
     * for the load.
     */
    protected String url() {
        return dalverexUtil.userProtocolUrl;
    }

    @Override
    public void onBackPressed() {
        // The back key closes the screen only when there is no earlier page to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
