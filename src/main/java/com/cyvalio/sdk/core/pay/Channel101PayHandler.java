/*
 * Pays through the channel registered under id 101. If that channel's available flag is false, the
 * activity's failure callback runs and pay is skipped. Otherwise the order id, config string and
 * callback go to the channel unchanged.
 */
package com.cyvalio.sdk.core.pay;

import com.cyvalio.sdk.core.callback.PayCallback;
import com.cyvalio.sdk.core.channel.ChannelRegistry;
import com.cyvalio.sdk.core.channel.PayChannel;
import com.cyvalio.sdk.core.processor.PayHandler;
import com.cyvalio.sdk.pay.PayActivity;

public class Channel101PayHandler implements PayHandler {

    @Override
    public void startPayment(PayActivity activity, int configId, String orderId, String role, String payConfig, PayCallback payCallback) {

        PayChannel payChannel = ChannelRegistry.getInstance().getChannel(101);
        if (!payChannel.available) {
            activity.callbackFaild();
            return;
        }

        payChannel.pay(activity, orderId, payConfig, payCallback);
    }
}
