package com.cyvalio.sdk.core.processor;

import com.cyvalio.sdk.core.callback.PayCallback;
import com.cyvalio.sdk.pay.PayActivity;

/**
 * Pays an order made by pay.manager.PayManager for one pay id (the web pays); registered in
 * PayProcessorRegistry.
 */
public interface PayHandler {
    void startPayment(PayActivity activity, int payId, String orderId, String userId, String extrasJson, PayCallback callback);
}
