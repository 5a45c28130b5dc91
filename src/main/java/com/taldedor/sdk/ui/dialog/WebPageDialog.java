/*
 * Non-cancelable dialog that shows a web page in a WebView and closes when its confirm button is
 * tapped. The constructor sets the layout, then configures the WebView and starts loading the
 * given URL.
 */
package com.taldedor.sdk.ui.dialog;

import android.app.Activity;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.taldedor.sdk.utils.ResourceUtils;

/**
 * 	WebView
 */
public class WebPageDialog extends com.taldedor.framework.base.BaseDialog {

	private WebView webView;
	private String url;
	private TextView sureButton;
	private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
	           if(v==sureButton) {
	               WebPageDialog.this.dismiss();
	           }
        }
    };

	public WebPageDialog(Activity activity,String url) {
		super(activity, ResourceUtils.getStyle(activity,"PYWTheme_Widget_Dialog"));
		this.setContentView(ResourceUtils.getLayout(getContext(), "pywx_web"));
		this.setCancelable(false);
		this.url=url;
		initWebView();
	}

	private void initWebView(){
		sureButton=(TextView)findViewById(ResourceUtils.getId(getContext(), "pywx_tv_sure"));
		webView=(WebView)findViewById(ResourceUtils.getId(getContext(), "pywx_webView"));
		sureButton.setOnClickListener(clickListener);
		WebSettings settings=webView.getSettings();
		// Skips the cache, so every opening fetches the page again.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// Wide viewport together with overview mode zooms the page out to fit the dialog width.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setGeolocationEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setTextSize(WebSettings.TextSize.LARGEST);
		webView.requestFocus();
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The default returns false, so followed links load inside this WebView rather
                // than in an external browser.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
	    		   // Cancelling the handler stops the load when the certificate check fails, so
	    		   // such a page is never shown.
	    		   handler.cancel();//证书校验失败时不加载
	        } 
		});
		// The client is set before this call so it applies to the first page load.
		webView.loadUrl(url);
	}
}
