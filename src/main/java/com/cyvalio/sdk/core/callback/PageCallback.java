package com.cyvalio.sdk.core.callback;

import com.cyvalio.sdk.core.result.CallbackResult;

/**
 * Gets the result a page (WebViewActivity and its JS bridge, a dialog) hands back.
 */
public interface PageCallback {

    void onResult(CallbackResult result);
}
