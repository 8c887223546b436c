/*
 * Shows a bottom-anchored, full-width dialog with a title, a JavaScript-enabled WebView that loads
 * the given URL, and three buttons that report the user's choice. Close calls onMessage, refuse
 * calls onFailed and accept calls onSuccess on the StringCallback, and each then dismisses the
 * dialog. The window is set up in onCreate before initViews inflates the layout and wires the
 * controls, so everything happens on the first show.
 */
package com.cyvalio.sdk.login.views;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.callback.StringCallback;

public class WebDialog extends Dialog {
    
    private Context context;

    public LayoutInflater inflater;
    
    private View dialogView;
    
    public LinearLayout contentLayout;

    public ImageView closeButton;

    private Button refuseButton;

    private Button acceptButton;

    public WebView webView;

    private String url;

    private String title;

    /**
     * Receives exactly one of onMessage, onFailed or onSuccess for each button press. It is used
     * without a null check, so a non-null callback is required.
     */
    private StringCallback callback;

    public WebDialog(Context context, String title, String url, StringCallback callback) {
        super(context, ResUtil.getStyleId(context, "fullScreen_dialog"));
        this.context = context;
        this.url = url;
        this.title = title;
        this.callback = callback;
    }

    private TextView titleView;
    
    private void initViews() {
        dialogView = LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(context, "mqaw_fragment_webview"), null);
        // The content view must be set before the findViewById call on the dialog below, which
        // searches this view.
        setContentView(dialogView);
        closeButton = dialogView.findViewById(ResUtil.getId(context, "mqaw_agreement_cancle_button"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onMessage("Cancel");
                dismiss();
            }
        });

        refuseButton = dialogView.findViewById(ResUtil.getId(context, "mqaw_refuse_agreement"));
        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onFailed("Failed");
                dismiss();
            }
        });

        acceptButton = dialogView.findViewById(ResUtil.getId(context, "mqaw_accept_agreement"));
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSuccess("success");
                dismiss();
            }
        });
        titleView = dialogView.findViewById(ResUtil.getId(context, "mqaw_webview_title"));
        // A missing title view is tolerated, but the WebView and the three buttons are used
        // without null checks.
        if(titleView != null) titleView.setText(title);
        // 设置webview
        webView = findViewById(ResUtil.getId(context, "mqaw_webview"));
        // 不使用缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The settings apply before the first loadUrl at the end of this method.
        webView.getSettings().setJavaScriptEnabled(true);// 开启js

        // 默认WebViewClient会在webView当中进行页面跳转
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,String url){
                // The target URL is loaded into the same view and true is returned, so the WebView
                // does not load it a second time.
                view.loadUrl(url);
                return true;
            }
        });

        // 默认webChromeClient
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 进度value发生改变
                super.onProgressChanged(view, newProgress);
            }
        });

        // With a null or empty URL the WebView stays blank, but the buttons still work.
        if (this.url != null && !"".equals(this.url)){
            webView.loadUrl(this.url);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Width and gravity are set on the window before initViews, so the inflated layout fills
        // the screen width at the bottom over a transparent background.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.BOTTOM);
        initViews();
    }
}
