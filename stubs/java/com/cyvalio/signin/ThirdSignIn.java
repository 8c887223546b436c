/*
 * Stand-in for the Google, Facebook, Huawei and QooApp sign-in channels: not the real sign-in
 * SDKs. No provider can be reached here, so the player is signed in at once as one fixed account
 * per provider.
 */
package com.cyvalio.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.cyvalio.sdk.core.callback.ChannelInitCallback;
import com.cyvalio.sdk.core.callback.LoginListener2;
import com.cyvalio.sdk.core.entity.LoginResult;
import com.cyvalio.sdk.core.router.ThirdPartyLogin;
import com.cyvalio.sdk.core.type.LoginType;

public class ThirdSignIn implements ThirdPartyLogin {

    /** The provider's account id handed back; tests may change it. */
    public static String account = "player1";
    /** When set, sign-in fails with this message (the provider refused or was closed). */
    public static String failure = null;

    private final LoginType type;
    private LoginListener2 listener;

    public ThirdSignIn(LoginType type) {
        this.type = type;
    }

    @Override
    public String init(Activity activity, String params, ChannelInitCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(""));
        }
        return null;
    }

    @Override
    public String login(Activity activity, String params) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failure != null) {
                listener.onFailed(failure);
            } else {
                LoginResult result = new LoginResult();
                result.loginType = type;
                result.name = type.name().toLowerCase() + "_" + account;
                result.openId = result.name;
                result.userId = result.name;
                result.accessToken = "token_" + result.name;
                result.nickName = account;
                result.avatar = "";
                result.email = account + "@example.com";
                listener.onSuccess(result);
            }
            // Google, Facebook and Huawei sign in on their own screen (SignInActivity), which
            // closes with the answer; QooApp signs in over the game's screen.
            if (type != LoginType.QOO_APP) {
                activity.finish();
            }
        });
        return null;
    }

    @Override
    public String setLoginListener(LoginListener2 loginListener) {
        this.listener = loginListener;
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
