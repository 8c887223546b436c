/*
 * Stand-in for the cloud-game container's side of ChannelManager: not the real container. It
 * answers a login message with a signed-in session and a pay message with a pay result (unpaid
 * unless a test sets paid), on the main thread, and keeps every message it got.
 */
package com.cyvalio.cloudhost;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.cyvalio.sdk.basecommon.sub.CloudGameSdk;
import com.cyvalio.sdk.core.callback.ChannelCallback;
import com.cyvalio.sdk.core.callback.ChannelInitCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Each message that sendMessage can parse is kept in the static received list, and types 2 and 3
 * get replies of type 102 or 103 posted to the main looper; connect fires onConnectSuccess only if
 * setMessageCallback was called first.
 */
public class CloudGameHost implements CloudGameSdk {

    public static final List<JSONObject> received = new ArrayList<>();
    public static boolean paid = false;
    public static String userId = "cloud-user-1";

    private final Handler main = new Handler(Looper.getMainLooper());
    private ChannelCallback callback;

    @Override
    public String onCreate(Application app, String channelId, ChannelInitCallback initCallback) {
        return connect(initCallback);
    }

    @Override
    public String init(Activity activity, String channelId, ChannelInitCallback initCallback) {
        return connect(initCallback);
    }

    private String connect(ChannelInitCallback initCallback) {
        initCallback.onSuccess("connected");
        if (callback != null) {
            callback.onConnectSuccess();
        }
        return "";
    }

    @Override
    public String setMessageCallback(ChannelCallback callback) {
        this.callback = callback;
        return "";
    }

    @Override
    public String sendMessage(String jsonArgs) {
        try {
            JSONObject message = new JSONObject(jsonArgs);
            synchronized (received) {
                received.add(message);
            }
            JSONObject data = new JSONObject();
            int type = message.optInt("type");
            if (type == 2) { // login → login_result
                data.put("session", new JSONObject().put("a", "cloud-token").put("b", userId)
                        .put("c", "cloud-account").put("d", "").put("e", "0").put("f", "0"));
                reply(new JSONObject().put("type", 102).put("data", data));
            } else if (type == 3) { // pay → pay_result
                data.put("result", new JSONObject().put("a", paid ? 0 : -1).put("b", paid ? "" : "未支付"));
                reply(new JSONObject().put("type", 103).put("data", data));
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onSendMessageError(jsonArgs, e.getMessage());
            }
        }
        return "";
    }

    private void reply(final JSONObject json) {
        main.post(() -> {
            if (callback != null) {
                callback.onReceiveMessage(json.toString());
            }
        });
    }
}
