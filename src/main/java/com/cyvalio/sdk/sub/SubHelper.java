/*
 * Passes each call on to AdService. initAd and init map to AdService.init and AdService.start. The
 * register, role, logout, resume and restart calls become onEvent with a fixed event name followed
 * by their arguments.
 */
package com.cyvalio.sdk.sub;

import android.app.Activity;
import android.content.Context;

import com.cyvalio.adservice.AdService;

/**
 * The sub-SDK's ad/attribution reports: ad init, device id, register, role and resume events.
 */
public class SubHelper {

    private static SubHelper instance;

    /**
     * Synchronized, so threads making the first call at the same time still get a single instance.
     */
    public static synchronized SubHelper getInstance() {
        if (instance == null) {
            instance = new SubHelper();
        }
        return instance;
    }

    public void initAd(Activity activity, String channelName, String appKey, String extra) {
        AdService.init(activity, channelName, appKey);
    }

    public void init(Activity activity, String deviceId, boolean privacyAccepted) {
        AdService.start(activity, deviceId, privacyAccepted);
    }

    public String fetchDeviceId(Context context) {
        return AdService.getDeviceId();
    }

    public void reportRegister(String loginType, String token, String account) {
        // The event carries loginType, then account.
        AdService.onEvent("register", loginType, account);
    }

    public void reportRoleInfo(String userName, String userId, String roleName, String roleLevel,
                               String serverId, String serverName, String vipLevel, String action) {
        // The role event's arguments follow this order: userId, roleName, roleLevel, serverId,
        // serverName, vipLevel, action.
        AdService.onEvent("role", userId, roleName, roleLevel, serverId, serverName, vipLevel, action);
    }

    public void clear() {
        // A session clear is reported as the "logout" event.
        AdService.onEvent("logout");
    }

    public void onResume(Activity activity) {
        AdService.onEvent("resume");
    }

    public void onRestart(Activity activity) {
        AdService.onEvent("restart");
    }
}
