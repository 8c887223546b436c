/*
 * Full-width bottom dialog that loads the configured terms URL into a WebView with JavaScript on
 * and caching off, keeping clicked links inside that WebView. onCreate sizes and places the
 * window, then initViews binds the back button and WebView and starts the load. The shared
 * LoginManager loading indicator is shown only when a URL is configured. It is hidden once
 * progress reaches 100, on back and on dismissal.
 */
package com.cyvalio.sdk.login.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.info.SdkConfig;
import com.cyvalio.sdk.login.LoginManager;

public class TermsDialog extends Dialog {

    private Activity activity;
    private View contentView;
    public ProgressBar progressBar;
    public WebView webView;
    public RelativeLayout backLayout;
    public LayoutInflater inflater;
    public LinearLayout bottomLayout;

    public TermsDialog(Activity ctx) {
        super(ctx, ResUtil.getStyleId(ctx, "fullScreen_dialog"));
        this.activity = ctx;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window settings are applied before initViews, so the content lays out full width,
        // anchored to the bottom, on a transparent background.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(ResUtil.getColorId(activity, "mqaw_transparent"));
        dialogWindow.setGravity(Gravity.BOTTOM);
        initViews();
    }

    private void initViews() {
        contentView = LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(activity, "mqaw_terms_view"), null);
        backLayout = (RelativeLayout) contentView.findViewById(ResUtil.getId(activity, "mqaw_back"));
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back hides the loading indicator itself as well as dismissing, which fires the
                // dismiss listener below that hides it again.
                LoginManager.getInstance().hideLoading();
                dismiss();
            }
        });
        setContentView(contentView);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LoginManager.getInstance().hideLoading();
            }
        });

        // These lookups go through the dialog and so depend on setContentView above.
        progressBar = (ProgressBar) findViewById(ResUtil.getId(activity, "mqaw_bbs_pbar"));
        webView = (WebView) findViewById(ResUtil.getId(activity, "mqaw_terms_webview"));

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
                // Loading the URL here and returning true tells WebView the host has handled it,
                // so clicked links load in this same WebView.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is re-shown on every update; it and the shared loading indicator are
                // hidden once progress reaches 100.
                TermsDialog.this.progressBar.setVisibility(View.VISIBLE);

                TermsDialog.this.progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    TermsDialog.this.progressBar.setVisibility(View.GONE);
                    LoginManager.getInstance().hideLoading();
                }
                super.onProgressChanged(view, newProgress);
            }

        });

        // Only the terms URL is loaded here; the privacy URL is not read by this dialog.
        String termsUrl = SdkConfig.getTermsUrl(activity);
        // With no terms URL the method returns before the loading indicator is shown, leaving the
        // WebView blank.
        if (termsUrl == null || "".equals(termsUrl)) {
            return;
        }
        // The shared loading indicator is hidden when the page finishes or the dialog is
        // dismissed, however it is closed.
        LoginManager.getInstance().showLoading();

        webView.loadUrl(termsUrl);
    }

}
