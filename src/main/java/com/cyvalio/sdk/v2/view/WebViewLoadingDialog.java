package com.cyvalio.sdk.v2.view;

import android.app.Activity;

import com.cyvalio.sdk.core.dialog.LoadingDialog;

/**
 * The loading dialog shown until a web page has loaded.
 */
public class WebViewLoadingDialog extends LoadingDialog {

    public WebViewLoadingDialog(Activity activity) {
        super(activity);
    }
}
