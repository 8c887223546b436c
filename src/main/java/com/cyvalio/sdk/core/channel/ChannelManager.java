/*
 * Keeps one process-wide link whose host object is made by reflection the first time init runs and
 * reused after. The message callback can be set before or after init: a stored one is handed to
 * the host once it exists, a later one is passed on at once. sendMessage before a successful init
 * never reaches a host.
 */
package com.cyvalio.sdk.core.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.cyvalio.sdk.basecommon.sub.CloudGameSdk;
import com.cyvalio.sdk.core.callback.ChannelCallback;
import com.cyvalio.sdk.core.callback.ChannelInitCallback;

/**
 * The SDK's link to the cloud-game container. The container puts its side of the link, a
 * CloudGameSdk, into the app under HOST_CLASS; messages are JSON strings (core.message.MessageData)
 * and the container's replies come back through the ChannelCallback.
 */
public class ChannelManager {

    public static final String HOST_CLASS = "com.cyvalio.cloudhost.CloudGameHost";

    private static ChannelManager instance;
    private CloudGameSdk host;
    private ChannelCallback channelCallback;

    public static synchronized ChannelManager getInstance() {
        if (instance == null) {
            instance = new ChannelManager();
        }
        return instance;
    }

    public void init(Context context, String channelId, ChannelInitCallback callback) {
        try {
            if (host == null) {
                // Class.forName, newInstance and the cast all fail inside the try, so a missing or
                // wrong class ends in onFailed and init returns with no host.
                host = (CloudGameSdk) Class.forName(HOST_CLASS).newInstance();
            }
        } catch (Exception e) {
            callback.onFailed("cloud game container not found");
            return;
        }
        if (channelCallback != null) {
            host.setMessageCallback(channelCallback);
        }
        // An Activity goes to init; any other context is reduced to its Application and goes to
        // onCreate.
        if (context instanceof Activity) {
            host.init((Activity) context, channelId, callback);
        } else {
            host.onCreate((Application) context.getApplicationContext(), channelId, callback);
        }
    }

    public void setChannelCallback(ChannelCallback callback) {
        channelCallback = callback;
        if (host != null) {
            host.setMessageCallback(callback);
        }
    }

    public void sendMessage(String json) {
        if (host == null) {
            if (channelCallback != null) {
                channelCallback.onSendMessageError(json, "not connected");
            }
            return;
        }
        host.sendMessage(json);
    }
}
