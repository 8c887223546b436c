/*
 * Runs a login through the API client, saves the account in the account store and reports the
 * outcome to the registered listener, along with any dialog or notice the server sends back. init
 * stores the activity and builds the account store. startLoginRequest then runs an AsyncCallback
 * and shows a waiting dialog, which onResult dismisses before it handles the response. A success
 * goes through notifyLoginSuccess, which starts a status poll on a single-thread executor; each
 * poll calls checkLoginStatus, which may show a server-requested dialog on the UI thread. While
 * loginDialogShown is true, the poll keeps sleeping but skips the check.
 */
package com.cyvalio.sdk.sub;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.common.views.MessageDialog;
import com.cyvalio.sdk.core.account.AccountManager;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.api.ClientInfo;
import com.cyvalio.sdk.core.config.Config;
import com.cyvalio.sdk.core.info.OrderRequest;
import com.cyvalio.sdk.core.info.SdkConfig;
import com.cyvalio.sdk.core.info.SessionStore;
import com.cyvalio.sdk.core.info.ThirdUserInfo;
import com.cyvalio.sdk.core.log.Logger;
import com.cyvalio.sdk.core.request.LoginExtra;
import com.cyvalio.sdk.core.request.LoginRequest;
import com.cyvalio.sdk.core.request.QueryRequest;
import com.cyvalio.sdk.core.response.LoginNotice;
import com.cyvalio.sdk.core.response.LoginResponse;
import com.cyvalio.sdk.core.response.QueryResult;
import com.cyvalio.sdk.core.type.ChannelType;
import com.cyvalio.sdk.core.type.LoginType;
import com.cyvalio.sdk.core.util.StringResolver;
import com.cyvalio.sdk.core.view.BaseView;
import com.cyvalio.sdk.core.view.ViewHost;
import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.floatball.FloatBall;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.listener.LogoutListener;
import com.cyvalio.sdk.login.views.LoginDialog;
import com.cyvalio.sdk.login.views.NoticeDialog;
import com.cyvalio.sdk.login.views.TermsDialog;
import com.cyvalio.sdk.thirdsdk.SdkDialogManager;
import com.cyvalio.sdk.thirdsdk.ThirdPartySdk;

import java.util.ArrayList;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class LoginManager implements View.OnClickListener,ViewHost {

    public static SessionStore sdkInfo = null;
    public static boolean autoLoginEnabled = true;
    /**
     * Set to false by notifyLoginSuccess.
     */
    public static boolean loginInProgress = true;
    public static final int DEFAULT_LOGIN_MODE = 1;
    public static boolean initialized = false;
    public static OrderRequest sessionRequest = null;

    private Activity activity = null;
    private AccountManager accountStore;

    public AsyncTask<Integer, Integer, Integer> asyncTask;
    public AsyncCallback<LoginResponse> loginCallback;
    public AsyncCallback<LoginNotice> checkCallback;
    /**
     * Filled by pushDialogToStack and emptied by popDialogFromStack; no code here shows or
     * dismisses the stacked dialogs.
     */
    private Stack<Dialog> dialogStack = new Stack<>();

    public ArrayList<AccountManager.LoginRecord> reportInfos = new ArrayList<AccountManager.LoginRecord>();
    public ArrayList<ClientInfo.ClientRecord> clientRecords = new ArrayList<ClientInfo.ClientRecord>();
    private LoginListener loginListener = null;
    private LogoutListener logoutListener = null;
    private Dialog waitingDialog = null;
    private MessageDialog baseDialog = null;
    private NoticeDialog welcomeView = null;
    private LoginDialog loginDialog = null;
    /**
     * Set when the notice is shown and never cleared here, so once it is true showWelcomeView
     * shows nothing more.
     */
    public boolean welcomeShown = false;
    public boolean paused = false;
    /**
     * Set whenever a login result or the poll shows a server dialog. While it is true, the poll
     * skips its query and checkLoginStatus shows no further dialog.
     */
    public boolean loginDialogShown = false;
    private TermsDialog loginView = null;
    private long lastActivityTime = 0;

    /**
     * A single worker thread, so status polls run one after another and never side by side.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /** The status poll of the latest login; a new login or a logout cancels it. */
    private Future<?> statusPoll;

    private static LoginManager instance;

    /**
     * Creates the singleton lazily. The method is synchronized, so two threads making the first
     * call still get the same instance.
     */
    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private LoginManager() {
        super();
    }



    /**
     * An exception thrown while starting the request is only logged. The caller gets no failure
     * signal, and the listener only hears about results that reach the callback.
     */
    public void init(Activity activity, String userId,LoginType loginType,String password,ThirdUserInfo thirdUserInfo,ChannelType channelType) {

        this.activity = activity;

        // accountStore is rebuilt from the new activity on every init.
        accountStore = new AccountManager(this.activity.getBaseContext());
        try {
            startLoginRequest(userId,loginType,password, thirdUserInfo,channelType);
        } catch (Exception e) {
            Logger.log("initac error." + e.getMessage());
        }

    }

    /**
     * These static accessors let the anonymous callback and poll classes read and write this
     * instance's private fields; setLoginDialog returns the dialog it stored.
     */
    public static LoginDialog getLoginDialog(LoginManager manager) {
        return manager.loginDialog;
    }

    public static LoginDialog setLoginDialog(LoginManager manager, LoginDialog loginDialog) {
        manager.loginDialog = loginDialog;
        return loginDialog;
    }

    public static Activity getActivity(LoginManager manager) {
        return manager.activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * The listener is told first, then any notice is prepared. If dialogCode > 0 the server dialog
     * takes precedence and the notice stays pending for showWelcomeView. Example: dialogCode 0
     * with a noticeUrl shows the notice at once; dialogCode 5 shows a LoginDialog and keeps the
     * notice for later.
     */
    public void notifyLoginSuccess(UserInfo userInfo, int channelCode, String noticeUrl, LoginExtra extra, String dialogContent, int dialogCode) {
        loginInProgress = false;
        if (loginListener != null){
            // The float ball is hidden only when the debug flag is set, channelCode is 101 and a
            // listener is registered.
            if (com.cyvalio.sdk.thirdsdk.ThirdPartySdk.debugEnabled && channelCode == 101){
                FloatBall.getInstance(activity).hide();
            }
            loginListener.onSuccess(userInfo);
        }else {
            Logger.debug("logincallback is null");
        }

        // With an empty noticeUrl, welcomeView keeps whatever notice an earlier login left.
        if (!StringUtils.isEmpty(noticeUrl)){
            welcomeView = new NoticeDialog(activity,noticeUrl);
        }

        if (dialogCode > 0){
            loginDialogShown = true;
            // codes 101 and 102 are shown by the third-party dialog manager
            if (dialogCode == 101 || dialogCode == 102){
                SdkDialogManager.getInstance().showDialog(activity, dialogCode, dialogContent);
            }else {
                loginDialog = new LoginDialog(activity, dialogContent, dialogCode);
                loginDialog.show();
            }
        }else {
            if (welcomeView != null){
                welcomeShown = true;
                welcomeView.show();
            }
        }

        // periodically re-checks the login status until a dialog has been shown
        if (statusPoll != null) {
            // cancel(true) interrupts the running poll, so its sleep throws and its loop returns.
            statusPoll.cancel(true);
        }
        statusPoll = executor.submit(new Runnable() {
            @Override
            public void run() {
                // The loop ends when it is interrupted. The executor has a single thread, so the
                // poll of a later login success starts once this one has been cancelled.
                while (true){
                    try {
                        long interval = Config.pollInterval;
                        // Example: a pollInterval of 30000 sleeps 30 s per round, while 0 or a
                        // negative value sleeps the 60000 ms default.
                        if (interval <= 0){
                            interval = 60 * 1000;
                        }
                        Thread.sleep(interval);
                    } catch (InterruptedException e) {
                        Logger.debug("stp error.",e.toString());
                        return;
                    }
                    // pollInterval is checked again here, so with a value of 0 the loop only
                    // sleeps 60 s each round and never queries.
                    if (!loginDialogShown && Config.pollInterval > 0){
                        runLoginCheck(LoginManager.this);
                    }
                }
            }
        });
        Logger.debug("LoginActivity Finished");
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setLogoutListener(LogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    /**
     * Any server dialog is shown before the listener is told. The float ball is shown only when a
     * listener is registered.
     */
    public void notifyLoginFailed(String msg, int channelCode,String dialogContent,int dialogCode) {
        if (dialogCode > 0){
            loginDialogShown = true;
            if (dialogCode == 101 || dialogCode == 102){
                SdkDialogManager.getInstance().showDialog(activity, dialogCode, dialogContent);
            }else {
                loginDialog = new LoginDialog(activity, dialogContent, dialogCode);
                loginDialog.show();
            }
        }
        if (loginListener != null){
            FloatBall.getInstance(activity).show();
            loginListener.onFailed(msg);
        } else {
            Logger.debug("logincallback is null");
        }


        Logger.debug("notifyLoginFailed  Finished");
    }

    public void notifyLogoutFailed(String msg) {
        if (logoutListener != null){
            logoutListener.onFailed(msg);
        }else {
            Logger.debug("logoutCallback is null");
        }
        Logger.debug("notifyLogoutFailed  Finished");
    }

    /**
     * Cancelling the poll first means no status check runs after the logout has been reported.
     */
    public void notifyLogoutSucceeded() {
        if (statusPoll != null) {
            statusPoll.cancel(true);
        }

        if (logoutListener != null){
            FloatBall.getInstance(activity).show();
            logoutListener.onSuccess();
        }else {
            Logger.debug("logoutCallback is null");
        }
        Logger.debug("notifyLogoutSucceeded  Finished");
    }



    /**
     * Shows the notice that notifyLoginSuccess deferred behind a server dialog, at most once.
     */
    public void showWelcomeView(){
        if (welcomeView != null && !welcomeShown){
            welcomeShown = true;
            welcomeView.show();
        }
    }

    /**
     * Unlike getInstance, this does not create the instance, so it returns null until getInstance
     * has run.
     */
    public static LoginManager getCurrentInstance() {
        return instance;
    }

    private void startLoginRequest(final String userId,final LoginType loginType,final String password,final ThirdUserInfo thirdUserInfo,final ChannelType channelType) {
        // Only the user id, login type, password and channel come from the caller; the other
        // arguments are fixed empty strings and flags.
        final LoginRequest request = new LoginRequest(userId,"", loginType,"",password,channelType,true,false);

        loginCallback = new AsyncCallback<LoginResponse>() {


            @Override
            public Activity getActivity() {
                return LoginManager.getActivity(LoginManager.this);
            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public LoginResponse doInBackground() {
                // Returns the client's response as it is, including null; onResult handles a null
                // as a network error.
                LoginResponse loginData = ApiClient.getClient(getActivity().getBaseContext()).login(request, thirdUserInfo,null);
                if (null != loginData) {
                    return loginData;
                }
                return null;
            }

            @Override
            public void onResult(LoginResponse loginResult) {
                // Dismissing first closes the waiting dialog whatever the outcome turns out to be.
                LoginManager.this.getCurrentInstance().cancelWaitingDialog();

                if (null != loginResult) {
                    switch (loginResult.resultCode) {
                        case 0: {
                            // The record is filled from values read back from the session store,
                            // together with the server's user id. contains decides whether it
                            // updates an existing entry or inserts a new one.
                            AccountManager.LoginRecord loginRecord = new AccountManager.LoginRecord();
                            loginRecord.status = 1;
                            loginRecord.account = userId;
                            loginRecord.refreshToken = SessionStore.getRefreshToken(getActivity().getBaseContext());
                            loginRecord.loginType = SessionStore.getLoginType(getActivity().getBaseContext());
                            loginRecord.source = ClientInfo.clientCode;
                            loginRecord.userId =  loginResult.authData.userId;
                            loginRecord.expireTime = SessionStore.getExpireTime(LoginManager.getActivity(LoginManager.this));
                            loginRecord.extra = password;
                            if (accountStore.contains(loginRecord)) {
                                accountStore.update(loginRecord);
                            } else {
                                accountStore.insert(loginRecord);
                            }
                            UserInfo userInfo = new UserInfo(SessionStore.getPhone(getActivity().getBaseContext()),SessionStore.getUserId(getActivity().getBaseContext()),loginResult.authData.userId,SessionStore.getAccessToken(getActivity().getBaseContext()));

                            // loginPending is cleared before the success is reported, so listeners
                            // see it already false.
                            SdkConfig.loginPending = false;
                            LoginManager.this.getCurrentInstance().notifyLoginSuccess(userInfo,loginResult.authData.channelCode,loginResult.authData.notice,loginResult.authData.extra,loginResult.dialogText,loginResult.dialogType);
                            break;
                        }
                        case -1:{
                            Logger.debug("login failed:" + loginResult.message);
                            // For resultCode -1, an empty or null message means neither the
                            // listener nor a toast is triggered.
                            if (loginResult.message != null && !"".equals(loginResult.message)){
                                LoginManager.this.getCurrentInstance().notifyLoginFailed(loginResult.message,loginResult.authData.channelCode,loginResult.dialogText,loginResult.dialogType);
                                LoginManager.this.getCurrentInstance().showToastMsg(loginResult.message);
                            }
                            break;
                        }
                        default: {
                            Logger.debug("login failed:" + loginResult.message);
                            // Other nonzero codes always notify the listener and show a toast only
                            // when the message is non-empty; both failure paths read channelCode
                            // from authData.
                            LoginManager.this.getCurrentInstance().notifyLoginFailed(loginResult.message,loginResult.authData.channelCode,loginResult.dialogText,loginResult.dialogType);
                            if (loginResult.message != null && !"".equals(loginResult.message)){
                                LoginManager.this.getCurrentInstance().showToastMsg(loginResult.message);

                            }
                            break;
                        }
                    }
                } else {
                    // A null response is treated as a network error: the listener is told and a
                    // toast is shown.
                    String message = StringResolver.getString(getActivity().getBaseContext(), ResUtil.getStringId(getActivity().getBaseContext(),"mqaw_netwrok_error"));
                    LoginManager.this.getCurrentInstance().notifyLoginFailed(message, 0, "", 0);
                    LoginManager.this.getCurrentInstance().showToastMsg(message);
                }

            }

        };

        // The callback is started first and the waiting dialog is shown afterwards.
        loginCallback.execute();
        LoginManager.this.getCurrentInstance().showWaitingDialog();
    }


    /**
     * A static entry point that the poll's runnable calls on the executor thread.
     */
    public static void runLoginCheck(LoginManager manager) {
        manager.checkLoginStatus();
    }


    private void checkLoginStatus() {
        // With no stored user id, the check returns without making a network call.
        if (StringUtils.isEmpty(SessionStore.getUserId(activity))){
            return;
        }
        // The query runs on the calling thread, which for the poll is the executor thread. Only
        // showing the dialog is moved to the UI thread.
        QueryResult queryResult = ApiClient.getClient(activity).query(new QueryRequest());
        if (queryResult != null && queryResult.dialogType > 0 && !loginDialogShown){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The flag is set on the UI thread before the dialog is shown, so polls that
                    // follow skip both the query and the dialog.
                    loginDialogShown = true;
                    if (queryResult.dialogType == 101 || queryResult.dialogType == 102){
                        SdkDialogManager.getInstance().showDialog(getActivity(LoginManager.this), queryResult.dialogType, queryResult.dialogText);
                    }else {
                        loginDialog = new LoginDialog(getActivity(LoginManager.this),queryResult.dialogText,queryResult.dialogType);
                        getLoginDialog(LoginManager.this).show();
                    }
                }
            });
        }
    }


    @Override
    public void onClick(View v) {

    }


    /**
     * Of the ViewHost methods, only the dialog-stack, waiting-dialog and toast methods act here;
     * the view-stack and title methods have empty bodies.
     */
    @Override
    public void pushViewToStack(BaseView view) {

    }

    @Override
    public void popViewFromStack() {

    }

    @Override
    public void popViewFromStackWithUpdatedContent() {

    }


    @Override
    public void pushDialogToStack(Dialog dialog) {
        dialogStack.push(dialog);
    }

    @Override
    public void popDialogFromStack() {
        // Popping an empty stack is a no-op rather than an EmptyStackException.
        if (dialogStack.size() > 0){
            dialogStack.pop();
        }
    }

    @Override
    public void setTitleDesc(int id, String desc) {

    }

    @Override
    public void setTitleStep1Content(String content) {

    }

    @Override
    public void setTitleStep2Content(String content) {

    }

    @Override
    public void showLogoBar(int visibility) {

    }

    @Override
    public void showTitleBar(boolean show) {

    }

    @Override
    public void showTitleSteps(int step, int total) {

    }


    @Override
    public void showWaitingDialog() {

        // Any earlier waiting dialog is dismissed first, so repeated calls leave at most one open.
        cancelWaitingDialog();

        LayoutInflater inflater = LayoutInflater.from(activity.getBaseContext());
        // The layout, ids, animation and style are looked up by name through ResUtil at run time.
        View v = inflater.inflate(ResUtil.getLayoutId(activity, "mqaw_waiting_dialog"), null);

        LinearLayout layout = (LinearLayout) v.findViewById(
                ResUtil.getId(activity, "mqaw_waiting_dialog_layout"));
        ImageView spaceshipImage = (ImageView) v
                .findViewById(ResUtil.getId(activity, "mqaw_waiting_img"));

        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                activity, ResUtil.getAnimId(activity, "mqaw_waiting_anim"));
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);

        waitingDialog = new Dialog(activity,
                ResUtil.getStyleId(activity,"mqaw_waiting_dialog"));
        // Touching outside does not close the dialog, but setCancelable(true) still lets the back
        // key cancel it.
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        waitingDialog.setCancelable(true);
        waitingDialog.show();
    }

    @Override
    public void cancelWaitingDialog() {
        if(waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }

        // The field is cleared even if the dialog was not showing, so a later call starts fresh.
        waitingDialog = null;
    }

    @Override
    public void showToastMsg(final String message) {
        if (null == activity) {
            return;
        }
        // Posting to the UI thread lets this be called from any thread, including the poll's
        // thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
