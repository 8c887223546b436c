/*
 * Routes a payment to registry channel 46. When that channel is marked unavailable, the activity
 * reports failure and returns without calling pay. When it is available, it receives the order id,
 * config string and callback as given.
 */
package com.cyvalio.sdk.core.pay;

import com.cyvalio.sdk.core.callback.PayCallback;
import com.cyvalio.sdk.core.channel.ChannelRegistry;
import com.cyvalio.sdk.core.channel.PayChannel;
import com.cyvalio.sdk.core.processor.PayHandler;
import com.cyvalio.sdk.pay.PayActivity;

public class Channel46PayHandler implements PayHandler {

    @Override
    public void startPayment(PayActivity activity, int configId, String orderId, String role, String payConfig, PayCallback payCallback) {

        PayChannel payChannel = ChannelRegistry.getInstance().getChannel(46);
        if (!payChannel.available) {
            activity.callbackFaild();
            return;
        }

        payChannel.pay(activity, orderId, payConfig, payCallback);
    }
}
