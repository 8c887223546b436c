/*
 * Acts as a single entry point that sends the game's SDK calls (init, login, logout, pay, role
 * reports, sharing and activity lifecycle) to one of three back ends, picked by global flags. The
 * cloud-game path goes through ThirdPartySdk, the sub-SDK path goes through SubSdkManager once
 * useSubSdk is set, and the built-in path uses LoginManager, FloatBall and PayActivity. init
 * stores the activity and decides useSubSdk, and most later calls branch on these, so init should
 * run before them. checkPermissions leads into showLogin, which may run init again five seconds
 * later. State shared across calls lives in the instance fields and in static values on Config,
 * AppConfig and SubConstant.
 */
package com.cyvalio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.basecommon.sub.SubConstant;
import com.cyvalio.sdk.common.enums.EventSource;
import com.cyvalio.sdk.common.enums.Region;
import com.cyvalio.sdk.common.enums.UiEvent;
import com.cyvalio.sdk.common.utils.AgreementUtils;
import com.cyvalio.sdk.common.views.MessageDialog;
import com.cyvalio.sdk.core.account.AccountManager;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.account.StartupHelper;
import com.cyvalio.sdk.core.appconfig.AppConfig;
import com.cyvalio.sdk.core.appconfig.AppConfigKeys;
import com.cyvalio.sdk.core.appconfig.UiManager;
import com.cyvalio.sdk.core.callback.ChannelInitCallback;
import com.cyvalio.sdk.core.callback.PayCallback;
import com.cyvalio.sdk.core.config.Config;
import com.cyvalio.sdk.core.request.LoginExtra;
import com.cyvalio.sdk.core.info.AccountInfo;
import com.cyvalio.sdk.core.info.OrderRequest;
import com.cyvalio.sdk.core.info.SdkConfig;
import com.cyvalio.sdk.core.info.SessionStore;
import com.cyvalio.sdk.core.log.Logger;
import com.cyvalio.sdk.sub.app.updater.AppManager;
import com.cyvalio.sdk.core.manager.ThirdPartyLoginManager;
import com.cyvalio.sdk.core.model.PayCallbackData;
import com.cyvalio.sdk.core.payment.ApiPayload;
import com.cyvalio.sdk.core.poll.PayResultThread;
import com.cyvalio.sdk.core.channel.ChannelRegistry;
import com.cyvalio.sdk.core.router.LoginRouter;
import com.cyvalio.sdk.core.router.ThirdPartyLogin;
import com.cyvalio.sdk.core.store.ChannelHolder;
import com.cyvalio.sdk.core.store.ConfigStore;
import com.cyvalio.sdk.core.type.LoginType;
import com.cyvalio.sdk.core.util.ChannelUtil;
import com.cyvalio.sdk.core.util.Identity;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RealNameInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.entity.ShareInfo;
import com.cyvalio.sdk.floatball.FloatBall;
import com.cyvalio.sdk.listener.InitSdkListener;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.listener.LogoutListener;
import com.cyvalio.sdk.listener.PayResultListener;
import com.cyvalio.sdk.listener.PrivacyListener;
import com.cyvalio.sdk.listener.RealNameInfoListener;
import com.cyvalio.sdk.listener.ShareResultListener;
import com.cyvalio.sdk.login.LoginManager;
import com.cyvalio.sdk.login.LoginManager2;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;
import com.cyvalio.sdk.managementCenter.PopupNoticeManager;
import com.cyvalio.sdk.pay.PayActivity;
import com.cyvalio.sdk.pay.common.utils.PayHelper;
import com.cyvalio.sdk.sub.SubHelper;
import com.cyvalio.sdk.sub.SubSdkManager;
import com.cyvalio.sdk.sub.share.ShareHelper;
import com.cyvalio.sdk.thirdsdk.ThirdPartySdk;
import com.cyvalio.sdk.v2.manager.GuideTipLoader;
import com.cyvalio.sdk.v2.utils.PrivacyDialogs;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.DialogAction;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Kept as one process-wide instance reached through getInstance; its public fields are read and
 * changed by the methods below across calls.
 */
public class SdkManager2 {

    /**
     * Set to true only in init, when the channel's sub-SDK flag is exactly "true"; nothing in this
     * class sets it back to false, so once set it stays in force for the life of the instance.
     */
    public boolean useSubSdk = false;
    private static SdkManager2 instance;
    /**
     * HTML body of the non-cancelable permission dialog that checkPermissions shows before login;
     * it explains the phone-state and storage permissions that requestPhoneStatePermissions asks
     * for.
     */
    private final String permissionHtml = "<p><strong>设备权限</strong>：我们需要读取你的电话设备权限以获取设备信息，用于账号识别和安全保证功能</p>\n" +
            "<p><strong>存储权限</strong>：我们需要获取设备外部存储权限用于存储及读取游戏数据和文件。</p>";
    /**
     * Name of an integer read through ChannelUtil.getMetaInt. A value of 1 stops the runtime
     * permission request, and any value above 0 skips the dialog in checkPermissions. For example,
     * a value of 2 skips the dialog but still lets the request go out.
     */
    private final String permissionKey = "mqaw_not_apply_permission";

    /**
     * Last activity passed to init; getChannel returns null until it is set, and showLogin prefers
     * it over its own argument when hiding the float ball.
     */
    public Activity activity;

    public MessageDialog view;
    /**
     * Becomes true the first time showLogin starts an app update, so a later showLogin on this
     * instance never launches the same update again.
     */
    public boolean appUpdateShown = false;

    private SdkManager2() {
    }

    /**
     * Lazy creation is guarded by the class lock, so concurrent first callers all get the same
     * instance.
     */
    public synchronized static SdkManager2 getInstance() {
        if (instance == null) {
            instance = new SdkManager2();
        }
        return instance;
    }

    public void onActivityResult(final Activity act, int requestCode, int resultCode, Intent data) {
    }

    /**
     * Only logs the calling thread and hands the callback straight to the management center's bind
     * flow; nothing here checks act or the callback.
     */
    public void launchBindPhoneView(final Activity act, final IBindPhoneCallback bindPhoneCallback) {
        Logger.debug("lauchBindPhoneView() called in thread [" + Thread.currentThread().getId() + "]");

        ManagementCenterActivity.openUserManagementCenterForBind(act, bindPhoneCallback);
    }

    /**
     * Synchronized on the instance, so it cannot overlap showLogin, logout, pay or
     * checkPermissions. The order matters: routing flags are set first, then core init, then
     * payment, then any channel-specific startup.
     */
    public synchronized void init(final Activity act, InitSdkListener initSdkListener) {
        activity = act;
        // A missing app-level setup only produces a toast; init still carries on with every step
        // below.
        if (!AppConfig.initialized) {
            Toast.makeText(act, "Application not init", Toast.LENGTH_SHORT).show();
        }

        try {
            // Only the exact string "true" turns on the sub-SDK path; if reading the flag throws,
            // useSubSdk keeps its earlier value.
            String subSdkFlag = ChannelUtil.getSubSdkFlag(act);
            if (!StringUtils.isEmpty(subSdkFlag) && subSdkFlag.equals("true")) {
                // activity was assigned from act just above, so this really tests whether act was
                // null.
                if(activity != null) {
                    useSubSdk = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Outside the inland region the init state is marked "1" at once; inland it is only
        // written when privacy is agreed (showPrivacyPolicy) or the login page is shown.
        if (!Config.region.equals(Region.INLAND)) {
            SdkConfig.save(act, AppConfigKeys.KEY_INIT_STATE, "1");
        }

        // On the cloud-game path the method attaches the activity and returns, skipping core,
        // payment and channel setup. If the attach throws, control falls through to the core init
        // below.
        if (AppConfig.cloudGame) {
            try {
                ThirdPartySdk.getInstance().attachActivity(act);
                return;
            } catch (Exception ex) {
                Logger.error("initsdk error." + ex.getMessage());
            }
        } else if (useSubSdk) {
            // The sub-SDK is started before SdkCore, and both are handed the same initSdkListener.
            SubSdkManager.getInstance().init(act, initSdkListener);
        }

        try {
            // A failing core init is only logged; the tap switch, payment and channel steps below
            // still run.
            SdkCore.getInstance().init(act,initSdkListener);
        } catch (Exception ex) {
            Logger.error("initsdk error." + ex.getMessage());
        }


        // Any empty value or "true" turns the switch on, and any other non-empty value turns it
        // off. For example, "false" or "0" give false, while a missing value gives true.
        String tapAppSwitch = SdkConfig.getString(activity,AppConfigKeys.KEY_TAP_APP_SWITCH);
        if (!StringUtils.isEmpty(tapAppSwitch) && !tapAppSwitch.equals("true")) {
            SubConstant.TAP_APP_SWITCH = false;
        } else {
            SubConstant.TAP_APP_SWITCH = true;
        }
        try {
            // Cloud-game runs normally returned above, so this check only matters when
            // attachActivity threw.
            if (!AppConfig.cloudGame) {
                PayHelper.getInstance(act).init();
            }
        } catch (Exception ex) {
            Logger.error("initad error." + ex.getMessage());
        }



        // For the "google_hw" platform with a client id set, pay channel 42 is called at startup
        // with that id as both appId and productId. A success whose data carries the history-order
        // prefix is handed to PayResultThread.
        if (!StringUtils.isEmpty(AppConfig.channelPlatform) && "google_hw".equals(AppConfig.channelPlatform)
                && !StringUtils.isEmpty(AppConfig.googleClientId)) {

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("appId",AppConfig.googleClientId);
                jsonObject.put("productId",AppConfig.googleClientId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ChannelRegistry.getInstance().getPayChannel(
                    42
            ).pay(act, jsonObject.toString(), new PayCallback() {
                        @Override
                        public void onProcessing(PayCallbackData data) {

                        }

                        @Override
                        public void onFailed(String errorMsg) {

                        }

                        @Override
                        public void onSuccess(PayCallbackData data) {
                            String orderId = "";
                            // The prefix is stripped to form the order id. For example, data
                            // "HISTORY_ORDER:A1" gives orderId "A1", while data without the prefix
                            // leaves orderId "".
                            if (data != null && !StringUtils.isEmpty(data.getData()) && data.getData().startsWith("HISTORY_ORDER:")) {
                                orderId = data.getData().replace("HISTORY_ORDER:", "");
                            }
                            ApiPayload apiPayload = new ApiPayload();
                            apiPayload.setOrderId(orderId);
                            apiPayload.setChannel(42);
                            apiPayload.setData(data.getData());
                            apiPayload.setStatus("0");
                            apiPayload.setResult(data.getResult());
                            // The reporting thread gets a null second argument and the payload
                            // with status "0", channel 42 and the raw data and result.
                            new PayResultThread(act, null, apiPayload).start();
                        }
                    }
            );
        } else if (!StringUtils.isEmpty(AppConfig.channelPlatform) && "qoo_app_hw".equals(AppConfig.channelPlatform)) {
            ThirdPartyLogin thirdPartyFacade = LoginRouter.getInstance().getLogin(LoginType.QOO_APP);
            if (thirdPartyFacade != null) {
                JSONObject jsonObject = new JSONObject();
                ChannelInitCallback channelInitCallback = new ChannelInitCallback() {
                    @Override
                    public void onFailed(String errorMsg) {

                    }

                    @Override
                    public void onSuccess(String data) {
                        ChannelRegistry.getInstance().getPayChannel(
                                46
                        ).pay(act, "", new PayCallback() {
                                    @Override
                                    public void onProcessing(PayCallbackData data) {

                                    }

                                    @Override
                                    public void onFailed(String errorMsg) {

                                    }

                                    @Override
                                    public void onSuccess(PayCallbackData data) {
                                        String orderId = "";
                                        // Same history-order handling as the channel 42 path
                                        // above, here tagged with channel 46.
                                        if (data != null && !StringUtils.isEmpty(data.getData()) && data.getData().startsWith("HISTORY_ORDER:")) {
                                            orderId = data.getData().replace("HISTORY_ORDER:", "");
                                        }
                                        ApiPayload apiPayload = new ApiPayload();
                                        apiPayload.setOrderId(orderId);
                                        apiPayload.setChannel(46);
                                        apiPayload.setData(data.getData());
                                        apiPayload.setStatus("0");
                                        apiPayload.setResult(data.getResult());
                                        new PayResultThread(act, null, apiPayload).start();
                                    }
                                }
                        );
                    }
                };
                // The facade gets the activity field, which equals act at this point, and the text
                // of an empty JSON object, "{}".
                thirdPartyFacade.init(activity, jsonObject.toString(), channelInitCallback);
            }
        }
    }

    /**
     * The cloud-game path returns without ever calling the listener. Otherwise the listener is
     * called synchronously with four values from SessionStore, and it must not be null.
     */
    public void queryRealNameInfo(Activity act, RealNameInfoListener realNameInfoListener) {
        if (AppConfig.cloudGame) {
            return;
        }

        realNameInfoListener.onSuccess(new RealNameInfo(SessionStore.getRefreshToken(act), SessionStore.getLoginEnabled(act), SessionStore.getAutoLogin(act), SessionStore.getBindStatus(act)));
    }

    /**
     * Returns null before init has set activity. Otherwise the default is "1"; a non-empty
     * Config.channel wins, and failing that a non-empty channelPlatform uses ChannelHolder's id.
     * For example, with both empty the result is "1".
     */
    public String getChannel() {
        String channel = "1";
        if (activity == null) {
            return null;
        }

        ChannelUtil.getSubSdkFlag(activity);
        if (!StringUtils.isEmpty(Config.channel) || (AppConfig.cloudGame && !StringUtils.isEmpty(Config.channel))) {
            channel = Config.channel;
        }else if(!StringUtils.isEmpty(AppConfig.channelPlatform)) {
            channel = ChannelHolder.getInstance().getChannelId();
        }
        return channel;
    }
    /**
     * The trimmed device info is always computed first as the fallback. When Config.deviceId is
     * empty, the assignment inside the condition fetches an id from SubHelper and caches it in
     * Config.deviceId, so later calls skip that fetch once it is non-empty.
     */
    public String getDeviceId(Activity act) {

        String deviceId = ChannelUtil.getDeviceInfo(act).trim();
        if (!StringUtils.isEmpty(Config.deviceId)
                || !StringUtils.isEmpty(Config.deviceId = SubHelper.getInstance().fetchDeviceId(act))
        ) {
            deviceId = Config.deviceId;
        }

        return deviceId;
    }

    /**
     * Does nothing in cloud-game mode. Each call makes a fresh trace id and loads tips as a
     * GAME_EVENT, passing null as the second argument.
     */
    public void trackGameEvent(final Activity act, String uiEvent, String extJson) {

        if (AppConfig.cloudGame) {
            return;
        }
        String traceId = Identity.getTraceId();
        GuideTipLoader.getInstance().loadTips(act, null,traceId, EventSource.GAME_EVENT, uiEvent, extJson);
    }

    /**
     * In cloud-game mode agreement is reported at once and no dialog appears. Otherwise the proxy
     * records the init state as "1" before forwarding onAgree.
     */
    public void showPrivacyPolicy(final Context context, final PrivacyListener privacyListener) {
        if (AppConfig.cloudGame) {
            if (privacyListener != null) {
                privacyListener.onAgree();
            }
            return;
        }

        PrivacyListener privacyListenerProxy = new PrivacyListener() {

            @Override
            public void onAgree() {
                SdkConfig.save(context, AppConfigKeys.KEY_INIT_STATE, "1");
                if (privacyListener != null) {
                    // The agreement page is shown only when a caller listener exists; a null
                    // listener still gets the init state saved.
                    privacyListener.onAgree();
                    // 展示协议
                    AgreementUtils.showAgreement(context);
                }
            }

            @Override
            public void onExit() {
                if (privacyListener != null) {
                    privacyListener.onExit();
                }
            }
        };
        // On the first run the dialog decides through the proxy. Once privacy has been accepted,
        // the agreement is shown and onAgree called directly, without saving the init state again.
        if (!SdkConfig.isPrivacyAccepted(context)) {
            PrivacyDialogs.showPrivacyDialog(context,privacyListenerProxy);
        } else {
            AgreementUtils.showAgreement(context);
            if (privacyListener != null) {
                privacyListener.onAgree();
            }
        }
    }

    /**
     * Synchronized with init, so the delayed init posted below runs after this method has released
     * the lock.
     */
    public synchronized  void showLogin(final Activity act, boolean skipPrivacyPolicy) {

        if (act == null) {
            return;
        }

        // 记录展示过拉起登录页面
        Config.initRequested = true;
        // The init state is saved before any branch, so it is written even when the login itself
        // is sent to another back end.
        SdkConfig.save(act, AppConfigKeys.KEY_INIT_STATE, "1");

        // checkPermissions passes whether privacy was already accepted. When it was, only core
        // init runs, and only if it has not finished; the listener ignores the result.
        if(skipPrivacyPolicy){
            if (!Config.initDone) {
                SdkCore.getInstance().init(act,new InitSdkListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailed(String msg) {

                    }
                });

            }
        }else {
            // Otherwise permissions are requested first, and the full init runs 5000 ms later on
            // this thread's Looper. A thread without a Looper makes new Handler() throw, which is
            // caught and logged.
            requestPhoneStatePermissions(act);

            try {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        init(act, new InitSdkListener() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onFailed(String msg) {

                            }
                        });
                    }
                }, 5000);
            } catch (Exception ex) {
                Logger.error("initMiiterror." + ex.getMessage());
            }

        }

        // A configured tap app id starts the third-party login on the UI thread, and its callbacks
        // ignore both outcomes.
        if (!StringUtils.isEmpty(AppConfig.tapAppId)) {
            try {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ThirdPartyLoginManager.getInstance().login(act, new ChannelInitCallback() {
                            @Override
                            public void onFailed(String errorCode) {

                            }

                            @Override
                            public void onSuccess(String data) {

                            }
                        });

                    }
                });
            } catch (Exception ex) {
                Logger.error("tpLoginF error." + ex.getMessage());
            }
        }

        // The debug flag alone selects the ThirdPartySdk login, while the listener methods also
        // need fullScreenEnabled before they pick LoginManager2.
        if (ThirdPartySdk.debugEnabled) {
            ThirdPartySdk.getInstance().login(act);
        } else if (useSubSdk) {
            SubSdkManager.getInstance().showLogin(act);
        } else {

            boolean isShowAppUpdate = false;
            LoginExtra loginExtra = null;
            try {
                // An update record stored under "appUpdateInfo" means an update should be offered.
                // If the cast throws, loginExtra stays null and no update is shown.
                loginExtra = (LoginExtra) ConfigStore.getInstance().get("appUpdateInfo");
                isShowAppUpdate = loginExtra != null && !appUpdateShown;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The startup helper runs before the built-in login UI, and the float ball is hidden
            // while that page is up.
            StartupHelper.start(act);
            LoginManager.getInstance().init(act
                    , isShowAppUpdate
                    , false
                    , null);

            FloatBall.getInstance(activity == null ? act : activity).hide();

            if (loginExtra != null && !appUpdateShown) {
                // The flag is set before update is called, so even if update throws, the update is
                // not offered again.
                appUpdateShown = true;
                AppManager.getInstance().update(act, loginExtra);
            }

        }
        try {
            // Runs on every back-end path. It passes SubHelper the trimmed device info and the
            // skip flag, then logs a login-page tip whose extra JSON carries initDone, for example
            // {"init":"false"}.
            SubHelper.getInstance().init(act,ChannelUtil.getDeviceInfo(act).trim(),skipPrivacyPolicy);

            String trackId = Identity.getTraceId();
            String extJson = "{\"init\":\"" + Config.initDone + "\"}";
            GuideTipLoader.getInstance().loadTips(act, "", trackId,
                    EventSource.SDK_EVENT,
                    UiEvent.SDK_LOGIN_PAGE_SHOW.name(), extJson);
        } catch (Exception e) {
            Logger.error("showLogin error." + e.getMessage());
        }
    }

    public Activity getActivity() {
        return this.activity;
    }

    public void hideFloatBall(Activity act) {
        Logger.debug("hideDragonController() called in thread [" + Thread.currentThread().getId() + "]");

        FloatBall.getInstance(act).hide();
    }

    public void showFloatBall(Activity act) {
        Logger.debug("showDragonController() called in thread [" + Thread.currentThread().getId() + "]");

        FloatBall.getInstance(act).show();
    }

    /**
     * The order of checks decides the target: cloud-game first, then the debug plus full-screen
     * combination, then the sub-SDK, and otherwise the built-in LoginManager.
     */
    public void addLoginListener(LoginListener listener) {
        if (AppConfig.cloudGame) {
            ThirdPartySdk.getInstance().setLoginListener(listener);
            return;
        }

        if (ThirdPartySdk.debugEnabled && ThirdPartySdk.fullScreenEnabled) {
            LoginManager2.getInstance().setLoginListener(listener);
        } else if (useSubSdk) {
            SubSdkManager.getInstance().addLoginListener(listener);
        } else {
            LoginManager.getInstance().addLoginListener(listener);
        }
    }

    /**
     * Does nothing in cloud-game mode; otherwise opens the notice popup in its show-notice mode
     * for customer service.
     */
    public void openCustomerService(final Activity act) {
        if (AppConfig.cloudGame) {
            return;
        }

        PopupNoticeManager.getInstance().showCustomerService(act, PopupNoticeManager.MODE_SHOW_NOTICE);
    }

    /**
     * The cloud-game check comes before the null check, so ThirdPartySdk may receive a null
     * activity. The sub-SDK handles its own logout entirely.
     */
    public synchronized void logout(Activity act) {
        if (AppConfig.cloudGame) {
            ThirdPartySdk.getInstance().logout(act);
            return;
        }

        if (act == null) {
            return;
        }

        if (useSubSdk) {
            SubSdkManager.getInstance().logout(act);
            return;
        }

        try {
                hideFloatBall(act);
                // The refresh token must be read before clearSession, because it is the key used
                // below to find the stored login record.
                String username = SessionStore.getRefreshToken(act);
                SessionStore.clearSession(act);
                OrderRequest.clear(act);
                LoginManager.getInstance().logout(act);
                SubHelper.getInstance().clear();

                if (!StringUtils.isEmpty(username)) {
                    AccountManager accountManager = new AccountManager(act.getBaseContext());
                    AccountManager.LoginRecord account = accountManager.findByUserId(username);

                    // Only records whose login type is TAP_TAP also sign out of the third-party
                    // login. That failure is logged on its own, so it does not trigger the
                    // logout-failed notice.
                    if (account != null && LoginType.TAP_TAP.getValue().intValue() == account.loginType) {
                        try {
                            ThirdPartyLoginManager.getInstance().logout(act);
                        } catch (Exception ex) {
                            Logger.error("tpLoginF error." + ex.getMessage());
                        }
                    }
                }

        } catch (Exception e) {
            e.printStackTrace();
            // Any other failure in the steps above tells LoginManager's listeners that logout
            // failed, using a fixed message.
            LoginManager.getInstance().notifyLogoutFailed("登出失败");
        }
    }

    public void onNewIntent(Intent intent) {
    }

    /**
     * currentServer is updated before the throttle check, so even a skipped report changes it.
     */
    public void reportRoleInfo(final Activity act, final RoleInfo roleInfo, final String action) {
        LoginManager.currentServer = roleInfo;

        StringBuffer sb = new StringBuffer();
        sb
                .append(roleInfo.getGameRoleID())
                .append(":")
                .append(roleInfo.getGameRoleName())
                .append(":")
                .append(roleInfo.getServerID())
                .append(":")
                .append(roleInfo.getServerName())
                .append(":")
                .append(roleInfo.getVipLevel())
                .append(":")
                .append(roleInfo.getGameRoleLevel())
                .append(":")
                .append(action)
                .append(":");

        // The key joins the role fields and the action with ":", so a change in any of them, level
        // included, counts as a new report.
        String roleKey = sb.toString();

        // The same key within 120000 ms (two minutes) is dropped. For example, the same role
        // reported 90 s later is skipped, while 130 s later it goes out.
        if (lastRoleKey != null && lastRoleKey.equals(roleKey) && lastReportTime > 0 && (System.currentTimeMillis() - lastReportTime) < (60 * 1000 * 2)) {
            //两分钟后登陆同一个角色需要刷新一下
            return;
        }

        // The throttle state is updated before the cloud-game branch, so cloud reports are
        // throttled the same way.
        lastReportTime = System.currentTimeMillis();
        lastRoleKey = roleKey;

        if (AppConfig.cloudGame) {
            ThirdPartySdk.getInstance().reportRoleInfo(act, roleInfo, action);
            return;
        }

        // The network report runs on a new thread. cnt starts at 1, so the body runs once whatever
        // the result. The value from getRefreshToken is passed to SubHelper as the user name.
        new Thread() {
            @Override
            public void run() {


                int cnt = 1;
                while (cnt-- > 0) {
                    String userName = SessionStore.getRefreshToken(act);
                    String userid =SessionStore.getUserId(act);
                    String playerName =roleInfo.getGameRoleName();
                    String playerLevel = roleInfo.getGameRoleLevel();
                    String serverId =roleInfo.getServerID();
                    String serverName =roleInfo.getServerName();
                    String vipLevel =roleInfo.getVipLevel();
                    SubHelper.getInstance().reportRoleInfo(userName,userid,playerName,playerLevel,serverId,serverName,vipLevel,action);
                    AccountInfo accountinfo = ApiClient.getInstance(act).reportRoleInfo(roleInfo, action);
                    if (accountinfo != null && accountinfo.resultCode == 0) {
                        break;
                    }
                }
            }
        }.start();

        // The sub-SDK report is made on the caller's thread, in addition to the background report,
        // which may still be running.
        if (useSubSdk) {
            SubSdkManager.getInstance().reportRoleInfo(act, roleInfo,action);
        }

    }

    /**
     * Throttle state for reportRoleInfo; a time of 0 means nothing has been reported yet, which
     * lets the first call through.
     */
    public long lastReportTime = 0;
    public String lastRoleKey = null;

    /**
     * Does nothing in cloud-game mode; otherwise the share and its listener go to ShareHelper.
     */
    public void share(final Activity act, final ShareInfo shareInfo, final ShareResultListener shareResultListener) {

        if (AppConfig.cloudGame) {
            return;
        }

        ShareHelper.getInstance().share(act, shareInfo, shareResultListener);
    }

    /**
     * Does nothing in cloud-game mode; otherwise it logs the thread and opens the management
     * center as if from its button.
     */
    public void openUserManagementCenter(Activity act) {
        if (AppConfig.cloudGame) {
            return;
        }

        Logger.debug("openUserManagementCenter() called in thread [" + Thread.currentThread().getId() + "]");
        ManagementCenterActivity.openUserManagementCenterFromButton(act);
    }

    /**
     * The built-in float ball is shown again on restart while a login has it up.
     * Unlike the other lifecycle hooks, this one has no cloud-game check.
     */
    public void onRestart(Activity ctx){
        if (useSubSdk) {
            SubSdkManager.getInstance().onRestart(ctx);
        } else {
            if (LoginManager.floatBallShown) {
                showFloatBall(ctx);
            }
            SubHelper.getInstance().onRestart(ctx);
        }
    }

    public void onResume(Activity ctx){
        if (AppConfig.cloudGame) {
            return;
        }

        if (useSubSdk) {
            SubSdkManager.getInstance().onResume(ctx);
        } else {
            // The float ball is hidden on pause and comes back on resume while a login has it up.
            if (LoginManager.floatBallShown) showFloatBall(ctx);

            SubHelper.getInstance().onResume(ctx);
        }
    }

    /**
     * Only the sub-SDK needs a start hook; the built-in path does nothing here.
     */
    public void onStart(Activity ctx){
        if (AppConfig.cloudGame) {
            return;
        }

        if (useSubSdk) {
            SubSdkManager.getInstance().onStart(ctx);
        }
    }

    /**
     * On the built-in path the float ball is hidden and SdkCore is paused; onResume and onRestart
     * bring the ball back while floatBallShown is set.
     */
    public void onPause(Activity ctx){
        if (AppConfig.cloudGame) {
            return;
        }

        if (useSubSdk) {
            SubSdkManager.getInstance().onPause(ctx);
        } else {
            hideFloatBall(ctx);
            SdkCore.getInstance().onPause(ctx);
        }
    }

    /**
     * Nothing is left to do: onPause has already taken the float ball down, and hiding it here would
     * take down the ball of the activity that has come up since.
     */
    public void onDestroy(Activity ctx){
    }

    public void onStop(Activity ctx){
        if (AppConfig.cloudGame) {
            return;
        }

        if (useSubSdk) {
            SubSdkManager.getInstance().onPause(ctx);
        }
    }

    /**
     * Only the built-in path shows this dialog; with the sub-SDK, or in cloud-game mode, nothing
     * happens. The message comes from a string resource and is rendered as HTML.
     */
    public void exitGame(final Activity ctx) {
        if (AppConfig.cloudGame) {
            return;
        }

        if (!useSubSdk) {
            String msg = ctx.getResources().getString(ResUtil.getStringId(ctx, "mqaw_exit_app_message"));

            Spanned content = Html.fromHtml(msg);
            MaterialDialog.Builder builder = new MaterialDialog.Builder(ctx).content(content);
            builder.positiveText("确认");
            builder.negativeText("取消");
            builder.callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {

                    // The sub-SDK exit runs before UiManager.exitApp, so it gets its chance before
                    // the app is closed.
                    SubSdkManager.getInstance().exitGame(ctx);

                    UiManager.exitApp();

                }
            });
            builder.show();
        }
    }

    /**
     * Asks for all three permissions when any one is missing, with request code 1, and only on API
     * 23 and above; a meta value of 1 disables it. Exceptions are swallowed, so a failed request
     * never stops showLogin.
     */
    private void requestPhoneStatePermissions(final Activity context) {
        if (context == null) {
            return;
        }

        int isNotApply = ChannelUtil.getMetaInt(context, permissionKey);
        if (isNotApply == 1) {
            return;
        }

        try {
            Logger.debug("requestPhoneStatePermission");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        ) {
                    ActivityCompat.requestPermissions(context,
                            new String[]{android.Manifest.permission.READ_PHONE_STATE,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                            }, 1);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Both the meta value and the privacy-accepted flag are read before the cloud-game check,
     * which goes straight to the ThirdPartySdk login.
     */
    public synchronized void checkPermissions(final Activity act) {

        int isNotApply = ChannelUtil.getMetaInt(act, permissionKey);
        boolean skipPrivacyPolicy = SdkConfig.isPrivacyAccepted(act);

        if (AppConfig.cloudGame) {
            ThirdPartySdk.getInstance().login(act);
            return;
        }

        // An empty stored "oaId" causes the agreement page to be shown before the permission flow.
        String oaid = SdkConfig.getString(act,"oaId");
        if (StringUtils.isEmpty(oaid)) {
            AgreementUtils.showAgreement(act);
        }

        // The dialog appears only when privacy is not yet accepted and the meta value is 0 or
        // below; it cannot be cancelled, so login continues only through its button. For example,
        // not accepted with value 0 shows the dialog, then showLogin(act, false) requests
        // permissions and schedules init.
        if (!skipPrivacyPolicy && isNotApply <= 0) {
            Spanned content = Html.fromHtml(permissionHtml);
            MaterialDialog.Builder builder = new MaterialDialog.Builder(act).content(content);
            builder.title("权限申请列表");
            builder.positiveText("确认");
            builder.cancelable(false);
            builder.callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    showLogin(act, skipPrivacyPolicy);
                }
            });
            builder.show();
        } else {
            showLogin(act, skipPrivacyPolicy);
        }
    }

    /**
     * A null activity returns at once; otherwise the agreement page opens.
     */
    public void openAgreementPage(Activity ctx, boolean isRead) {
        if (ctx == null) {
            return;
        }
        AgreementUtils.showAgreement(ctx);
    }

    /**
     * Uses the same routing order as addLoginListener, so the login and logout listeners always
     * end up on the same back end.
     */
    public void addLogoutListener(LogoutListener logoutListener) {
        if (AppConfig.cloudGame) {
            ThirdPartySdk.getInstance().setLogoutListener(logoutListener);
            return;
        } else if (ThirdPartySdk.debugEnabled && ThirdPartySdk.fullScreenEnabled) {
            LoginManager2.getInstance().setLogoutListener(logoutListener);
        } else if (useSubSdk) {
            SubSdkManager.getInstance().addLogoutListener(logoutListener);
        } else {
            LoginManager.getInstance().addLogoutListener(logoutListener);
        }
    }

    /**
     * The activity parameter shadows the field. In cloud-game mode ThirdPartySdk takes the order;
     * the sub-SDK pays only when the debug flag is off, and every other case opens PayActivity.
     */
    public synchronized void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo, PayResultListener payResultListener) {
        if (AppConfig.cloudGame) {
            ThirdPartySdk.getInstance().pay(orderInfo, roleInfo, payResultListener);
        } else {
            if (useSubSdk && !ThirdPartySdk.debugEnabled) {
                SubSdkManager.getInstance().pay(activity,orderInfo, roleInfo, payResultListener);
            } else {
                PayActivity.start(activity, orderInfo, roleInfo, payResultListener);
            }
        }
    }

}
