/*
 * Declares a third-party login and payment adapter built on ThirdPartyLogin. Each action takes a
 * payType string, and most calls return a String. The host must forward onActivityResult so that
 * results from launched screens reach the implementation.
 */
package com.cyvalio.sdk.basecommon.sub;

import android.app.Activity;
import android.content.Intent;

import com.cyvalio.sdk.core.callback.ChannelInitCallback;
import com.cyvalio.sdk.core.callback.LoginListener2;
import com.cyvalio.sdk.core.callback.PayCallback;
import com.cyvalio.sdk.core.router.ThirdPartyLogin;

public interface ThirdSdk extends ThirdPartyLogin {
    String init(Activity activity, String payType, ChannelInitCallback callback);

    String login(Activity activity,String payType);

    String pay(Activity activity,String orderInfo,String payType,PayCallback callback);

    String setLoginListener(LoginListener2 loginListener);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Payment-side setup with its own PayCallback, separate from init.
     */
    String payInit(Activity activity, String payType, PayCallback callback);
}
