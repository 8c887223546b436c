/*
 * Declares the Tap-channel adapter contract. Unlike ChannelSdk, it has a separate init step that
 * carries the callback, and login takes only the Activity. It adds update, moment,
 * connect-visibility and support calls that return values instead of void.
 */
package com.cyvalio.sdk.basecommon.sub;

import android.app.Activity;
import android.app.Application;

import com.cyvalio.sdk.basecommon.sub.entity.SubOrderInfo;
import com.cyvalio.sdk.basecommon.sub.entity.SubRoleInfo;
import com.cyvalio.sdk.core.callback.ChannelInitCallback;
import com.cyvalio.sdk.core.callback.LoginListener2;
import com.cyvalio.sdk.core.callback.LogoutListener2;
import com.cyvalio.sdk.core.callback.PayCallback;

/**
 * 各渠道sdk接口需要的方法接口
 */
public interface ChannelTapSdk {

    String TAP_APP_ID = "tap_appid";

    String TAP_APP_KEY = "tap_appkey";

    String TAP_APP_SERVER_URL = "tap_server_url";

    /**
     * These two keys extend the three keys shared with ChannelSdk.
     */
    String TAP_APP_CONNECT = "tap_app_connect";

    String TAP_APP_STORE_ID = "tap_app_store_id";

    void initApplication(Application application);

    /**
     * Carries the init callback that ChannelSdk passes to login instead.
     */
    void init(Activity activity, ChannelInitCallback initCallback);

    /**
     * 登录
     */
    void login(Activity activity);

    /**
     * 登出
     */
    void logout(Activity activity);

    /**
     * 设置登录监听
     */
    void setLoginListener(LoginListener2 loginListener);

    /**
     * Named for logout here, while ChannelSdk's equivalent setter is setEventListener.
     */
    void setLogoutListener(LogoutListener2 eventListener);

    /**
     * 支付
     */
    void pay(Activity activity, String payType, String token, SubOrderInfo payOrder, SubRoleInfo roleInfo, String notifyUrl, String ext, String bal, PayCallback callback);

    /**
     * 上传角色信息
     */
    void submitRoleInfo(Activity activity, SubRoleInfo roleInfo, String eventType);

    /**
     * 退出sdk
     */
    void exit(Activity activity);

    /**
     * Lifecycle hooks forwarded by the host Activity.
     */
    void onDestroy(Activity activity);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onStop(Activity activity);

    /**
     * These Tap extras return a String, and the interface leaves its meaning to implementations.
     */
    String autoUpdate(Activity activity);

    String openTapMoment(Activity activity);

    String setTapConnectVisible(boolean visible);

    /**
     * Returns whether the given Activity is supported.
     */
    boolean isSupport(Activity activity);
}
