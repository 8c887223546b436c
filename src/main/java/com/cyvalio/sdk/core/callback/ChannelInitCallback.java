package com.cyvalio.sdk.core.callback;

/**
 * Told whether a channel (login, share, pay or sub-SDK) finished its setup.
 */
public interface ChannelInitCallback {

    void onSuccess(String data);

    void onFailed(String msg);
}
