package com.cyvalio.sdk.core.manager;

import android.app.Activity;

import com.cyvalio.sdk.core.callback.ChannelInitCallback;
import com.cyvalio.sdk.login.LoginManager;
import com.cyvalio.sdk.login.LoginRequestCallback;
import com.cyvalio.sdk.sub.tap.impl.TapImpl;

/**
 * The TapTap login shown with the login screen: sets TapTap up, signs in and hands the TapTap
 * account to the login manager, which logs it in at the backend.
 */
public class ThirdPartyLoginManager {

    private static ThirdPartyLoginManager instance;

    public static synchronized ThirdPartyLoginManager getInstance() {
        if (instance == null) {
            instance = new ThirdPartyLoginManager();
        }
        return instance;
    }

    public void login(Activity activity, ChannelInitCallback callback) {
        TapImpl tap = TapImpl.getInstance();
        tap.init(activity, callback);
        tap.setLoginListener(new LoginRequestCallback(new LoginManager.LoginRequestHandler(LoginManager.getInstance())));
        tap.login(activity);
    }

    /** Signs the TapTap account out. */
    public void logout(Activity activity) {
        TapImpl.getInstance().logout(activity);
    }
}
