package com.cyvalio.sdk;

import android.app.Application;

import com.cyvalio.sdk.core.appconfig.AppConfig;
import com.cyvalio.sdk.core.appconfig.UiManager;

/**
 * The SDK's Application step: a game names this class as its Application (android:name), or
 * calls SdkApplication.init(this) from its own Application's onCreate, before SdkManager.init.
 * It reads the SDK's config (meta-data and assets/config.json, the backend's base URL among them).
 */
public class SdkApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        init(this);
    }

    public static void init(Application application) {
        AppConfig.load(application);
        UiManager.setApplication(application);
    }
}
