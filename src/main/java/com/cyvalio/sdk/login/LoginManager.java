package com.cyvalio.sdk.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Toast;

import com.cyvalio.sdk.SignInActivity;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.captcha.VerifyCodeSender;
import com.cyvalio.sdk.common.enums.Region;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.core.account.AccountManager;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.config.Config;
import com.cyvalio.sdk.core.dialog.LoadingDialog;
import com.cyvalio.sdk.core.info.CaptchaInfo;
import com.cyvalio.sdk.core.info.SdkConfig;
import com.cyvalio.sdk.core.info.SessionStore;
import com.cyvalio.sdk.core.info.ThirdSdkStatus;
import com.cyvalio.sdk.core.info.ThirdUserInfo;
import com.cyvalio.sdk.core.manager.ThirdPartyLoginManager;
import com.cyvalio.sdk.core.request.LoginExtra;
import com.cyvalio.sdk.core.request.LoginRequest;
import com.cyvalio.sdk.core.request.QueryRequest;
import com.cyvalio.sdk.core.response.LoginResponse;
import com.cyvalio.sdk.core.response.QueryResult;
import com.cyvalio.sdk.core.router.LoginRouter;
import com.cyvalio.sdk.core.router.ThirdPartyLogin;
import com.cyvalio.sdk.core.type.ChannelType;
import com.cyvalio.sdk.core.type.LoginType;
import com.cyvalio.sdk.core.util.StringResolver;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.floatball.FloatBall;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.listener.LogoutListener;
import com.cyvalio.sdk.login.utils.OneKeyLoginHelper;
import com.cyvalio.sdk.login.views.AccountLoginDialog;
import com.cyvalio.sdk.login.views.AutoLoginDialog;
import com.cyvalio.sdk.login.views.FindPasswordDialog;
import com.cyvalio.sdk.login.views.LoginDialog;
import com.cyvalio.sdk.login.views.RegisterDialog;
import com.cyvalio.sdk.login.views.LoginOptionsDialog;
import com.cyvalio.sdk.login.views.NoticeDialog;
import com.cyvalio.sdk.thirdsdk.SdkDialogManager;

/**
 * Runs the built-in login: shows the login screens one at a time (auto login when a session is
 * saved, else the account/phone login screen and the screens it leads to), sends the login to the
 * backend (ApiClient.login, which stores the session), saves the account, tells the game's
 * LoginListener, and puts up the float ball. Logout tells the LogoutListener.
 */
public class LoginManager {

    private static final int AUTO_LOGIN_SECONDS = 3;

    private static LoginManager instance;

    /** The session of the last login reply; cleared by SessionStore.clearSession. */
    public static SessionStore currentSession;
    /** The game server the player entered, for the gift pages. */
    public static RoleInfo currentServer;
    /** True from a login that put up the float ball until logout. */
    public static boolean floatBallShown;

    public boolean limitDialogShowing;
    public boolean dialogShowing;
    public boolean autoLoginCancelled;
    public boolean pendingLogin;
    public boolean hasDeviceId;
    public String deviceId;

    private Activity activity;
    private LoginListener loginListener;
    private LogoutListener logoutListener;
    /** The login screen on show (one at a time). */
    private Dialog screen;
    private LoadingDialog loading;
    private CountDownTimer timer;
    private VcodeLoginHandler vcodeHandler;
    /** The status poll, from a login until logout; a poll whose thread is no longer this one ends. */
    private volatile Thread poller;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public static Context getContext(LoginManager manager) {
        return manager.activity;
    }

    public static CountDownTimer getTimer(LoginManager manager) {
        return manager.timer;
    }

    /** Sends the phone code again, now with the captcha the player passed. */
    public static void sendCaptcha(LoginManager manager, CaptchaInfo captcha) {
        VcodeLoginHandler handler = manager.vcodeHandler;
        if (handler != null) {
            handler.sender.requestVerifyCode("", handler.phone, "3", captcha);
        }
    }

    public static void performLogin(LoginManager manager, String account, String passwd, String vcodeStr,
                                    LoginType loginType, String thirdToken, ThirdUserInfo userInfo,
                                    CaptchaInfo captcha, boolean isAutoLogin) {
        manager.performLogin(account, passwd, vcodeStr, loginType, thirdToken, userInfo, captcha, isAutoLogin);
    }

    /**
     * Starts the login: auto login with a saved session, else the login screen. The flag and the
     * listener are optional.
     */
    public void init(Activity activity, boolean showAppUpdate, boolean switchAccount, LoginListener listener) {
        this.activity = activity;
        if (listener != null) {
            loginListener = listener;
        }
        if (switchAccount || !showAutoLogin()) {
            if (Config.region.equals(Region.INLAND)) {
                showLoginView();
            } else {
                showLoginOptions();
            }
        }
    }

    public void addLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    public void addLogoutListener(LogoutListener listener) {
        logoutListener = listener;
    }

    /* --------------------- screens --------------------- */

    private void showScreen(Dialog dialog) {
        closeScreen();
        screen = dialog;
        dialog.show();
    }

    private void closeScreen() {
        if (timer != null) {
            timer.cancel();
        }
        if (screen != null && screen.isShowing()) {
            screen.dismiss();
        }
        screen = null;
    }

    /** The account / phone login screen, wired to this manager. */
    public void showLoginView() {
        final AccountLoginDialog dialog = new AccountLoginDialog(activity);
        showScreen(dialog);
        dialog.getLoginButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!dialog.getAgreementCheckBox().isChecked()) {
                    showToast("请先阅读并同意用户协议和隐私政策");
                    dialog.shakeAgreement();
                    return;
                }
                if (LoginType.MOBILE.equals(AccountLoginDialog.defaultLoginType)) {
                    performLogin(dialog.getAccount(), "", dialog.getCode(), LoginType.MOBILE, "", null, null, false);
                } else {
                    performLogin(dialog.getAccount(), dialog.getPassword(), "", AccountLoginDialog.loginType,
                            dialog.getAccountId(), null, null, false);
                }
            }
        });
        // Third-party logins: WeChat and TapTap buttons, and the carrier's one-key page
        // over this screen; their results come back through LoginRequestCallback.
        dialog.getWxLoginButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThirdPartyLogin wx = LoginRouter.getInstance().getLogin(LoginType.WEI_XIN);
                ThirdSdkStatus status = Config.thirdSdkMap.get("5");
                wx.init(activity, "{\"appId\":\"" + (status == null ? "" : status.getAppId()) + "\"}", null);
                wx.setLoginListener(new LoginRequestCallback(new LoginRequestHandler(LoginManager.this)));
                wx.login(activity, null);
            }
        });
        dialog.getTaptapLoginButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThirdPartyLoginManager.getInstance().login(activity, null);
            }
        });
        // Register and find password take this screen's place; "phone register" mode
        // registers through the phone tab.
        dialog.getRegisterText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mode = SdkConfig.getRegisterMode(activity);
                if (!StringUtils.isEmpty(mode) && !mode.equals("1")) {
                    dialog.switchToPhoneLogin();
                } else {
                    showScreen(new RegisterDialog(activity));
                }
            }
        });
        dialog.getForgotPasswordText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScreen(new FindPasswordDialog(activity, true));
            }
        });
        if (Config.oneKeyLoginReady) {
            OneKeyLoginHelper.getInstance().login(activity, "本机号码一键登录",
                    new LoginRequestCallback(new LoginRequestHandler(this)));
        }
    }

    /**
     * Outside the inland region the login ways come first: the account screen (whose back button
     * leads here again) or a sign-in (SignInActivity, QooApp over the game), whose result comes
     * back through LoginRequestCallback.
     */
    private void showLoginOptions() {
        final LoginOptionsDialog dialog = new LoginOptionsDialog(activity);
        showScreen(dialog);
        dialog.getAccountLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginView();
                ((AccountLoginDialog) screen).getBackLayout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoginOptions();
                    }
                });
                ((AccountLoginDialog) screen).getCloseLayout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeScreen();
                    }
                });
            }
        });
        signIn(dialog.getGoogleLayout(), LoginType.GOOGLE);
        signIn(dialog.getFacebookLayout(), LoginType.FACEBOOK);
        signIn(dialog.getHuaweiLayout(), LoginType.HUAWEI_HW);
        signIn(dialog.getQooappLayout(), LoginType.QOO_APP);
    }

    private void signIn(View row, final LoginType type) {
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginRequestCallback callback = new LoginRequestCallback(new LoginRequestHandler(LoginManager.this));
                if (type == LoginType.QOO_APP) {
                    ThirdPartyLogin qooApp = LoginRouter.getInstance().getLogin(type);
                    qooApp.setLoginListener(callback);
                    qooApp.login(activity, null);
                } else {
                    SignInActivity.start(activity, type, callback);
                }
            }
        });
    }

    public void showLogin() {
        showLoginView();
    }

    public void backToLogin() {
        showLoginView();
    }

    public void onResetPasswordBack() {
        showLoginView();
    }

    public void onResetPasswordSuccess() {
        showLoginView();
    }

    /** The phone frame needs nothing from here: its code button and login go as above. */
    public void onSwitchPhoneLogin(Activity activity) {
    }

    /** A saved account was picked; with login set it logs in at once. */
    public void onAccountSelected(boolean login, String account) {
        if (login && screen instanceof AccountLoginDialog) {
            ((AccountLoginDialog) screen).getLoginButton().performClick();
        }
    }

    /** Reads the saved SDK settings again. */
    public void reload() {
        if (activity != null) {
            SdkConfig.refresh(activity);
        }
    }

    /**
     * With a session saved for auto login, counts down on AutoLoginDialog and then logs in with the
     * session's token; "switch account" (autoLoginCancelled) goes to the login screen instead.
     */
    private boolean showAutoLogin() {
        final String token = SessionStore.getRefreshToken(activity);
        if (!"true".equals(SessionStore.getAutoLogin(activity)) || StringUtils.isEmpty(token)) {
            return false;
        }
        final String account = SessionStore.getUserName(activity);
        final LoginType type = LoginType.fromValue(SessionStore.getLoginType(activity));
        autoLoginCancelled = false;
        final AutoLoginDialog dialog = new AutoLoginDialog(activity);
        dialog.updateUsername(account);
        dialog.updateTimer(AUTO_LOGIN_SECONDS);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (autoLoginCancelled) {
                    autoLoginCancelled = false;
                    showLoginView();
                }
            }
        });
        showScreen(dialog);
        timer = new CountDownTimer(AUTO_LOGIN_SECONDS * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                dialog.updateTimer((int) ((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                if (!autoLoginCancelled) {
                    performLogin(account, "", "", type, token, null, null, true);
                }
            }
        }.start();
        return true;
    }

    /* --------------------- login --------------------- */

    private void performLogin(String account, String passwd, String vcodeStr, LoginType loginType,
                              String thirdToken, ThirdUserInfo userInfo, CaptchaInfo captcha, boolean isAutoLogin) {
        showLoading();
        new PasswordLoginHandler(this, account, passwd, vcodeStr, loginType, thirdToken, userInfo, captcha,
                isAutoLogin).execute();
    }

    /** Logs in with the given credentials (a confirmed offer of an account). */
    public void startLogin(LoginType loginType, UserInfo userInfo, String account, String password, String token) {
        performLogin(account, password, "", loginType, token, null, null, false);
    }

    private void onLoginReply(PasswordLoginHandler h, LoginResponse res) {
        hideLoading();
        if (res == null) {
            onLoginFailed(StringResolver.getString(activity, ResUtil.getStringId(activity, "mqaw_netwrok_error")),
                    "", 0, false);
        } else if (res.code == 0) {
            AccountManager.LoginRecord record = new AccountManager.LoginRecord();
            record.status = 1;
            record.account = h.account;
            record.password = h.passwd;
            record.userId = res.authData.userId;
            record.loginType = h.loginType.getValue();
            record.refreshToken = SessionStore.getRefreshToken(activity);
            record.token = res.authData.token;
            record.timestamp = System.currentTimeMillis();
            record.expireTime = SessionStore.getExpireTime(activity);
            if (hasDeviceId) {
                record.deviceId = deviceId;
            }
            AccountManager store = new AccountManager(activity);
            if (store.contains(record)) {
                store.update(record);
            } else {
                store.insert(record);
            }
            UserInfo user = new UserInfo(SessionStore.getUserName(activity), SessionStore.getUserId(activity),
                    res.authData.userId, SessionStore.getAccessToken(activity));
            notifyLoginSuccess(h.loginType, user, res.authData.token, "", res.authData.extra);
            finishLogin();
            afterLogin(res);
            return;
        } else {
            onLoginFailed(res.message, res.dialogText, res.dialogType, false);
        }
        // A failed auto login leaves the choice to the player.
        if (h.isAutoLogin) {
            showLoginView();
        }
    }

    /** Tells the game the player is logged in and puts up the float ball. */
    public void notifyLoginSuccess(LoginType loginType, UserInfo userInfo, String token, String sign, LoginExtra extra) {
        SdkConfig.loginPending = false;
        floatBallShown = true;
        FloatBall.getInstance(activity).show();
        if (loginListener != null) {
            loginListener.onSuccess(userInfo);
        }
    }

    /** Closes the login screens once the login is done. */
    public void finishLogin() {
        closeScreen();
    }

    /**
     * A login was refused: the message is shown and the screen stays; with notify the game hears it
     * too.
     */
    public void onLoginFailed(String message, String dialogText, int dialogType, boolean notify) {
        hideLoading();
        if (!StringUtils.isEmpty(message)) {
            showToast(message);
        }
        if (dialogType > 0) {
            showCheckDialog(dialogText, dialogType);
        }
        if (notify && loginListener != null) {
            loginListener.onFailed(message);
        }
    }

    /* --------------------- after-login checks --------------------- */

    /**
     * The dialog the login reply asks for, else its notice page; then the status poll, which asks
     * the backend (query) every Config.pollInterval ms for a dialog to show while a user is stored.
     */
    private void afterLogin(LoginResponse res) {
        if (res.dialogType > 0) {
            showCheckDialog(res.dialogText, res.dialogType);
        } else if (!StringUtils.isEmpty(res.authData.notice)) {
            new NoticeDialog(activity, res.authData.notice).show();
        }
        if (poller != null) {
            return;
        }
        final Activity host = activity;
        poller = new Thread(new Runnable() {
            @Override
            public void run() {
                while (poller == Thread.currentThread()) {
                    try {
                        Thread.sleep(Config.pollInterval > 0 ? Config.pollInterval : 60000);
                    } catch (InterruptedException e) {
                        return;
                    }
                    if (poller != Thread.currentThread() || Config.pollInterval <= 0 || limitDialogShowing
                            || StringUtils.isEmpty(SessionStore.getUserId(host))) {
                        continue;
                    }
                    final QueryResult result = ApiClient.getInstance(host).query(new QueryRequest());
                    if (result != null && result.dialogType > 0) {
                        host.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showCheckDialog(result.dialogText, result.dialogType);
                            }
                        });
                    }
                }
            }
        });
        poller.setDaemon(true);
        poller.start();
    }

    /** 101/102 are the server's messages (SdkDialogManager); other codes a limit screen (1-3). */
    private void showCheckDialog(String text, int type) {
        if (type == 101 || type == 102) {
            SdkDialogManager.getInstance().showDialog(activity, type, text);
        } else if (!limitDialogShowing) {
            limitDialogShowing = true;
            LoginDialog limit = new LoginDialog(activity, text, type);
            // closed by any button (real-name too): later checks may show again
            limit.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    limitDialogShowing = false;
                }
            });
            limit.show();
        }
    }

    /* --------------------- logout --------------------- */

    /** The session is already cleared (SdkManager2.logout): close what is left and tell the game. */
    public void logout(Activity activity) {
        this.activity = activity;
        closeScreen();
        hideLoading();
        floatBallShown = false;
        if (poller != null) {
            poller.interrupt();
            poller = null;
        }
        limitDialogShowing = false;
        if (logoutListener != null) {
            logoutListener.onSuccess();
        }
    }

    public void notifyLogoutFailed(String message) {
        if (logoutListener != null) {
            logoutListener.onFailed(message);
        }
    }

    /* --------------------- busy and messages --------------------- */

    public void showLoading() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loading == null) {
                    loading = new LoadingDialog(activity);
                }
                loading.show();
            }
        });
    }

    public void hideLoading() {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loading != null && loading.isShowing()) {
                    loading.dismiss();
                }
                loading = null;
            }
        });
    }

    public void dismissLoading() {
        hideLoading();
    }

    public void showProgress() {
        showLoading();
    }

    public void dismissProgress() {
        hideLoading();
    }

    public void showToast(final String message) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showMessage(String message) {
        showToast(message);
    }

    public void showError(String message) {
        showToast(message);
    }

    /* --------------------- handlers --------------------- */

    /** One login call with what it was started with (a captcha retry reuses them). */
    public static class PasswordLoginHandler extends AsyncCallback<LoginResponse> {
        public final LoginManager loginManager;
        public final String account;
        public final String passwd;
        public final String vcodeStr;
        public final LoginType loginType;
        public final String thirdToken;
        public final boolean isAutoLogin;
        private final ThirdUserInfo userInfo;
        private final CaptchaInfo captcha;

        PasswordLoginHandler(LoginManager loginManager, String account, String passwd, String vcodeStr,
                             LoginType loginType, String thirdToken, ThirdUserInfo userInfo, CaptchaInfo captcha,
                             boolean isAutoLogin) {
            this.loginManager = loginManager;
            this.account = account;
            this.passwd = passwd;
            this.vcodeStr = vcodeStr;
            this.loginType = loginType == null ? LoginType.SDK : loginType;
            this.thirdToken = thirdToken;
            this.userInfo = userInfo;
            this.captcha = captcha;
            this.isAutoLogin = isAutoLogin;
        }

        @Override
        public Activity getActivity() {
            return loginManager.activity;
        }

        @Override
        public LoginResponse doInBackground() {
            LoginRequest request = new LoginRequest(account, vcodeStr, loginType, thirdToken, passwd, ChannelType.SDK,
                    true, isAutoLogin);
            return ApiClient.getInstance(loginManager.activity).login(request, userInfo, captcha);
        }

        @Override
        public void onResult(LoginResponse result) {
            loginManager.onLoginReply(this, result);
        }
    }

    /** The phone-code request on show, for a captcha retry (sendCaptcha). */
    public static class VcodeLoginHandler {
        public final LoginManager loginManager;
        final VerifyCodeSender sender;
        final String phone;

        public VcodeLoginHandler(LoginManager loginManager, VerifyCodeSender sender, String phone) {
            this.loginManager = loginManager;
            this.sender = sender;
            this.phone = phone;
            loginManager.vcodeHandler = this;
        }
    }

    /** Where a third-party login's result comes back in (LoginRequestCallback). */
    public static class LoginRequestHandler {
        public final LoginManager loginManager;

        public LoginRequestHandler(LoginManager loginManager) {
            this.loginManager = loginManager;
        }
    }

    /** The owner of the real-name prompt a third-party login may raise (NoopConfirmListener). */
    public static class ThirdPartyLoginHandler {
        public final LoginManager loginManager;

        public ThirdPartyLoginHandler(LoginManager loginManager) {
            this.loginManager = loginManager;
        }
    }
}
