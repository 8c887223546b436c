/*
 * Builds a WebView in code, hands it to BaseView as the main view, and loads the configured terms
 * URL with JavaScript on and caching off. The loading indicator of the LoginManager passed in is
 * shown before the load. It is hidden when progress reaches 100 or when BaseView reports
 * cancellation.
 */
package com.cyvalio.sdk.login.views;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.info.SdkConfig;
import com.cyvalio.sdk.core.view.BaseView;
import com.cyvalio.sdk.login.LoginManager;

public class WebPageView extends BaseView {
    public WebView webView;
    public Context context;
    public LoginManager loginHelper;
    public LayoutInflater inflater;
    public LinearLayout rootLayout;

    public WebPageView(Context context, LoginManager loginHelper) {
        super(context);
        this.context = context;
        this.loginHelper = loginHelper;
        inflater = LayoutInflater.from(context);
        rootLayout = (LinearLayout) inflater.inflate(ResUtil.getLayoutId(this.context, "mqaw_line_and_shadow"), null);
        // The WebView is created in code with the view's context rather than inflated from a
        // layout.
        webView = new WebView(getContext());

        webView.setBackgroundColor(Color.parseColor("#fff2ebdc"));

        WebSettings webSettings = webView.getSettings();
        // 不设置缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 支持js
        webSettings.setJavaScriptEnabled(true);

        // 重写onOverrideUrlLoading，点击链接在当前webview打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL here keeps clicked links in this WebView.
                view.loadUrl(url);
                return true;
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    // 取消加载等待提示
                    WebPageView.this.loginHelper.hideLoading();
                }
                super.onProgressChanged(view, newProgress);
            }

        });

        setMainViewAsWebView(webView);

        String termsUrl = SdkConfig.getTermsUrl(this.context);
        // Without a terms URL the constructor stops here, so loading is not shown and the WebView
        // stays empty.
        if (termsUrl == null || "".equals(termsUrl)) {
            return;
        }

        loginHelper.showLoading();
        webView.loadUrl(termsUrl);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCancelled(boolean success) {
        loginHelper.hideLoading();
    }

}
