/*
 * A lazily created singleton that passes a sub-SDK order straight to the channel SDK that
 * SubSdkManager currently holds, without checking any argument.
 */
package com.cyvalio.sdk.core.processor;

import android.app.Activity;

import com.cyvalio.sdk.basecommon.sub.entity.SubOrderInfo;
import com.cyvalio.sdk.basecommon.sub.entity.SubRoleInfo;
import com.cyvalio.sdk.core.callback.PayCallback;
import com.cyvalio.sdk.sub.SubSdkManager;

/**
 * Hands a sub-SDK order (made at the backend by sub.PayManager) to the channel SDK's pay.
 */
public class PaymentProcessor {

    private static PaymentProcessor instance;

    /**
     * Synchronized so that two threads calling this first at the same time cannot each build their
     * own instance.
     */
    public static synchronized PaymentProcessor getInstance() {
        if (instance == null) {
            instance = new PaymentProcessor();
        }
        return instance;
    }

    public void process(Activity activity, String orderId, String loginId, SubOrderInfo orderInfo, SubRoleInfo roleInfo,
                        String keyA, String keyB, String keyC, PayCallback callback) {
        // keyA, keyB, keyC and the callback are handed over unchanged and in this order.
        SubSdkManager.getInstance().getChannelSdk().pay(activity, orderId, loginId, orderInfo, roleInfo, keyA, keyB, keyC, callback);
    }
}
