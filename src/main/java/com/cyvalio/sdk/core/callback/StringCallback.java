package com.cyvalio.sdk.core.callback;

/**
 * The answer of a page such as WebDialog: onSuccess (accepted), onFailed (refused) or onMessage
 * (closed, or any other word from the page).
 */
public interface StringCallback {

    void onSuccess(String value);

    void onFailed(String value);

    void onMessage(String value);
}
