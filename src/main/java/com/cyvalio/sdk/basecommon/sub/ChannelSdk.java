/*
 * Declares the contract each channel SDK adapter implements. It covers Application-level setup,
 * login that takes an init callback, logout, payment, role reporting and exit. Listeners for login
 * and other events are registered through setters, and the host forwards Activity lifecycle events
 * through the on* methods.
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
import com.cyvalio.sdk.core.type.ChannelInfo;
import com.cyvalio.sdk.core.type.PlatformType;

/**
 * 各渠道sdk接口需要的方法接口
 */
public interface ChannelSdk {

    /**
     * Configuration key strings; ChannelTapSdk declares the same three keys with the same values.
     */
    String TAP_APP_ID = "tap_appid";

    String TAP_APP_KEY = "tap_appkey";

    String TAP_APP_SERVER_URL = "tap_server_url";

    /**
     * Application-scope setup, separate from the Activity-bound calls below.
     */
    void initApplication(Application application);

    /**
     * 登录
     */
    void login(Activity activity, ChannelInitCallback initCallback);

    /**
     * 登出
     */
    void logout(Activity activity);

    /**
     * Returns the PlatformType of this implementation.
     */
    PlatformType cst();

    void openSdkMenu(Activity activity);

    /**
     * 设置登录监听
     */
    void setLoginListener(LoginListener2 loginListener);

    /**
     * Registers a LogoutListener2 as the receiver for this channel's events.
     */
    void setEventListener(LogoutListener2 eventListener);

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
     * Lifecycle hooks that the host Activity forwards to the channel implementation.
     */
    void onDestroy(Activity activity);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onStop(Activity activity);

    ChannelInfo pt();
}
