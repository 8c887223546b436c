package com.cyvalio.sdk;

import android.app.Application;

import com.cyvalio.sdk.core.appconfig.AppConfig;
import com.cyvalio.sdk.core.appconfig.UiManager;
import com.cyvalio.sdk.core.info.SdkConfig;
import com.cyvalio.sdk.thirdsdk.ThirdPartySdk;

import oaid.core.ErrorCode;
import oaid.core.OaIdProvider;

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
        if (AppConfig.cloudGame) {
            ThirdPartySdk.getInstance().init(application);
        }
        // the device's OAID, kept under "oaId" where SdkConfig and DeviceInfo read it
        OaIdProvider.getInstance().init(application, new OaIdProvider.OaIdCallback() {
            @Override
            public void onSuccess(String oaid) {
                SdkConfig.save(application, "oaId", oaid);
            }

            @Override
            public void onFailure(ErrorCode code) {
            }
        }, true);
    }
}
