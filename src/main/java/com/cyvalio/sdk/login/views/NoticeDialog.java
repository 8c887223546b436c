/*
 * Shows a non-cancelable dialog hosting a WebView that loads the URL given to the constructor,
 * with JavaScript and DOM storage enabled and caching turned off. Links whose URL begins with http
 * or ftp load inside the same WebView. Other schemes are sent as a VIEW intent, but only when an
 * installed activity resolves it. The back button notifies the dismiss listener and then
 * dismisses, and show notifies the show listener once the window is up. Views are built in
 * onCreate, so webView and backButton stay null until the dialog is first created.
 */
package com.cyvalio.sdk.login.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.core.account.AccountManager;
import com.cyvalio.sdk.core.dialog.DialogController;
import com.cyvalio.sdk.core.dialog.OnWindowDismissListener;
import com.cyvalio.sdk.core.dialog.OnWindowShowListener;
import com.cyvalio.sdk.core.model.NoticeResult;

import java.util.List;

public class NoticeDialog extends Dialog implements DialogController {
    private String url;
    private View contentView;
    private AccountManager sdkHelper;
    private Activity activity;
    public AsyncCallback<NoticeResult> callback=null;
    public WebView webView;
    public ImageView backButton;

    /**
     * 弹窗消失监听
     */
    private OnWindowDismissListener dismissListener;

    /**
     * 弹窗显示监听
     */
    private OnWindowShowListener showListener;

    /**
     * The URL is only stored here; it is loaded at the end of initView, when the dialog is
     * created.
     */
    public NoticeDialog(Activity activity,String url) {
        super(activity, ResUtil.getStyleId(activity,"mqaw_notice_dialog"));
        this.activity = activity;
        this.url = url;
        this.sdkHelper = new AccountManager(activity.getBaseContext());
    }
    @SuppressLint("NewApi")
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        contentView = inflater.inflate(ResUtil.getLayoutId(activity,"mqaw_notice_view"), null);
        // Looked up on contentView rather than the dialog because setContentView has not been
        // called yet at this point.
        backButton = (ImageView) contentView.findViewById(ResUtil.getId(activity,"mqaw_back"));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it is notified while the dialog is still
                // showing. Other ways of dismissing the dialog do not call it.
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
                NoticeDialog.this.dismiss();
            }
        });
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
        // Both the back key and outside taps are ignored, which leaves the back button as the
        // in-dialog way to close.
        setCancelable(false);

        webView = (WebView) contentView.findViewById(ResUtil.getId(activity,"mqaw_bbs_webview"));

        WebSettings settings = webView.getSettings();
        // LOAD_NO_CACHE makes every load fetch the page from the network instead of reusing cached
        // content.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setDomStorageEnabled(true);
        // setMixedContentMode exists only from API 21, so the call is guarded by a version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL starting with http also matches https. Matching URLs load into this same
                // view, so navigation stays inside the dialog.
                if (url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp")) {
                    view.loadUrl(url);
                } else {
                    // Other schemes are handed to an installed app that can open them
                    final Uri uri = Uri.parse(url);
                    final String HOST = uri.getHost();
                    final String SCHEME = uri.getScheme();
                    // URIs with no host or no scheme are consumed without opening anything.
                    if (StringUtils.isEmpty(HOST) || StringUtils.isEmpty(SCHEME)) {
                        return true;
                    }
                    try {
                        final Intent donateIntent = new Intent(Intent.ACTION_VIEW, uri);
                        final PackageManager manager = activity.getPackageManager();
                        // MATCH_DEFAULT_ONLY limits the query to activities that accept the
                        // default category. That is the set startActivity would pick from, so the
                        // launch is attempted only when a handler exists.
                        final List<ResolveInfo> list = manager.queryIntentActivities(donateIntent,
                                PackageManager.MATCH_DEFAULT_ONLY);
                        final boolean isIntentSafe = list.size() > 0;
                        if (isIntentSafe) {
                            activity.startActivity(donateIntent);
                        }
                    } catch (Exception e) {
                        // Any failure while resolving or starting the activity is only logged, and
                        // the navigation is still consumed.
                        e.printStackTrace();
                    }
                }
                // Returning true for every URL means the WebView never navigates on its own; each
                // link goes through the branches above.
                return true;
            }
        });
        // The client is installed before this first load, so links and redirects from the initial
        // page pass through the handler above.
        webView.loadUrl(this.url);
    }
    private void attachResizeListener(final View root) {
        root.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                boolean isPortrait = contentView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                int height = v.getHeight();
                int width = v.getWidth();

                WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
                int maxWidth = (int) (wm.getDefaultDisplay().getWidth() * 0.5);
                int maxHeight = (int) (wm.getDefaultDisplay().getHeight() * 0.8);
                if(isPortrait){
                    maxWidth = (int) (wm.getDefaultDisplay().getWidth() * 0.7);
                    maxHeight = (int) (wm.getDefaultDisplay().getHeight() * 0.6);
                }
                if(width<maxWidth || height>maxHeight){
                    width = width>maxWidth?FrameLayout.LayoutParams.WRAP_CONTENT:maxWidth;
                    height = height<maxHeight?FrameLayout.LayoutParams.WRAP_CONTENT:maxHeight;
                    final FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(width, height);
                    root.setLayoutParams(p);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void setOnWindowDismissListener(OnWindowDismissListener listener) {
        // Stored for the back button handler.
        dismissListener = listener;
    }

    @Override
    public void setOnWindowShowListener(OnWindowShowListener listener) {
        showListener = listener;
    }

    @Override
    public void show() {
        // The listener is notified only after super.show, once the window is actually displayed.
        super.show();
        if (showListener != null) {
            showListener.onShow();
        }
    }
}
