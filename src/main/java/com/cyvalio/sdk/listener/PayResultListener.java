/*
 * Callback receiving a payment's result data string, or a failure message.
 */
package com.cyvalio.sdk.listener;

public interface PayResultListener {
    void onSuccess(String data);

    void onFailed(String message);
}
