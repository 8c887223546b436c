package com.cyvalio.sdk.core.account;

import android.app.Activity;

import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.info.SdkConfig;

/**
 * Runs before the login screen opens: makes sure the backend client and the SDK settings are
 * ready for the activity that logs in.
 */
public class StartupHelper {

    public static void start(Activity activity) {
        ApiClient.getInstance(activity);
        SdkConfig.init(activity);
    }
}
