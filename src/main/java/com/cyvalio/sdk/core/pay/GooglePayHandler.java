/*
 * Prepares Google login and then pays through registry channel 42. It copies the payment config
 * JSON, adds the Google client id as appId and passes that copy to the Google login's init. Then
 * it fails through the activity or calls the channel's pay.
 */
package com.cyvalio.sdk.core.pay;

import com.cyvalio.sdk.core.appconfig.AppConfig;
import com.cyvalio.sdk.core.callback.PayCallback;
import com.cyvalio.sdk.core.channel.ChannelRegistry;
import com.cyvalio.sdk.core.channel.PayChannel;
import com.cyvalio.sdk.core.processor.PayHandler;
import com.cyvalio.sdk.core.router.LoginRouter;
import com.cyvalio.sdk.core.type.LoginType;
import com.cyvalio.sdk.pay.PayActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayHandler implements PayHandler {

    //Google 支付
    @Override
    public void startPayment(PayActivity activity, int configId, String orderId, String role, String payConfig, PayCallback payCallback) {
        // Starts as an empty object, so if payConfig is not valid JSON the login init still
        // receives "{}", which has no appId.
        JSONObject payConfigJson = new JSONObject();
        try {
            payConfigJson = new JSONObject(payConfig);
            payConfigJson.put("appId", AppConfig.googleClientId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs before the availability check, so the Google login is initialised even when channel
        // 42 then reports failure.
        LoginRouter.getInstance().getLogin(LoginType.GOOGLE).init(activity, payConfigJson.toString(), null);

        PayChannel payChannel = ChannelRegistry.getInstance().getChannel(42);
        if (!payChannel.available) {
            activity.callbackFaild();
            return;
        }

        // Receives the original payConfig string, not the copy with appId added.
        payChannel.pay(activity, orderId, payConfig, payCallback);
    }
}
