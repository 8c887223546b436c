/*
 * Runs one third-party sign-in on its own screen. start stores the listener in a static field and
 * launches this activity with the login type as an extra. onCreate takes the matching
 * ThirdPartyLogin from LoginRouter, hands it the listener and starts it: Google is first
 * initialised with its client id, Huawei logs in only after its init callback succeeds, and
 * Facebook logs in directly. If the router has no provider for the type, the listener hears
 * onFailed and the activity finishes. A loading dialog covers the flow and is dismissed in finish,
 * while onActivityResult hands results back to the same provider.
 */
package com.cyvalio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvalio.sdk.core.type.LoginType;
import com.cyvalio.sdk.core.dialog.LoadingDialog;
import com.cyvalio.sdk.core.router.LoginRouter;
import com.cyvalio.sdk.core.router.ThirdPartyLogin;
import com.cyvalio.sdk.core.callback.ChannelInitCallback;
import com.cyvalio.sdk.core.callback.LoginListener2;
import com.cyvalio.sdk.core.appconfig.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Intent extra key for the LoginType, read back in onCreate with getSerializableExtra.
     */
    public static final String LOGIN_TYPE = "login_type";

    private Activity activity;
    private LoginType loginType;
    /**
     * Static so start can pass the listener to the instance it launches. Each start call replaces
     * it for the next sign-in.
     */
    private static LoginListener2 listener2;
    private LoadingDialog loadingDialog;

    public static void start(Context context, LoginType type, LoginListener2 listener) {
        listener2 = listener;
        Intent intent = new Intent();
        intent.putExtra(LOGIN_TYPE, type);
        // NEW_TASK allows start to be called with a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, SignInActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // On Android 9 and above the layout goes fullscreen and may extend into a display cutout
        // on the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { //当前系统为android9及以上
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        activity = this;

        // A missing or unmatched type enters none of the branches below, so no provider runs, yet
        // the loading dialog still shows.
        loginType = (LoginType) getIntent().getSerializableExtra(LOGIN_TYPE);
        if (loginType != null && loginType.equals(LoginType.GOOGLE)) {
            ThirdPartyLogin googleLogin = LoginRouter.getInstance().getLogin(LoginType.GOOGLE);
            if (null != googleLogin) {
                googleLogin.setLoginListener(listener2);
                JSONObject object = new JSONObject();
                try {
                    // If this put fails the exception is only printed, and init still receives the
                    // JSON as it was built.
                    object.put("appId", AppConfig.googleClientId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Google receives the client id as JSON under appId, and login is called straight
                // after init.
                googleLogin.init(activity, object.toString(), null);
                googleLogin.login(activity, null);
            } else {
                // With no provider registered, the listener gets onFailed("Not Supported") and the
                // activity finishes before the dialog is created.
                listener2.onFailed("Not Supported");
                activity.finish();
            }
        } else if (loginType != null && loginType.equals(LoginType.FACEBOOK)) {
            ThirdPartyLogin facebookLogin = LoginRouter.getInstance().getLogin(LoginType.FACEBOOK);
            if (null != facebookLogin) {
                facebookLogin.setLoginListener(listener2);
                // Facebook gets no init call here, so login starts at once.
                facebookLogin.login(activity, null);
            } else {
                listener2.onFailed("Not Supported");
                activity.finish();
            }
        } else if (loginType != null && loginType.equals(LoginType.HUAWEI_HW)) {
            ThirdPartyLogin huawei = LoginRouter.getInstance().getLogin(LoginType.HUAWEI_HW);
            if (null != huawei) {
                huawei.setLoginListener(listener2);
                // Huawei's login waits for this callback. If init fails, the listener receives the
                // init message and the activity finishes.
                huawei.init(activity, "", new ChannelInitCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        huawei.login(activity, null);
                    }

                    @Override
                    public void onFailed(String msg) {
                        listener2.onFailed(msg);
                        activity.finish();
                    }
                });
            } else {
                listener2.onFailed("Not Supported");
                activity.finish();
            }
        }

        loadingDialog = new LoadingDialog(this);
        // Skips showing the dialog when a branch above has already called finish.
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void finish() {
        // The null check matters because the failure branches in onCreate call finish before the
        // dialog is created. Since finish is overridden, every finish call on this activity
        // dismisses the dialog.
        if (null != loadingDialog) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            });
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go back to the provider for the type chosen in onCreate so it can complete its
        // flow. The provider is looked up again here rather than kept from onCreate.
        if (loginType != null && loginType.equals(LoginType.GOOGLE)) {
            ThirdPartyLogin googleLogin = LoginRouter.getInstance().getLogin(LoginType.GOOGLE);
            googleLogin.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (loginType != null && loginType.equals(LoginType.FACEBOOK)) {
            ThirdPartyLogin facebookLogin = LoginRouter.getInstance().getLogin(LoginType.FACEBOOK);
            facebookLogin.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (loginType != null && loginType.equals(LoginType.HUAWEI_HW)) {
            ThirdPartyLogin huawei = LoginRouter.getInstance().getLogin(LoginType.HUAWEI_HW);
            huawei.onActivityResult(requestCode, resultCode, data);
            return;
        }
    }
}
