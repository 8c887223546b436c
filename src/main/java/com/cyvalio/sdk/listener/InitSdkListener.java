/*
 * Callback pair reporting whether SDK setup succeeded or failed, with a message.
 */
package com.cyvalio.sdk.listener;

public interface InitSdkListener {

    void onSuccess();

    void onFailed(String msg);
}
