/* Stand-in for the TapTap SDK: not the real SDK; only the members this project calls. */
package com.taptap.sdk.core;

import android.content.Context;

public class TapTapSdk {

    private static volatile TapTapSdkOptions options;
    private static volatile Context context;

    public static void init(Context ctx, TapTapSdkOptions sdkOptions) {
        context = ctx.getApplicationContext();
        options = sdkOptions;
    }

    /** Null until init. */
    public static TapTapSdkOptions getOptions() {
        return options;
    }

    /** Null until init. */
    public static Context getContext() {
        return context;
    }
}
