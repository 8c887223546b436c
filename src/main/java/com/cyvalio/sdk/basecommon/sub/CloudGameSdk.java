/*
 * Declares a cloud-game bridge with Application- and Activity-level setup keyed by a channel id,
 * then two-way messaging. Outgoing arguments are a JSON string, and incoming messages go to a
 * registered ChannelCallback.
 */
package com.cyvalio.sdk.basecommon.sub;

import android.app.Activity;
import android.app.Application;

import com.cyvalio.sdk.core.callback.ChannelCallback;
import com.cyvalio.sdk.core.callback.ChannelInitCallback;

public interface CloudGameSdk {

    String onCreate(Application app, String channelId, ChannelInitCallback callback);

    String init(Activity activity, String channelId, ChannelInitCallback callback);

    String setMessageCallback(ChannelCallback callback);

    String sendMessage(String jsonArgs);
}
