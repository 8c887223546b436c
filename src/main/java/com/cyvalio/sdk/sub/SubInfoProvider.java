package com.cyvalio.sdk.sub;

import android.content.Context;

/**
 * The sub-SDK's part of the device info (DeviceInfo key "ai"). No sub-SDK adds any yet, so it is
 * empty; sub-SDK mode fills it.
 */
public class SubInfoProvider {

    private static final SubInfoProvider instance = new SubInfoProvider();

    public static SubInfoProvider getInstance() {
        return instance;
    }

    public String getSubInfo(Context context) {
        return "";
    }
}
