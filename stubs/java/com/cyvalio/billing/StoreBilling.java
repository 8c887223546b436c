/*
 * Stand-in for the outside billing services the pay channels hand an order to (the Alipay app
 * 13, Google Play Billing 42, QooApp 46, Huawei IAP 101): not the real ones. Answers unpaid
 * (onFailure); a test may set paid, and then it answers paid (onSuccess) with the order id.
 */
package com.cyvalio.billing;

import android.app.Activity;

import com.cyvalio.sdk.core.callback.PayCallback;
import com.cyvalio.sdk.core.channel.PayChannel;
import com.cyvalio.sdk.core.model.PayCallbackData;

public class StoreBilling extends PayChannel {

    /** Set by tests only. */
    public static boolean paid;

    private final String store;

    public StoreBilling(String store) {
        this.store = store;
        this.available = true;
    }

    @Override
    public void pay(Activity activity, String orderId, String payData, PayCallback callback) {
        PayCallbackData data = new PayCallbackData();
        data.setData(orderId);
        data.setTransId(orderId);
        if (paid) {
            data.setCode("0");
            data.setMessage(store + "：支付成功");
            callback.onSuccess(data);
        } else {
            data.setCode("-1");
            data.setMessage(store + "：未支付");
            callback.onFailure(data);
        }
    }
}
