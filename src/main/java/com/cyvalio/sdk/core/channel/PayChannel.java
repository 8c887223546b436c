package com.cyvalio.sdk.core.channel;

import android.app.Activity;

import com.cyvalio.sdk.core.callback.PayCallback;

/**
 * One outside pay channel (an app or store the user pays in), registered in ChannelRegistry under
 * its pay id. available says whether it can be used on this device.
 */
public abstract class PayChannel {

    public boolean available;

    public void init(Activity activity, String appId, PayCallback callback) {
    }

    /** Pays the order: payData is the channel's order data from the backend. */
    public abstract void pay(Activity activity, String orderId, String payData, PayCallback callback);

    /** Looks for purchases left unfinished (no order of ours yet). */
    public void pay(Activity activity, String payData, PayCallback callback) {
        pay(activity, null, payData, callback);
    }
}
