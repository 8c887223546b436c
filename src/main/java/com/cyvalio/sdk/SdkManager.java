/*
 * A public facade whose calls each pass straight to the SdkManager2 singleton, often under a
 * different method name. Most calls forward on the caller's thread. init and login are instead
 * posted to the activity's UI thread through runOnUiThread. getCurrentUser is the one call that
 * reads a value itself: it takes the user id from SessionStore for the activity SdkManager2 holds.
 */
package com.cyvalio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.entity.ShareInfo;
import com.cyvalio.sdk.listener.InitSdkListener;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.listener.LogoutListener;
import com.cyvalio.sdk.listener.PayResultListener;
import com.cyvalio.sdk.listener.PrivacyListener;
import com.cyvalio.sdk.listener.RealNameInfoListener;
import com.cyvalio.sdk.listener.ShareResultListener;

public class SdkManager {

    /**
     * Created on the first getInstance call. That method is synchronized, so concurrent first
     * calls still end with a single instance.
     */
    private static SdkManager instance;

    /**
     * Private, so getInstance is the only way to obtain an SdkManager.
     */
    private SdkManager() {

    }

    public static synchronized SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    public void userAgreePrivate(Activity activity, boolean isRead) {
        // Public names here map to differently named SdkManager2 methods. For example,
        // userAgreePrivate calls openAgreementPage and setGameRoleInfo calls reportRoleInfo.
        SdkManager2.getInstance().openAgreementPage(activity, isRead);
    }

    public void setGameRoleInfo(Activity activity, RoleInfo roleInfo, String extra) {
        SdkManager2.getInstance().reportRoleInfo(activity, roleInfo, extra);
    }

    public void exit(Activity activity) {
        SdkManager2.getInstance().exitGame(activity);
    }

    public void openUserManagementCenter(Activity activity) {
        SdkManager2.getInstance().openUserManagementCenter(activity);
    }

    /**
     * Forwards to openCustomerService, as openUserManagementCenter above forwards to
     * openUserManagementCenter.
     */
    public void openCustomerService(Activity activity) {
        SdkManager2.getInstance().openCustomerService(activity);
    }

    public void setLogoutListener(LogoutListener logoutListener) {
        // Forwards to addLogoutListener, just as setLoginListener below forwards to
        // addLoginListener.
        SdkManager2.getInstance().addLogoutListener(logoutListener);
    }

    public void agreePrivacy(Context context, PrivacyListener privacyListener) {
        // Takes a plain Context rather than an Activity and forwards to showPrivacyPolicy.
        SdkManager2.getInstance().showPrivacyPolicy(context, privacyListener);
    }

    public void setLoginListener(LoginListener loginListener) {
        SdkManager2.getInstance().addLoginListener(loginListener);
    }

    public void onDestroy(Activity activity) {
        // The lifecycle methods from onDestroy to onNewIntent pass their arguments unchanged to
        // the SdkManager2 methods of the same name.
        SdkManager2.getInstance().onDestroy(activity);
    }

    public void onPause(Activity activity) {
        SdkManager2.getInstance().onPause(activity);
    }

    public void onResume(Activity activity) {
        SdkManager2.getInstance().onResume(activity);
    }

    public void onRestart(Activity activity) {
        SdkManager2.getInstance().onRestart(activity);
    }

    public void onStop(Activity activity) {
        SdkManager2.getInstance().onStop(activity);
    }

    public void onNewIntent(Intent data) {
        SdkManager2.getInstance().onNewIntent(data);
    }

    public void onEvent(Activity activity, String eventName, String eventValues) {
        // Forwards to trackGameEvent, passing the event name and value strings exactly as given.
        SdkManager2.getInstance().trackGameEvent(activity, eventName, eventValues);
    }

    /** The signed-in user's id, or null when nobody is signed in. */
    public String getCurrentUser() {
        // Looks the id up through the activity SdkManager2 holds, not one supplied by the caller.
        String userId = com.cyvalio.sdk.core.info.SessionStore.getUserId(SdkManager2.getInstance().getActivity());
        // An empty id also becomes null, so callers need to test for null only.
        return userId == null || userId.isEmpty() ? null : userId;
    }

    public void logout(Activity activity) {
        SdkManager2.getInstance().logout(activity);
    }

    public String getChannelType() {
        // Returns whatever SdkManager2's getChannel returns.
        return SdkManager2.getInstance().getChannel();
    }

    public void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo, PayResultListener payResultListener) {
        SdkManager2.getInstance().pay(activity, orderInfo, roleInfo, payResultListener);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SdkManager2.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void share(Activity activity, ShareInfo shareInfo, ShareResultListener shareResultListener) {
        SdkManager2.getInstance().share(activity, shareInfo, shareResultListener);
    }

    public void realNameInfo(Activity activity, RealNameInfoListener realNameInfoListener) {
        SdkManager2.getInstance().queryRealNameInfo(activity, realNameInfoListener);
    }

    public String getChannelId(Activity activity) {
        // Returns the value SdkManager2's getDeviceId gives for this activity.
        return SdkManager2.getInstance().getDeviceId(activity);
    }

    public void init(Activity activity, InitSdkListener initSdkListener) {
        try {
            // runOnUiThread runs the call at once when already on the activity's UI thread, and
            // otherwise queues it there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SdkManager2.getInstance().init(activity, initSdkListener);
                }
            });
        } catch (Exception e) {

        }
    }

    public void login(Activity activity) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Login on this path starts with SdkManager2's checkPermissions, which runs on
                    // the UI thread just as init does.
                    SdkManager2.getInstance().checkPermissions(activity);

                }
            });
        } catch (java.lang.Exception e) {
            // A failure while posting is logged under the mqawsdk tag.
            Log.e("mqawsdk", "login Exception: " + e.toString());
        }
    }

}
