package com.cyvalio.sdk.core.callback;

/**
 * What the cloud-game container says back through ChannelManager.
 */
public interface ChannelCallback {

    void onReceiveMessage(String json);

    void onSendMessageSuccess(String messageId);

    void onSendMessageError(String json, String specificReason);

    void onConnectSuccess();
}
