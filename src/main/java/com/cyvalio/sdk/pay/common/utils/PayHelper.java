package com.cyvalio.sdk.pay.common.utils;

import android.app.Activity;

/**
 * Set up at SDK init with the game's activity. Nothing needs doing ahead: the pay screen reads the
 * remembered pay id (PayChannelHelper) itself when it opens.
 */
public class PayHelper {
    private static final PayHelper instance = new PayHelper();

    public static PayHelper getInstance(Activity activity) {
        return instance;
    }

    public void init() {
    }
}
