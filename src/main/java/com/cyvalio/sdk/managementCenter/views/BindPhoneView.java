/*
 * Shows the screen for binding a phone number to the signed-in account, or a plain "already bound"
 * message when built with a bound phone. Taps arrive in onClick: the get-code button validates the
 * account and phone and hands them to VerifyCodeSender, and the submit button runs submitBind.
 * submitBind validates all three fields and runs an AsyncCallback that calls ApiClient.bindPhone
 * off the UI thread. Its result either finishes the activity through its static bind callback or
 * replaces this view with a BindResultView on the ViewHost stack. The handler rewrites the
 * get-code button text from countdown messages.
 */
package com.cyvalio.sdk.managementCenter.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.captcha.VerifyCodeSender;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.account.InputValidator;
import com.cyvalio.sdk.core.type.LoginType;
import com.cyvalio.sdk.core.dialog.BindResultView;
import com.cyvalio.sdk.core.model.CombinedInfo;
import com.cyvalio.sdk.core.info.AccountInfo;
import com.cyvalio.sdk.core.info.SessionStore;
import com.cyvalio.sdk.core.util.ChannelUtil;
import com.cyvalio.sdk.core.util.StringResolver;
import com.cyvalio.sdk.core.view.BaseView;
import com.cyvalio.sdk.core.view.ViewHost;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;

@SuppressLint("NewApi")
public class BindPhoneView extends BaseView {
	public EditText usernameEdit;
	public EditText phoneEdit;
	public EditText codeEdit;
	public EditText extraEdit;
	public ImageView userIcon;
	public ImageView phoneIcon;
	public ImageView codeIcon;
	public Button submitButton, getCodeButton;
	public ViewHost viewStack;
	/**
	 * Holds the bind request started by the latest submit, so onCancelled can cancel it; it stays
	 * null until the first submit.
	 */
	public AsyncCallback<AccountInfo> bindListener = null;
	public AsyncTask<String, Integer, Integer> countdownTask = null;
	public ManagementCenterActivity activity = null;
	public final static int MSG_UPDATE_COUNTDOWN = 753951;
	private static final int COUNTDOWN_SECONDS = 60;
	public Context context;
	/**
	 * Each MSG_UPDATE_COUNTDOWN message carries the remaining seconds as its obj; "0" restores the
	 * button, and any other value becomes the button text, e.g. obj 42 gives "42" followed by the
	 * "again" string. Other message codes go to the default Handler handling.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (what == MSG_UPDATE_COUNTDOWN) {
				String number = msg.obj.toString();
				// The match is on the text "0", so a message obj must stringify to exactly "0" to
				// end the countdown.
				if ("0".equals(number)) {
					resetGetCodeButton();
				} else {
					if (getCodeButton != null) {
						getCodeButton.setText(number + StringResolver.getString(getContext(), ResUtil.getStringId(context, "mqaw_get_vcode_again")));
					}
				}
			} else {
				super.handleMessage(msg);
			}
		}
	};
	/**
	 * When true, initViews shows the change-bind notice with maskedPhone put into its text.
	 */
	public boolean isChangeBind = false;
	public String phone, maskedPhone;
	public LinearLayout changeBindLayout;
	public TextView changeBindHint;
	/**
	 * Only set by the already-bound constructor; showAlreadyBound puts it into the message text.
	 */
	private String boundPhone = "";
	private TextView alreadyBindedMsg = null;
	/**
	 * Static, so it is shared by every instance and reflects whichever BindPhoneView was attached
	 * or detached last.
	 */
	public static boolean isWindowDetached;

	public BindPhoneView(Context context, ViewHost viewStack) {
		super(context, ResUtil.getLayoutId(context, "mqaw_bind_phone_view"));
		this.context = context;
		this.viewStack = viewStack;
		// The cast needs the host to be a ManagementCenterActivity; any other ViewHost throws
		// ClassCastException here.
		this.activity = (ManagementCenterActivity) viewStack;
		this.isChangeBind = false;
		initViews();
	}

	public BindPhoneView(Context context, ViewHost viewStack, boolean isChangeBind, String phone, String maskedPhone) {
		super(context, ResUtil.getLayoutId(context, "mqaw_bind_phone_view"));
		this.context = context;
		this.viewStack = viewStack;
		this.activity = (ManagementCenterActivity) viewStack;
		this.isChangeBind = isChangeBind;
		this.phone = phone;
		this.maskedPhone = maskedPhone;
		initViews();
	}

	/**
	 * Uses the "done" layout and calls showAlreadyBound instead of initViews, so the input, button
	 * and icon fields stay null for this instance.
	 */
	public BindPhoneView(Context context, ViewHost viewStack, String boundPhone) {
		super(context, ResUtil.getLayoutId(context, "mqaw_bind_phone_view_done"));
		this.context = context;
		this.viewStack = viewStack;
		this.activity = (ManagementCenterActivity) viewStack;
		this.isChangeBind = false;
		this.boundPhone = boundPhone;
		showAlreadyBound();
	}

	/**
	 * Puts the button in its waiting look: disabled, selected, and labelled with the full 60
	 * seconds.
	 */
	private void startCountdown() {
		getCodeButton.setEnabled(false);
		getCodeButton.setSelected(true);
		getCodeButton.setText(COUNTDOWN_SECONDS + StringResolver.getString(getContext(), ResUtil.getStringId(context, "mqaw_get_vcode_again")));
	}

	/**
	 * Undoes startCountdown: enables the button, clears its selected state and restores the normal
	 * send-code label.
	 */
	private void resetGetCodeButton() {
		getCodeButton.setEnabled(true);
		getCodeButton.setSelected(false);
		getCodeButton.setText(StringResolver.getString(getContext(), ResUtil.getStringId(context, "mqaw_vcode_submit_bt")));
	}

	private void showAlreadyBound() {
		alreadyBindedMsg = (TextView) findViewById(ResUtil.getId(this.context, "mqaw_already_binded_dis_msg"));
		String content = StringResolver.getString(context, ResUtil.getStringId(context, "mqaw_already_finish_binding_phone"));
		// String.replace swaps every "x" in the resource text for the bound phone, not just the
		// first one.
		content = content.replace("x", boundPhone);
		alreadyBindedMsg.setText(content);
	}

	private void initViews() {
		submitButton = (Button) findViewById(ResUtil.getId(context, "mqaw_bind_submit_btn"));
		submitButton.setOnClickListener(this);
		getCodeButton = (Button) findViewById(ResUtil.getId(context, "mqaw_get_verfiy_code_bt"));
		getCodeButton.setOnClickListener(this);
		getCodeButton.setEnabled(true);
		getCodeButton.setSelected(false);
		usernameEdit = (EditText) findViewById(ResUtil.getId(context, "mqaw_bind_username_et"));
		// The account field is filled from the session and locked, so checkAccount in submitBind
		// and onClick always sees the stored user id.
		usernameEdit.setText(SessionStore.getUserId(context));
		usernameEdit.setEnabled(false);
		userIcon = (ImageView) findViewById(ResUtil.getId(context, "mqaw_bind_user_img"));
		userIcon.setSelected(true);
		phoneIcon = (ImageView) findViewById(ResUtil.getId(context, "mqaw_bind_phone_img"));
		phoneEdit = (EditText) findViewById(ResUtil.getId(context, "mqaw_bind_phonenumber_et"));
		// Each input's icon shows the selected look only while that input has focus.
		phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					phoneIcon.setSelected(true);
				} else {
					phoneIcon.setSelected(false);
				}
			}
		});
		codeIcon = (ImageView) findViewById(ResUtil.getId(context, "mqaw_bind_vcode_img"));
		codeEdit = (EditText) findViewById(ResUtil.getId(context, "mqaw_bind_code_et"));
		codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					codeIcon.setSelected(true);
				} else {
					codeIcon.setSelected(false);
				}
			}
		});

		this.changeBindHint = (TextView) findViewById(ResUtil.getId(context, "mqaw_change_bind_dis_msg"));
		this.changeBindLayout = (LinearLayout) findViewById(ResUtil.getId(context, "mqaw_change_bind_dis_layout"));
		// maskedPhone is only set by the change-bind constructor, so this branch needs that
		// constructor.
		if (isChangeBind) {
			changeBindLayout.setVisibility(View.VISIBLE);
			String changeBindTxt = StringResolver.getString(getContext(), ResUtil.getStringId(context, "mqaw_change_bind_info"));
			changeBindTxt = changeBindTxt.replace("x", maskedPhone);
			changeBindHint.setText(changeBindTxt);
		} else {
			changeBindLayout.setVisibility(View.GONE);
		}

		// IME_FLAG_NO_EXTRACT_UI keeps the keyboard from opening its full-screen edit box, so the
		// fields stay visible in landscape.
		this.usernameEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		this.phoneEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		this.codeEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
	}

	@Override
	public void onCancelled(boolean fromUser) {
		if (this.bindListener != null) {
			this.bindListener.cancel(fromUser);
		}
		viewStack.cancelWaitingDialog();
	}

	@Override
	public void onAttachedToWindow() {
		// Sets the shared flag and shows the host title bar with the bind title;
		// onDetachedFromWindow undoes both.
		isWindowDetached = false;
		viewStack.showTitleBar(true);
		viewStack.setTitleDesc(View.VISIBLE, StringResolver.getString(getContext(), ResUtil.getStringId(context, "mqaw_bind_title")));
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		isWindowDetached = true;
		viewStack.showTitleBar(false);
		viewStack.setTitleDesc(View.GONE, "");
		super.onDetachedFromWindow();
	}

	private void submitBind() {
		// The checks run in a fixed order (account, then phone, then code), and only the first
		// failure is shown before returning.
		String username = usernameEdit.getText().toString().trim();
		String check = InputValidator.checkAccount(LoginType.SDK, username, getContext(), null);
		if (!check.equals(InputValidator.SUCCESS)) {
			viewStack.showToastMsg(check);
			return;
		}
		// This local phone hides the field of the same name; the request uses the typed number,
		// not the one given to the change-bind constructor.
		String phone = phoneEdit.getText().toString().trim();
		check = InputValidator.checkPhone(phone, getContext());
		if (!check.equals(InputValidator.SUCCESS)) {
			viewStack.showToastMsg(check);
			return;
		}
		String code = codeEdit.getText().toString().trim();
		check = InputValidator.checkCode(code, getContext());
		if (!check.equals(InputValidator.SUCCESS)) {
			viewStack.showToastMsg(check);
			return;
		}
		// doInBackground does the network call, and onResult runs with its return value on the UI
		// thread.
		bindListener = new AsyncCallback<AccountInfo>() {
			@Override
			public void onPreExecute() {

			}

			@Override
			public void onResult(AccountInfo result) {
				// The dialog is closed before any branch, so it closes on success, on a server
				// error and on a null result alike.
				viewStack.cancelWaitingDialog();
				if (result != null) {
					// The cast needs ApiClient.bindPhone to return a CombinedInfo, which
					// doInBackground's return type ensures.
					CombinedInfo cinfo = (CombinedInfo) result;
					// A code of 0 means the bind succeeded; any other code only shows the server's
					// errorMessage, and only when it is not empty.
					if (cinfo.code == 0) {
						if (countdownTask != null) {
							countdownTask.cancel(true);
						}
						// The static flag marks an activity that was opened just for binding; it
						// then closes instead of going back to an earlier view.
						if (ManagementCenterActivity.isOpenedForBindPhone) {
							// 直接调用绑定手机的接口
							activity.showToastMsg(StringResolver.getString(context, ResUtil.getStringId(context, "mqaw_directly_bind_phone_done")));
							if (ManagementCenterActivity.bindCallback != null) {
								String refreshToken = SessionStore.getRefreshToken(context);
								String uid = SessionStore.getUserId(context).trim();
								String uName = SessionStore.getUserName(context).trim();
								// Reports status 0 together with the stored refresh token, user id
								// and user name, then finishes the activity; with no callback set,
								// the activity just goes back.
								ManagementCenterActivity.bindCallback.callback(0, refreshToken, uid, uName);
								activity.finish();
							} else {
								activity.onBackPressed();
							}
						} else {
							// The bind view is popped before the result view is pushed, so Back
							// from the result view does not return to this form.
							viewStack.popViewFromStack();
							viewStack.pushViewToStack(new BindResultView(getContext(), viewStack, StringResolver.getString(getContext(), ResUtil.getStringId(context, "mqaw_bind_success_title")), username, phone));
						}
					} else {
						if (cinfo.errorMessage != null && !"".equals(cinfo.errorMessage)) {
							viewStack.showToastMsg(cinfo.errorMessage);
						}
					}
				} else {
					viewStack.showToastMsg(StringResolver.getString(getContext(), ResUtil.getStringId(context, "mqaw_netwrok_error")));
				}
			}

			@Override
			public CombinedInfo doInBackground() {
				ApiClient client = ApiClient.getInstance(getContext());
				// The request uses the MOBILE login type value and the fixed isBind value 1, with
				// the fields checked above.
				LoginType type = LoginType.MOBILE;
				int isBind = 1;
				return client.bindPhone(username, phone, code, isBind, type.getValue(), null);
			}

			@Override
			public Activity getActivity() {
				return activity;
			}
		};
		// The request is started first and the waiting dialog shown right after; onResult and
		// onCancelled both close it.
		bindListener.execute();
		viewStack.showWaitingDialog();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResUtil.getId(context, "mqaw_bind_submit_btn")) {
			// When ChannelUtil reports no network, the tap does nothing in this method.
			if (ChannelUtil.isNetworkAvailable()) {
				submitBind();
			}
		} else if (id == ResUtil.getId(context, "mqaw_get_verfiy_code_bt")) {
			if (ChannelUtil.isNetworkAvailable()) {
				// 用户名校验
				String account = usernameEdit.getText().toString().trim();
				String check = InputValidator.checkAccount(LoginType.SDK, account, getContext(), null);
				if (check.equals(InputValidator.SUCCESS)) {
					// 手机号校验
					String phone = phoneEdit.getText().toString().trim();
					check = InputValidator.checkPhone(phone, getContext());
					if (check.equals(InputValidator.SUCCESS)) {
						// 检验通过，发送验证码
						VerifyCodeSender vcs = new VerifyCodeSender();
						// The get-code button is passed along, so VerifyCodeSender can drive it
						// while the code is sent; "1" is passed on as is.
						vcs.sendVerifyCode(activity, account, phone, "1", getCodeButton);

					} else {
						// 手机号验证不通过直接提示
						viewStack.showToastMsg(check);
					}
				} else {
					// 用户名验证不通过直接提示
					viewStack.showToastMsg(check);
				}
			}
		}
	}

}
