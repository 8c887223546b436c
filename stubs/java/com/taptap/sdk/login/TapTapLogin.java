/* Stand-in for the TapTap SDK: not the real SDK; only the members this project calls. */
package com.taptap.sdk.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.internal.AccountManager;
import com.taptap.sdk.login.internal.bean.Profile;
import com.taptap.sdk.login.internal.net.HttpCallback;
import com.taptap.sdk.login.internal.net.NetworkClient;

import java.util.UUID;

public class TapTapLogin {

    /** Signs the player out: the stored account is forgotten. */
    public static void logout() {
        AccountManager.setAccount(null);
    }

    /**
     * Signs the player in. The TapTap app's authorization page is not here: the stand-in grants at
     * once and hands back a fresh one-time code, which NetworkClient exchanges at the TapTap
     * server for a token; the profile read with that token makes the account. The requested
     * scopes are not sent (the server grants public_profile). Callbacks come on the main thread.
     */
    public static void loginWithScopes(Activity activity, String[] scopes, final TapTapCallback<TapTapAccount> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        TapTapSdkOptions options = TapTapSdk.getOptions();
        if (options == null) {
            callback.onFail(new TapTapException("TapTapSdk is not initialized"));
            return;
        }
        final NetworkClient client = new NetworkClient(options.getClientId(), options.getRegionType());
        String code = UUID.randomUUID().toString();
        String codeVerifier = UUID.randomUUID().toString();
        client.loginWithCode(code, codeVerifier, new TapTapCallback<AccessToken>() {
            @Override
            public void onSuccess(final AccessToken token) {
                client.fetchProfile(token, new HttpCallback<Profile>() {
                    @Override
                    public void onSuccess(Profile p) {
                        TapTapAccount account = new TapTapAccount(token, p.getOpenid(), p.getUnionid(), p.getName(), p.getAvatar());
                        AccountManager.setAccount(account);
                        main.post(() -> callback.onSuccess(account));
                    }

                    @Override
                    public void onFail(TapTapException e) {
                        main.post(() -> callback.onFail(e));
                    }
                });
            }

            @Override
            public void onFail(TapTapException e) {
                main.post(() -> callback.onFail(e));
            }

            @Override
            public void onCancel() {
                main.post(callback::onCancel);
            }
        });
    }
}
