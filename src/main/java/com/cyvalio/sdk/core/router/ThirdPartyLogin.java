package com.cyvalio.sdk.core.router;

import android.app.Activity;
import android.content.Intent;

import com.cyvalio.sdk.core.callback.ChannelInitCallback;
import com.cyvalio.sdk.core.callback.LoginListener2;

/**
 * A third-party login channel as LoginRouter hands it out (the login half of basecommon.sub.ThirdSdk).
 */
public interface ThirdPartyLogin {

    String init(Activity activity, String params, ChannelInitCallback callback);

    String login(Activity activity, String params);

    String setLoginListener(LoginListener2 loginListener);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
