package com.cyvalio.sdk.core.channel;

import android.app.Activity;

import com.cyvalio.sdk.core.callback.PayCallback;
import com.cyvalio.sdk.sub.weixin.impl.WeiXinSdk;

/**
 * Channel 23, WeChat app pay, through the WeChat OpenSDK (WeiXinSdk): init registers the app id,
 * pay sends the backend's prepay fields; WeChat's reply comes back through MQAWWXEntryActivity.
 */
public class WeixinPayChannel extends PayChannel {

    public WeixinPayChannel() {
        available = true;
    }

    @Override
    public void init(Activity activity, String appId, PayCallback callback) {
        WeiXinSdk.getInstance().payInit(activity, appId, callback);
    }

    @Override
    public void pay(Activity activity, String orderId, String payData, PayCallback callback) {
        WeiXinSdk.getInstance().pay(activity, orderId, payData, callback);
    }
}
