package com.cyvalio.sdk.pay.common.utils;

import android.app.Activity;

import com.cyvalio.sdk.core.log.Logger;
import com.cyvalio.sdk.core.poll.PayChannelHelper;

/**
 * Set up at SDK init with the game's activity: makes the remembered pay id (PayChannelHelper)
 * readable before the first pay screen opens.
 */
public class PayHelper {
    private static PayHelper instance;
    private Activity activity;

    private PayHelper(Activity activity) {
        this.activity = activity;
    }

    public static synchronized PayHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new PayHelper(activity);
        }
        instance.activity = activity;
        return instance;
    }

    public void init() {
        Logger.debug("pay init, default pay id " + PayChannelHelper.getDefaultPayId(activity));
    }
}
