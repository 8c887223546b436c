package com.cyvalio.sdk.core.processor;

import com.cyvalio.sdk.core.pay.Channel101PayHandler;
import com.cyvalio.sdk.core.pay.Channel46PayHandler;
import com.cyvalio.sdk.core.pay.GooglePayHandler;
import com.cyvalio.sdk.pay.manager.processor.WebPayProcessor;

import java.util.HashMap;
import java.util.Map;

/**
 * The PayHandler for each pay id that PayManager pays; an id with none gives null.
 */
public class PayProcessorRegistry {
    private static final PayProcessorRegistry INSTANCE = new PayProcessorRegistry();
    private final Map<Integer, PayHandler> handlers = new HashMap<>();

    private PayProcessorRegistry() {
        // The web pays (the SdkConfig switch codes PayView has no flow of its own for) open a page.
        for (int payId : new int[]{10, 11, 14, 22}) {
            register(payId, new WebPayProcessor());
        }
        register(42, new GooglePayHandler());
        register(101, new Channel101PayHandler());
        register(46, new Channel46PayHandler());
    }

    public static PayProcessorRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(int payId, PayHandler handler) {
        handlers.put(payId, handler);
    }

    public synchronized PayHandler getProcessor(int payId) {
        return handlers.get(payId);
    }
}
