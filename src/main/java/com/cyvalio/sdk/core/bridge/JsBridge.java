package com.cyvalio.sdk.core.bridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.cyvalio.sdk.core.callback.PageCallback;
import com.cyvalio.sdk.core.result.CallbackResult;

/**
 * The "jsBridge" object WebViewActivity's pages call: the page hands back its result (code "0" =
 * done), which goes to the page's PageCallback, and the page closes.
 */
public class JsBridge {

    private final Activity activity;
    private final PageCallback listener;

    public JsBridge(Activity activity, PageCallback listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @JavascriptInterface
    public void onResult(String code, String message, String result, String data) {
        if (listener != null) {
            listener.onResult(new CallbackResult(code, message, result, data));
        }
        activity.finish();
    }
}
