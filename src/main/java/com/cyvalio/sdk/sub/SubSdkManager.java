/*
 * A lazily made singleton that wraps the ChannelTapSdk from TapImpl and sends the game's calls to
 * it, while LoginManager holds the activity and the game's listeners. Login is asynchronous:
 * showLogin sets a LoginListener2 and then calls login. Its success passes the channel user to
 * LoginManager.init, and its failure goes to notifyLoginFailed. Logout clears the stored session
 * and tells LoginManager right away. Pay does not use the channel SDK and goes to PayManager.
 */
package com.cyvalio.sdk.sub;

import android.app.Activity;

import com.cyvalio.sdk.basecommon.sub.ChannelTapSdk;
import com.cyvalio.sdk.basecommon.sub.entity.SubRoleInfo;
import com.cyvalio.sdk.core.callback.ChannelInitCallback;
import com.cyvalio.sdk.core.callback.LoginListener2;
import com.cyvalio.sdk.core.entity.LoginResult;
import com.cyvalio.sdk.core.info.SessionStore;
import com.cyvalio.sdk.core.info.ThirdUserInfo;
import com.cyvalio.sdk.core.log.Logger;
import com.cyvalio.sdk.core.type.ChannelType;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.listener.InitSdkListener;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.listener.LogoutListener;
import com.cyvalio.sdk.listener.PayResultListener;
import com.cyvalio.sdk.sub.tap.impl.TapImpl;

/**
 * Sub-SDK mode (ChannelUtil.getSubSdkFlag "true"): login, pay, role and lifecycle go to the channel SDK;
 * its login token is signed in at the backend by sub.LoginManager, its orders are made by
 * sub.PayManager.
 */
public class SubSdkManager {

    private static SubSdkManager instance;
    /**
     * Fixed when the singleton is made; every channel call in this class goes through this one
     * object.
     */
    private final ChannelTapSdk channelSdk = TapImpl.getInstance();

    /**
     * Synchronized, so concurrent first calls share one instance.
     */
    public static synchronized SubSdkManager getInstance() {
        if (instance == null) {
            instance = new SubSdkManager();
        }
        return instance;
    }

    public ChannelTapSdk getChannelSdk() {
        return channelSdk;
    }

    /** The game hears the init result from SdkCore.init, which SdkManager2 runs next. */
    public void init(Activity act, InitSdkListener listener) {
        // Gives LoginManager an activity before the channel SDK starts, ahead of any login.
        LoginManager.getInstance().setActivity(act);
        // Both outcomes are only written to the log.
        channelSdk.init(act, new ChannelInitCallback() {
            @Override
            public void onSuccess(String data) {
                Logger.log("sub sdk init " + data);
            }

            @Override
            public void onFailed(String msg) {
                Logger.log("sub sdk init failed " + msg);
            }
        });
    }

    public void showLogin(final Activity act) {
        // A new listener is set on each showLogin call, before login starts.
        channelSdk.setLoginListener(new LoginListener2() {
            @Override
            public void onSuccess(LoginResult result) {
                // result.name fills both the second and fourth slots of ThirdUserInfo, three slots
                // are empty strings, and unionId goes last. The user is then signed in through
                // LoginManager.init with channel type SDK.
                ThirdUserInfo info = new ThirdUserInfo(0, result.name, result.avatar, result.name, "", "", "", result.unionId);
                LoginManager.getInstance().init(act, result.userId, result.loginType, result.accessToken, info, ChannelType.SDK);
            }

            @Override
            public void onFailed(String msg) {
                // Points LoginManager at this act before forwarding the message, with 0 and empty
                // values in the other slots.
                LoginManager.getInstance().setActivity(act);
                LoginManager.getInstance().notifyLoginFailed(msg, 0, "", 0);
            }
        });
        channelSdk.login(act);
    }

    public void addLoginListener(LoginListener listener) {
        LoginManager.getInstance().setLoginListener(listener);
    }

    public void addLogoutListener(LogoutListener listener) {
        LoginManager.getInstance().setLogoutListener(listener);
    }

    public void logout(Activity act) {
        // The steps run in order: channel logout, then local session cleared, then the logout
        // listener told of success. Nothing waits on the result of the channel logout.
        channelSdk.logout(act);
        SessionStore.clearSession(act);
        LoginManager.getInstance().setActivity(act);
        LoginManager.getInstance().notifyLogoutSucceeded();
    }

    public void reportRoleInfo(Activity act, RoleInfo roleInfo, String action) {
        // Copies the six role fields into the channel SDK's own SubRoleInfo; action passes through
        // unchanged.
        SubRoleInfo subRoleInfo = new SubRoleInfo();
        subRoleInfo.setGameRoleID(roleInfo.getGameRoleID());
        subRoleInfo.setGameRoleName(roleInfo.getGameRoleName());
        subRoleInfo.setServerID(roleInfo.getServerID());
        subRoleInfo.setServerName(roleInfo.getServerName());
        subRoleInfo.setGameRoleLevel(roleInfo.getGameRoleLevel());
        subRoleInfo.setVipLevel(roleInfo.getVipLevel());
        channelSdk.submitRoleInfo(act, subRoleInfo, action);
    }

    /** The channel SDK gives no ChannelInfo, so the order goes out with channel id 0. */
    public void pay(Activity act, OrderInfo orderInfo, RoleInfo roleInfo, PayResultListener listener) {
        PayManager.getInstance().pay(act, orderInfo, roleInfo, null, listener);
    }

    public void exitGame(Activity act) {
        channelSdk.exit(act);
    }

    /** Channel SDKs have no start hook. */
    public void onStart(Activity act) {
    }

    public void onResume(Activity act) {
        // Resume, pause and restart are forwarded to the channel SDK as they are.
        channelSdk.onResume(act);
    }

    public void onPause(Activity act) {
        channelSdk.onPause(act);
    }

    public void onRestart(Activity act) {
        channelSdk.onRestart(act);
    }
}
