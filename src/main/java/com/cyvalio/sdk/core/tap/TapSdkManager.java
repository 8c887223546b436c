package com.cyvalio.sdk.core.tap;

import android.app.Activity;

import com.cyvalio.sdk.sub.tap.impl.TapImpl;

/**
 * The TapTap features the settings screen switches: whether TapTap is set up, and its switch.
 */
public class TapSdkManager {

    private static TapSdkManager instance;

    public static synchronized TapSdkManager getInstance() {
        if (instance == null) {
            instance = new TapSdkManager();
        }
        return instance;
    }

    public boolean isTapSupported(Activity activity) {
        return TapImpl.getInstance().isSupport(activity);
    }

    public void setTapSwitch(boolean on) {
        TapImpl.getInstance().setTapConnectVisible(on);
    }
}
