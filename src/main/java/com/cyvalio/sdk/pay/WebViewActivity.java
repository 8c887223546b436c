/*
 * Hosts a payment page in a WebView. launch puts the caller's PageCallback in a static field and
 * passes the URL, POST body, referer, payment type id and order id as intent extras, which
 * onCreate reads before initWebView configures the view. initWebView picks one of three
 * WebViewClient setups by paymentId; each passes links that do not start with http or ftp to other
 * apps and decides how web loads continue. loadPage then sends the first request as a POST, a GET
 * with a Referer header, or a plain GET. The page-finished callbacks dismiss the shared loading
 * dialog, and back or close reports a cancelled result to the static listener before finishing.
 */
package com.cyvalio.sdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.bridge.JsBridge;
import com.cyvalio.sdk.core.config.ApiConfig;
import com.cyvalio.sdk.core.dialog.DialogUtils;
import com.cyvalio.sdk.core.callback.PageCallback;
import com.cyvalio.sdk.core.result.CallbackResult;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.DialogAction;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.MaterialDialog;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.HashMap;

public class WebViewActivity extends Activity implements View.OnClickListener {
    /**
     * Intent extra keys written by launch and read back in onCreate. If only one side is renamed,
     * the field reads as null, or 0 for the payment id.
     */
    private static String EXTRA_URL = "url";
    private static String EXTRA_TITLE = "title";
    private static String EXTRA_PAYMENT_ID = "paymentId";
    private static String EXTRA_REFERER = "referer";
    private static String EXTRA_ORDER_ID = "orderId";
    private static String EXTRA_REQ_BODY = "req_body";
    /**
     * Name under which JsBridge is exposed to page JavaScript; every addJavascriptInterface call
     * in this class uses it.
     */
    private static String JS_BRIDGE_NAME = "jsBridge";
    // 当前所加载的页面
    public WebView webView;
    public String url;
    private RelativeLayout closeLayout;
    /**
     * Sent as the Referer header, and used as the base URL of the script redirect page.
     */
    private String referer;
    /**
     * Defaults to 0 when the extra is absent, which takes the generic branch in initWebView.
     */
    private int paymentId;
    /**
     * Only used to fill the info parameter of the QR fallback page.
     */
    private String orderId;
    private Dialog loadingDialog;
    /**
     * A non-empty value makes loadPage POST it instead of doing a GET.
     */
    private String reqBody;
    // 回调接口（PageCallback）实例，用于返回支付操作结果。
    public static PageCallback listener;

    // 是否开启重定向
    public boolean canRedirect = true;

    /**
     * 拉起微信客户端方法
     */
    private void openWeixin(String pageUrl) {
        // Hands the URL to any app that handles it through ACTION_VIEW. finish runs whether or not
        // the start succeeded, so this page closes either way.
        try {
            Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl));
            startActivity(mIntent);
        } catch (Exception e) {
            // A missing handler shows a long toast asking the user to install the client; other
            // failures are only logged.
            if (e instanceof ActivityNotFoundException) {
                Toast.makeText(this, "请安装最新版微信客户端", Toast.LENGTH_LONG).show();
            } else {
                e.printStackTrace();
            }

            DialogUtils.dismiss(loadingDialog);
        }
        finish();
    }

    /**
     * 拉起支付宝客户端方法
     */
    private void handleAlipayUrl(String pageUrl) {
        // Any URL starting with "alipay" (which includes "alipays:") is handled; all other URLs
        // return with no effect.
        if (pageUrl.startsWith("alipays:") || pageUrl.startsWith("alipay")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl));
                startActivity(intent);
                // finish is reached only when startActivity did not throw; on failure the activity
                // stays open behind the dialog.
                finish();
            } catch (Exception e) {
                DialogUtils.dismiss(loadingDialog);
                // 未安装支付宝，弹出确认框
                new MaterialDialog.Builder(this).content("未检测到支付宝客户端，请安装后重试。").positiveText("立即安装").negativeText("取消").neutralText("使用二维码").cancelable(false).onPositive(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // 点击立即安装
                        Uri alipayUrl = Uri.parse("https://d.alipay.com");

                        // Opens the download page in a browser, then closes this page without
                        // calling the listener.
                        startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                        finish();
                    }
                }).onNeutral(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        try {
                            // The scheme URL is percent-encoded so it travels as a single query
                            // value; for example a '&' inside it becomes %26 instead of splitting
                            // the query.
                            String encodeUrl = URLEncoder.encode(pageUrl, "utf-8");
                            // Builds the QR page from ApiConfig.baseUrl with type fixed at 1, info
                            // set to orderId and url set to the encoded link. It loads as a plain
                            // GET because reqBody and referer are null. The local url hides the
                            // field of the same name.
                            String url = ApiConfig.baseUrl + "/qr/qrReturnHtml?type=" + 1 + "&info=" + orderId + "&url=" + encodeUrl;
                            loadUrlWithReferer(WebViewActivity.this, url, null, null);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            DialogUtils.dismiss(dialog);
                        }
                    }
                }).onNegative(new MaterialDialog.ButtonCallback() {
                    // Cancel goes through onBackPressed, so the listener receives the cancelled
                    // result before finish.
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // 点击取消
                        onBackPressed();
                    }
                }).show();
            }
        }
    }

    /*
     * 加载页面
     */
    private void loadPage(String url, String reqBody, String referer) {
        // Order of precedence: a non-empty reqBody is always POSTed and the referer is ignored.
        // Otherwise a non-empty referer adds a Referer header, and failing both a plain GET is
        // done. For example reqBody "a=1" with a referer still POSTs, without the header.
        if (!StringUtils.isEmpty(reqBody)) {
            // 使用post加载页面
            try {
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                webView.postUrl(url, reqBody.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!StringUtils.isEmpty(referer)) {
            // 加载页面同时带上referer
            HashMap<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Referer", referer);
            webView.loadUrl(url, extraHeaders);
        } else {
            // 直接加载页面
            webView.loadUrl(url);
        }
    }

    /**
     * 初始化webView并加载页面
     */
    private void initWebView() {

        // true：可重定向 false:不可重定向
        canRedirect = true;

        // 重写加载设置
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // DOM storage and JavaScript are on for every payment type, since each branch can attach
        // JsBridge. Pages may also open windows without a user gesture.
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Looked up before the branch because every path below either shows it or passes it to a
        // setup method that does.
        closeLayout = findViewById(ResUtil.getId(this, "mqaw_close_black"));
        closeLayout.setOnClickListener(this);
        HashMap<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Referer", referer);
        if (paymentId == 1001) {
            setupResizedWebView();
        } else if (paymentId == 11) {
            webView.addJavascriptInterface(new JsBridge(this, listener), JS_BRIDGE_NAME);
            setupDefaultWebView();
        } else {
            closeLayout.setVisibility(View.VISIBLE);
            webView.addJavascriptInterface(new JsBridge(this, listener), JS_BRIDGE_NAME);
            webView.setWebChromeClient(new WebChromeClient());

            webView.setWebViewClient(new WebViewClient() {
                // 收到 URL
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // This is a prefix test only: anything starting with http or ftp goes to the
                    // web branches. Every other URL is treated as an app link and consumed.
                    if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
                        Uri uri = Uri.parse(url);
                        String host = uri.getHost();
                        String scheme = uri.getScheme();

                        if (url.startsWith("intent://")) {
                            openIntentUrl(url);
                            return true;
                        }

                        // 如果是支付宝的scheme
                        if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                            handleAlipayUrl(url);
                        } else if (url.startsWith("weixin://")) {
                            openWeixinUrl(WebViewActivity.this, url);
                        } else if (!StringUtils.isEmpty(host) && !StringUtils.isEmpty(scheme)) {
                            try {
                                Intent localIntent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(localIntent);
                                return true;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return true;
                            }
                        }

                        // A URI without a host, such as "mailto:x" (opaque, so getHost is null),
                        // ends here and is dropped without any action.
                        return true;
                    } else if (url.contains("wx.tenpay.com") || getPaymentId(WebViewActivity.this) == 22) {
                        // ifRedirect is false only on Android releases "4.4.3" and "4.4.4". On
                        // every other release the URL is reloaded with the Referer header and
                        // consumed.
                        boolean ifRedirect = !(("4.4.3".equals(Build.VERSION.RELEASE)) || ("4.4.4".equals(Build.VERSION.RELEASE)));

                        if (ifRedirect) {
                            HashMap<String, String> extraHeaders = new HashMap<>(1);
                            extraHeaders.put("Referer", referer);
                            // 使用带referer的loadUrl重载
                            view.loadUrl(url, extraHeaders);
                            return true;
                        }

                        // On those two releases a small HTML page whose script sets location.href
                        // is loaded with the referer as its base URL, and only the first time.
                        // Returning false also lets the WebView load the URL itself.
                        if (canRedirect) {
                            String data = "<script>window.location.href=\"" + url + "\";</script>";
                            view.loadDataWithBaseURL(referer, data, "text/html", "utf-8", null);
                            canRedirect = false;
                        }
                        return false;
                    } else {
                        // Ordinary web links are reloaded by the activity and consumed, which
                        // keeps navigation inside this WebView without extra headers.
                        view.loadUrl(url);
                        return true;
                    }
                }

                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                // 页面加载完成时关闭loading
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    DialogUtils.dismiss(loadingDialog);
                }
            });
        }

        // Runs after the client is installed, so redirects and links from the first page go
        // through the chosen shouldOverrideUrlLoading.
        loadPage(url, reqBody, referer);

    }

    // 按基准宽高设置页面布局，并配置webView
    private void setupResizedWebView() {
        RelativeLayout layout = (RelativeLayout) findViewById(ResUtil.getId(this, "mqaw_pay_web_layout"));
        closeLayout.setVisibility(View.VISIBLE);
        // Base dimensions are read in pixels as floats and truncated by the cast; for example
        // 359.6 becomes 359.
        int width = (int) getResources().getDimension(ResUtil.getDimenId(getBaseContext(), "mqaw_base_width"));
        int height = (int) getResources().getDimension(ResUtil.getDimenId(getBaseContext(), "mqaw_base_height"));
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        layout.setLayoutParams(layoutParams);
        // The same LayoutParams object is changed and then set again, which is what applies the
        // new size.
        layoutParams.width = width;
        layoutParams.height = height;
        layout.setLayoutParams(layoutParams);
        webView.addJavascriptInterface(new JsBridge(this, listener), JS_BRIDGE_NAME);
        webView.setWebViewClient(new WebViewClient() {
            // Only non-web URIs with both a host and a scheme are launched; every URL, web or not,
            // is consumed.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
                    Uri uri = Uri.parse(url);
                    String host = uri.getHost();
                    String scheme = uri.getScheme();
                    if (!StringUtils.isEmpty(host) && !StringUtils.isEmpty(scheme)) {
                        try {
                            Intent localIntent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(localIntent);
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return true;
                        }
                    }
                } else {
                    // Web URLs reload with no Referer header and with no paymentId 22 or
                    // special-host check.
                    view.loadUrl(url);
                }
                return true;
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // 页面加载完成时关闭loading
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                DialogUtils.dismiss(loadingDialog);
            }
        });
    }

    // 打开应用市场详情页，失败时改用 Google Play 网页
    private void openAppStore(String appPackage) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage)));
        }
    }

    // 打开 intent:// 链接，应用未安装时打开应用市场
    private void openIntentUrl(String url) {
        String packageName = null;
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // Adding BROWSABLE and clearing the component and selector limits the launch to
            // activities that accept browsable implicit intents, so the link cannot name a
            // specific component.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            // The package is read before startActivity so the catch below can offer its store
            // page. If the URI names no package, nothing more happens.
            packageName = intent.getPackage();
            startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            // 应用未安装，打开应用市场
            if (packageName != null) {
                openAppStore(packageName);
            }
        }
    }

    // 配置webView
    private void setupDefaultWebView() {
        closeLayout.setVisibility(View.VISIBLE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.setWebChromeClient(new WebChromeClient());
        // 5.0以上不加载混合内容
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and above, http subresources on https pages are blocked.
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setWebViewClient(new WebViewClient() {
            // Same link routing as the inline client in initWebView: app schemes go out and are
            // consumed, the special host or paymentId 22 keeps the Referer, and other web URLs are
            // reloaded.
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
                    Uri uri = Uri.parse(url);
                    String host = uri.getHost();
                    String scheme = uri.getScheme();

                    if (url.startsWith("intent://")) {
                        openIntentUrl(url);
                        return true;
                    }

                    if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                        handleAlipayUrl(url);
                    } else if (url.startsWith("weixin://")) {
                        openWeixinUrl(WebViewActivity.this, url);
                    } else if (!StringUtils.isEmpty(host) && !StringUtils.isEmpty(scheme)) {
                        try {
                            Intent localIntent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(localIntent);
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return true;
                        }
                    }

                    return true;
                } else if (url.contains("wx.tenpay.com") || getPaymentId(WebViewActivity.this) == 22) {
                    boolean ifRedirect = !(("4.4.3".equals(Build.VERSION.RELEASE)) || ("4.4.4".equals(Build.VERSION.RELEASE)));

                    if (ifRedirect) {
                        HashMap<String, String> extraHeaders = new HashMap<>(1);
                        extraHeaders.put("Referer", referer);
                        // 使用带referer的loadUrl重载
                        view.loadUrl(url, extraHeaders);
                        return true;
                    }

                    if (canRedirect) {
                        String data = "<script>window.location.href=\"" + url + "\";</script>";
                        view.loadDataWithBaseURL(referer, data, "text/html", "utf-8", null);
                        canRedirect = false;
                    }
                    return false;
                } else {
                    view.loadUrl(url);
                    return true;
                }
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // 页面加载完成时关闭loading
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                DialogUtils.dismiss(loadingDialog);

            }

            // 无法连接
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Load errors are only printed; the user sees nothing.
                System.out.println(errorCode);
            }
        });

    }

    /**
     * Static entry points to the private handlers for any code that holds an activity reference,
     * including the anonymous clients here.
     */
    public static void openWeixinUrl(WebViewActivity webViewActivity, String pageUrl) {
        webViewActivity.openWeixin(pageUrl);
    }

    public static void handleAlipay(WebViewActivity webViewActivity, String pageUrl) {
        webViewActivity.handleAlipayUrl(pageUrl);
    }

    private void setupWeixinWebView() {
        if (url.startsWith("weixin://")) {
            openWeixin(url);
        }
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // weixin links launch here but do not return, so they fall through to the final
                // return true.
                if (url.startsWith("weixin://")) {
                    openWeixinUrl(WebViewActivity.this, url);
                }

                if (url.startsWith("http") || url.startsWith("https")) {
                    if (url.contains("wx.tenpay.com") || getPaymentId(WebViewActivity.this) == 22) {
                        boolean ifRedirect = !(("4.4.3".equals(Build.VERSION.RELEASE)) || ("4.4.4".equals(Build.VERSION.RELEASE)));

                        if (ifRedirect) {
                            HashMap<String, String> extraHeaders = new HashMap<>(1);
                            extraHeaders.put("Referer", referer);
                            // 使用带referer的loadUrl重载
                            view.loadUrl(url, extraHeaders);
                            return true;
                        }

                        if (canRedirect) {
                            String data = "<script>window.location.href=\"" + url + "\";</script>";
                            view.loadDataWithBaseURL(referer, data, "text/html", "utf-8", null);
                            canRedirect = false;
                        }
                        return false;
                    } else {
                        // Other web URLs return true without being loaded, so navigation to them
                        // is blocked.
                        return true;
                    }
                }

                return true;
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // 页面加载完成时关闭loading
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                DialogUtils.dismiss(loadingDialog);
            }
        });
    }

    public void onClick(View view) {
        // Ids are looked up by name at runtime. Either id leads to onBackPressed, which reports
        // cancellation.
        if (view.getId() == ResUtil.getId(this, "mqaw_pay_back") || view.getId() == ResUtil.getId(this, "mqaw_close_black")) {
            onBackPressed();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requestWindowFeature throws once content has
        // been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // On API 28 and above the window goes fullscreen and may draw into the display cutout on
        // short edges.
        if (Build.VERSION.SDK_INT >= 28) {
            View view = this.getWindow().getDecorView();
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        setContentView(ResUtil.getLayoutId(this, "mqaw_pay_web_activity"));
        webView = findViewById(ResUtil.getId(this, "mqaw_pay_wv"));
        Intent localIntent = getIntent();
        url = localIntent.getStringExtra(EXTRA_URL);
        referer = localIntent.getStringExtra(EXTRA_REFERER);
        paymentId = localIntent.getIntExtra(EXTRA_PAYMENT_ID, 0);
        reqBody = localIntent.getStringExtra(EXTRA_REQ_BODY);
        orderId = localIntent.getStringExtra(EXTRA_ORDER_ID);
        // 初始化webView
        initWebView();
        // Created after initWebView has already started the load. WebViewClient callbacks arrive
        // later on the main thread, after onCreate returns. Cancelling the dialog finishes without
        // notifying the listener, unlike back.
        loadingDialog = DialogUtils.showLoading(this, new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
    }


    /**
     * Reports code "1" with the localized cancelled text, then closes; the activity finishes
     * whether or not a listener is set, and super is not called.
     */
    public void onBackPressed() {
        if (listener != null) {
            String result = getResources().getString(ResUtil.getStringId(this, "mqaw_operate_cancelled"));
            CallbackResult purchaseResult = new CallbackResult("1", result, "", "");
            if (listener != null) {
                listener.onResult(purchaseResult);
            }
            finish();
        }
        finish();
    }

    /**
     * 启动支付页面
     */
    public static void launch(Context context, PageCallback listener, String url, String reqBody, String referer, int paymentTypeId, String orderId) {
        // Stored statically, so a later launch replaces the callback seen by any open instance and
        // by JsBridges created afterwards.
        WebViewActivity.listener = listener;

        Intent localIntent = new Intent();
        localIntent.putExtra(EXTRA_URL, url);
        localIntent.putExtra(EXTRA_PAYMENT_ID, paymentTypeId);
        localIntent.putExtra(EXTRA_REQ_BODY, reqBody);
        localIntent.putExtra(EXTRA_REFERER, referer);
        localIntent.putExtra(EXTRA_ORDER_ID, orderId);
        // NEW_TASK lets a non-activity context, such as the application, start this activity.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setClass(context, WebViewActivity.class);
        context.startActivity(localIntent);
    }

    /**
     * Static accessors for private state; the anonymous clients call getPaymentId to test for 22.
     */
    public static int getPaymentId(WebViewActivity webViewActivity) {
        return webViewActivity.paymentId;
    }

    public static String getReferer(WebViewActivity webViewActivity) {
        return webViewActivity.referer;
    }

    public static Dialog getLoadingDialog(WebViewActivity webViewActivity) {
        return webViewActivity.loadingDialog;
    }

    public static String getOrderId(WebViewActivity webViewActivity) {
        return webViewActivity.orderId;
    }

    /**
     * Goes through loadPage, so the same POST, then Referer, then plain GET precedence applies.
     */
    public static void loadUrlWithReferer(WebViewActivity webActivity, String url, String reqBody, String referer) {
        webActivity.loadPage(url, reqBody, referer);
    }
}
