package com.cyvalio.sdk.core.callback;

import com.cyvalio.sdk.core.model.PayCallbackData;

/**
 * What a pay channel reports back. A channel calls onSuccess, onFailure, onCancel or onMessage;
 * the other hooks are the names some callers listen on: onFail and onFailed(message) follow
 * onFailure, onStatus follows onMessage.
 */
public interface PayCallback {

    void onSuccess(PayCallbackData data);

    default void onFailure(PayCallbackData data) {
        onFail(data);
    }

    default void onFail(PayCallbackData data) {
        onFailed(data == null ? null : data.getMessage());
    }

    default void onFailed(String message) {
    }

    default void onCancel(String message) {
    }

    default void onMessage(String message) {
        onStatus(message);
    }

    default void onStatus(String message) {
    }

    default void onProcessing(PayCallbackData data) {
    }
}
