/*
 * Runs an SDK login for a host activity. init stores the activity, creates the account store and
 * starts an asynchronous login while a waiting dialog spins. The result is saved as a login record
 * and passed to the registered LoginListener through onLoginSuccess or notifyLoginFailed. Either
 * of these may also open a notice, a limit dialog or a third-party dialog, chosen by dialog type.
 * After a success, a loop on a single-thread executor keeps querying the server for a pending
 * dialog until one is shown; the next login or a logout cancels it. The shared instance is reached
 * through getInstance or peekInstance.
 */
package com.cyvalio.sdk.login;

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
import com.cyvalio.sdk.core.account.ClientRegistry;
import com.cyvalio.sdk.core.config.Config;
import com.cyvalio.sdk.core.info.OrderRequest;
import com.cyvalio.sdk.core.info.SdkConfig;
import com.cyvalio.sdk.core.info.SessionStore;
import com.cyvalio.sdk.core.info.ThirdUserInfo;
import com.cyvalio.sdk.core.log.Logger;
import com.cyvalio.sdk.core.request.LoginExtra;
import com.cyvalio.sdk.core.request.LoginRequest;
import com.cyvalio.sdk.core.request.QueryRequest;
import com.cyvalio.sdk.core.util.StringResolver;
import com.cyvalio.sdk.core.response.LoginNotice;
import com.cyvalio.sdk.core.response.LoginResponse;
import com.cyvalio.sdk.core.response.QueryResult;
import com.cyvalio.sdk.core.type.ChannelType;
import com.cyvalio.sdk.core.type.LoginType;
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

/**
 * Shared host for the login flow. Of its ViewHost methods, only the dialog stack, the toast and
 * the waiting dialog do anything; the view, title and logo methods are empty.
 */
public class LoginManager2 implements View.OnClickListener,
		ViewHost {

	private static LoginManager2 _instance = null;
	private Activity _activity=null;

	public static SessionStore _deviceInfo=null;
	private AccountManager _accountManager;
	public static OrderRequest _sessionInfo=null;
	private LoginManager2(){};
	public static boolean _initialized = false;


	public AsyncCallback<LoginResponse> _loginCallback;
	public AsyncCallback<LoginNotice> _logoutCallback;
	public AsyncTask<Integer, Integer, Integer> _checkVersionTask;

	public static final int RESULT_OK = 1;

	public ArrayList<AccountManager.LoginRecord> _loginRecords = new ArrayList<AccountManager.LoginRecord>();
	public ArrayList<ClientRegistry.ClientRecord> _clientRecords = new ArrayList<ClientRegistry.ClientRecord>();
	private LoginListener loginListener = null;
	private LogoutListener logoutListener = null;
	/**
	 * Dialogs registered through pushDialogToStack, kept last in first out.
	 */
	private Stack<Dialog> _dialogStack = new Stack<>();
	private Dialog _waitingDialog=null;
	private MessageDialog _versionNoticeDialog = null;
	private NoticeDialog _noticeDialog=null;
	private LoginDialog _limitDialog=null;
	/**
	 * Set once the notice dialog has been displayed, so showNotice shows it at most once.
	 */
	public boolean noticeShown = false;
	public static boolean autoLoginEnabled = true;
	public static boolean firstLoginPending = true;
	public boolean pendingFlag = false;
	/**
	 * True once any server-chosen dialog has been shown; from then on the status poll no longer
	 * queries or shows another.
	 */
	public boolean loginHandled = false;
	private TermsDialog _aboutDialog = null;
	private long lastHeartbeat = 0;
	/**
	 * Runs the status poll; with one thread, a newly submitted poll starts only after the
	 * cancelled one has returned.
	 */
	private ExecutorService executorService = Executors.newSingleThreadExecutor();
	/**
	 * Handle of the current poll, kept so a later login or a logout can interrupt it.
	 */
	private Future<?> statusPoll;

	/**
	 * Creates the shared instance on first use; synchronized so two concurrent first calls cannot
	 * create two.
	 */
	public static synchronized LoginManager2 getInstance() {
		if (_instance == null) {
			_instance = new LoginManager2();
		}
		return _instance;
	}

	/**
	 * Returns the shared instance without creating it, so it is null before the first getInstance
	 * call.
	 */
	public static LoginManager2 peekInstance() {
		return _instance;
	}

	public void setActivity(Activity activity){
		this._activity = activity;

	}
	/**
	 * Stores the activity and builds the AccountManager that the login result is saved into, then
	 * starts the login. An exception thrown while starting it is only logged, so the listener
	 * hears nothing in that case.
	 */
	public void init(Activity activity, String userAccount, LoginType loginType, String password, ThirdUserInfo userInfo) {
		_activity = activity;
		this._accountManager = new AccountManager(this._activity.getBaseContext());

		try
		{
			this.login(userAccount, loginType, password, userInfo);
		}
		catch (Exception e){
			Logger.error("initac error."+ e.getMessage());
		}
	}


	/**
	 * Starts the login request in the background and shows the waiting dialog; the outcome reaches
	 * the listeners only through onResult.
	 */
	private void login(final String userAccount, final LoginType loginType, final String password, final ThirdUserInfo userInfo){

		// The account, type and password come from the caller with channel SDK; the remaining
		// request fields are fixed here.
		final LoginRequest loginRequest = new LoginRequest(userAccount, "", loginType, "", password, ChannelType.SDK, true, false);


		_loginCallback = new AsyncCallback<LoginResponse>() {
			@Override
			public LoginResponse doInBackground() {
				// Network call made in the background; a null return is handled below as a network
				// failure.
				return  ApiClient.getInstance(LoginManager2.this._activity.getBaseContext()).login(loginRequest, userInfo,null);
			}

			@Override
			public void onResult(LoginResponse result) {
				// The waiting dialog is closed first, whatever the outcome.
				LoginManager2.peekInstance().cancelWaitingDialog();

				if(result != null) {
					//success
					if (result.code == 0){
						AccountManager.LoginRecord record = new AccountManager.LoginRecord();
						// A successful login is saved with status 1, taking refresh token, login
						// type and expiry from SessionStore and the client id from ClientRegistry.
						record.status = 1;
						record.account = userAccount;
						record.refreshToken=SessionStore.getRefreshToken(LoginManager2.this._activity.getBaseContext());
						record.loginType=SessionStore.getLoginType(LoginManager2.this._activity.getBaseContext());
						record.clientId= ClientRegistry.clientId;
						record.userId=result.authData.userId;
						record.expireTime = SessionStore.getExpireTime(LoginManager2.this._activity);
						// A 32-character token is stored as the token; a shorter one is stored as the phone
						if (loginType != null && loginType.equals(LoginType.MOBILE)) {
							// A token longer than 32 characters, or an empty one, leaves both
							// lastLoginPhone and token unset. Example: an 11-character token
							// becomes lastLoginPhone with an empty token.
							if (!StringUtils.isEmpty(result.authData.token)&& result.authData.token.length()==32) {
								record.lastLoginPhone = Config.mobileAccountName;
								record.token = result.authData.token;
							}else {
								if (!StringUtils.isEmpty(result.authData.token)&& result.authData.token.length()<32){
									record.lastLoginPhone = result.authData.token;
									record.token = "";
								}

							}
						}
						// Updates the stored record when the store reports a match, otherwise
						// inserts it.
						if (_accountManager.contains(record)) {
							_accountManager.update(record);
						} else {
							_accountManager.insert(record);
						}

						UserInfo accountInfo=new UserInfo(SessionStore.getPhone(LoginManager2.this._activity.getBaseContext()),SessionStore.getUserId(LoginManager2.this._activity.getBaseContext()),result.authData.userId,SessionStore.getAccessToken(LoginManager2.this._activity.getBaseContext()));

						// Clears the SDK-wide pending flag before any callback runs.
						SdkConfig.loginPending = false;

						// 登录回调

						LoginManager2.peekInstance().onLoginSuccess(accountInfo, result.authData.channelCode, result.authData.notice, result.authData.extra, result.dialogText, result.dialogType);

					} else {
						// With code -1 and an empty message it returns before the listener is
						// told. Any other non-zero code always notifies the listener, and an empty
						// message only skips the toast.
						if(result.code == -1) {
							Logger.log("login failed:" + result.message);
							if (result.message == null || ("").equals(result.message)) {
								return;
							}
							LoginManager2.peekInstance().notifyLoginFailed(result.message, result.authData.channelCode, result.dialogText, result.dialogType);
							LoginManager2.peekInstance().showToastMsg(result.message);
						} else {
							Logger.log("login failed:" + result.message);
							LoginManager2.peekInstance().notifyLoginFailed(result.message, result.authData.channelCode, result.dialogText, result.dialogType);
							if (result.message == null || ("").equals(result.message)) {
								return;
							}
							LoginManager2.peekInstance().showToastMsg(result.message);
						}
					}
				} else {
					// A null result means the request itself failed: the listener is told and a toast
					// is shown.
					String message = StringResolver.getString(LoginManager2.this._activity.getBaseContext(), ResUtil.getStringId(LoginManager2.this._activity.getBaseContext(), "mqaw_netwrok_error"));
					// channelCode 0 and dialogSource 0 are passed, so notifyLoginFailed opens no
					// dialog.
					LoginManager2.peekInstance().notifyLoginFailed(message, 0, "", 0);
					LoginManager2.peekInstance().showToastMsg(message);
				}
			}

			@Override
			public Activity getActivity() {
				return LoginManager2.this._activity;
			}

			@Override
			public void onPreExecute() {

			}
		};
		// Starts the background work, then opens the waiting dialog from the calling thread.
		_loginCallback.execute();
		_instance.showWaitingDialog();
	}

	/**
	 * Completes a successful login: informs the listener, then shows at most one popup, with a
	 * server-chosen dialog taking precedence over the notice, and restarts the status poll.
	 */
	public void onLoginSuccess(final UserInfo accountInfo, final int channelCode, final String notice, final LoginExtra extra, final String dialogContent, final int dialogSource) {
		firstLoginPending = false;
		if(loginListener != null) {
			// The float ball is shown only in debug mode for channel 101, and only when a listener
			// is set.
			if (ThirdPartySdk.debugEnabled && channelCode == 101) {
				FloatBall.getInstance(_activity).show();
			}

			loginListener.onSuccess(accountInfo);
		} else {
			Logger.log("logincallback is null");
		}
		// The notice dialog is built whenever a notice is given, even if it is not shown now, so
		// showNotice can display it later.
		if (!StringUtils.isEmpty(notice)){
			_noticeDialog = new NoticeDialog(_activity, notice);
		}
		// Types 101 and 102 go to SdkDialogManager, and any other positive type opens a
		// LoginDialog; setting loginHandled keeps the poll from showing another.
		if (dialogSource > 0) {
			loginHandled = true;
			if(dialogSource == 101 || dialogSource == 102) {
				SdkDialogManager.getInstance().showDialog(_activity, dialogSource, dialogContent);
			} else {
				_limitDialog = new LoginDialog(_activity, dialogContent, dialogSource);
				_limitDialog.show();
			}
		} else {
			// With no server dialog, the notice is shown at once and marked as shown.
			if (_noticeDialog != null) {
				noticeShown = true;
				_noticeDialog.show();
			}
		}
		// Polls for pending dialogs at the configured interval until one has been handled; a new
		// login or a logout cancels the poll running before it
		if (statusPoll != null) {
			statusPoll.cancel(true);
		}
		statusPoll = executorService.submit(new Runnable() {
			@Override
			public void run() {
				// The loop runs until it is interrupted. It sleeps pollInterval milliseconds, or
				// 60000 when pollInterval is 0 or below, yet queries only while pollInterval is
				// positive and nothing has been handled.
				while (true) {
					try {
						// Read on every pass, so a changed value takes effect. Example: 30000
						// sleeps 30 s and then queries; 0 sleeps 60 s and skips the query,
						// checking again each minute.
						long interval = Config.pollInterval;
						if (interval <= 0) {
							interval = 60000;
						}
						Thread.sleep(interval);
					} catch (InterruptedException e) {
						// cancel(true) interrupts this thread; an interrupt during sleep ends the
						// loop here.
						Logger.log("stp error.", e.toString());
						return;
					}
					if (!loginHandled && Config.pollInterval > 0) {
						checkPendingVerification();
					}
				}
			}
		});
		Logger.log("LoginActivity Finished");
	}


	public void setLoginListener(LoginListener callback) {
		this.loginListener = callback;
	}
	public void setLogoutListener(LogoutListener callback) {
		this.logoutListener = callback;
	}

	/**
	 * Reports a failed login. A server-chosen dialog opens first; then, only when a listener is
	 * set, the float ball is hidden and the listener informed.
	 */
	public void notifyLoginFailed(String errorMsg, int channelCode, final String dialogContent, final int dialogSource) {
		if (dialogSource > 0) {
			loginHandled = true;
			if(dialogSource == 101 || dialogSource == 102) {
				SdkDialogManager.getInstance().showDialog(_activity, dialogSource, dialogContent);
			} else {
				_limitDialog = new LoginDialog(_activity, dialogContent, dialogSource);
				_limitDialog.show();
			}
		}
		if(loginListener != null) {
			FloatBall.getInstance(_activity).hide();
			loginListener.onFailed(errorMsg);
		} else {
			Logger.log("logincallback is null");
		}
		Logger.log("notifyLoginFailed  Finished");
	}

	/**
	 * Runs on the poll thread. It skips when no user id is stored, otherwise it queries the server
	 * synchronously.
	 */
	private void checkPendingVerification(){
		if (StringUtils.isEmpty(SessionStore.getUserId(_activity))) {
			return;
		}
		final QueryResult result = ApiClient.getInstance(_activity).query(new QueryRequest());
		// loginHandled is checked here and set on the UI thread where the dialog is shown, using
		// the same type split as onLoginSuccess.
		if (result != null && result.dialogType > 0 && !loginHandled) {
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loginHandled = true;
					if(result.dialogType == 101 || result.dialogType == 102) {
						SdkDialogManager.getInstance().showDialog(_activity, result.dialogType, result.dialogText);
					} else {
						_limitDialog = new LoginDialog(_activity, result.dialogText, result.dialogType);
						_limitDialog.show();
					}
				}
			});
		}
	}

	public Activity getActivity() {
		return _activity;
	}

	@Override
	public void popViewFromStack() {
	}

	@Override
	public void showTitleBar(boolean visible) {

	}

	@Override
	public void popViewFromStackWithUpdatedContent() {
	}

	@Override
	public void pushViewToStack(BaseView view) {
	}

	@Override
	public void pushDialogToStack(Dialog dialog) {
		_dialogStack.push(dialog);
	}

	@Override
	public void popDialogFromStack() {
		// Popping an empty stack is ignored instead of throwing EmptyStackException.
		if(_dialogStack.size()>0) {
			_dialogStack.pop();
	}


	}

	@Override
	public void showLogoBar(int barType) {

	}

	@Override
	public void showTitleSteps(int total, int step) {
		
	}

	@Override
	public void setTitleStep1Content(String stepContent) {
		
	}

	@Override
	public void setTitleStep2Content(String stepContent) {

	}

	@Override
	public void setTitleDesc(int barType, String desText){

	}

	@Override
	public void showToastMsg(final String message) {
		// Without an activity the message is dropped.
		if (_activity == null) {
			return;
		}
		// Posted to the UI thread, so background callers such as the login callback can use it.
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Shows the notice kept by onLoginSuccess if it has not been shown yet; does nothing when no
	 * notice was received.
	 */
	public void showNotice() {
		if (_noticeDialog != null && !noticeShown) {
			noticeShown = true;
			_noticeDialog.show();
		}
	}
	@Override
	public void showWaitingDialog() {
		// Dismisses any earlier waiting dialog first, so only the newest one is referenced.
		cancelWaitingDialog();
		LayoutInflater inflater = LayoutInflater.from(_activity.getBaseContext());
		View view = inflater.inflate(ResUtil.getLayoutId(_activity, "mqaw_waiting_dialog"), null);
		LinearLayout layout = (LinearLayout) view.findViewById(ResUtil.getId(_activity, "mqaw_waiting_dialog_layout"));
		ImageView imageView = (ImageView) view.findViewById(ResUtil.getId(_activity, "mqaw_waiting_img"));
		Animation animation = AnimationUtils.loadAnimation(_activity, ResUtil.getAnimId(_activity, "mqaw_waiting_anim"));
		imageView.startAnimation(animation);
		// Only the inner layout becomes the dialog content. The back key can cancel the dialog,
		// but a touch outside cannot.
		_waitingDialog = new Dialog(_activity, ResUtil.getStyleId(_activity, "mqaw_waiting_dialog"));
		_waitingDialog.setCanceledOnTouchOutside(false);
		_waitingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		_waitingDialog.setCancelable(true);
		_waitingDialog.show();
	}

	@Override
	public void cancelWaitingDialog() {
		// Can be called repeatedly; the reference is cleared even when the dialog was not showing.
		if(_waitingDialog != null && _waitingDialog.isShowing()){
			_waitingDialog.dismiss();
		}
		_waitingDialog = null;
	}

	/**
	 * Stops the status poll before informing the listener, so no server dialog is queried after
	 * logout. The float ball is hidden only when a listener is set.
	 */
	public void notifyLogoutSucceeded() {
		if (statusPoll != null) {
			statusPoll.cancel(true);
		}
		if(logoutListener != null) {
			FloatBall.getInstance(_activity).hide();
			logoutListener.onSuccess();
		} else {
			Logger.log("logoutCallback is null");
		}
		Logger.log("notifyLogoutSucceeded  Finished");
	}

	/**
	 * Unlike notifyLogoutSucceeded, it leaves the status poll running and the float ball as it is.
	 */
	public void notifyLogoutFailed(String errorMsg) {
		if(logoutListener != null) {
			logoutListener.onFailed(errorMsg);
		} else {
			Logger.log("logoutCallback is null");
		}
		Logger.log("notifyLogoutFailed  Finished");
	}

	@Override
	public void onClick(View v) {

	}

}
