/*
 * Shows a phone-unbind form and, on each show, also tries a one-key unbind. Typed input flows from
 * the text and focus listeners, which keep the labels, underlines and buttons in step, into
 * onClicks; that either requests a verification code or passes the phone and code to
 * unbindAccount. The one-key path enters unbindAccount from show() with a ThirdUserInfo in place
 * of a code. unbindAccount validates the input, then runs the server call through an
 * AsyncCallback. On success it saves the account, may queue one-key login windows and store a
 * login record, and dismisses the dialog.
 */
package com.cyvalio.sdk.managementCenter.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.captcha.VerifyCodeSender;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.core.listener.ChangeListener;
import com.cyvalio.sdk.core.account.AccountManager;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.account.InputValidator;
import com.cyvalio.sdk.core.account.ResetConstants;
import com.cyvalio.sdk.core.window.WindowRequest;
import com.cyvalio.sdk.core.info.SessionStore;
import com.cyvalio.sdk.core.info.ThirdUserInfo;
import com.cyvalio.sdk.core.entity.LoginResult;
import com.cyvalio.sdk.core.model.CombinedInfo;
import com.cyvalio.sdk.core.callback.LoginListener2;
import com.cyvalio.sdk.core.service.ExtraModel;
import com.cyvalio.sdk.core.type.LoginType;
import com.cyvalio.sdk.core.util.StringResolver;
import com.cyvalio.sdk.login.LoginManager;
import com.cyvalio.sdk.login.utils.OneKeyLoginHelper;
import com.cyvalio.sdk.login.views.OneKeyLoginDialog;
import com.cyvalio.sdk.login.views.OneKeyTipsDialog;
import com.cyvalio.sdk.v2.view.QGEditText;
import com.cyvalio.sdk.v2.view.QGTitleBar;
import com.cyvalio.sdk.v2.widget.dialog.BaseDialog;
import com.cyvalio.sdk.window.WindowManager2;
import com.cyvalio.sdk.window.WindowType;

/******************************************手机解绑*******************************************/
@SuppressLint("NewApi")
public class UnbindDialog extends BaseDialog {
    public static final int UNBIND_REQUEST_CODE = 753951;

    private static final int COUNTDOWN_SECONDS = 60;

    public QGTitleBar titleBar;
    /**
     * Replaced with a new callback on every unbind attempt; holds the request most recently
     * started by unbindAccount.
     */
    public AsyncCallback<CombinedInfo> unbindCallback = null;
    /**
     * Only read here: after a successful unbind it is cancelled if some caller has set it.
     */
    public AsyncTask<String, Integer, Integer> countdownTask = null;
    public static boolean sVisible;
    /**
     * 帐号输入软件盘和清除键
     */
    private QGEditText phoneEdit;
    /**
     * 验证码+获取验证码输入
     */
    private QGEditText codeEdit;

    private Button sendCodeButton;

    private Button submitButton;

    /**
     * Trimmed phone text captured when the send-code button is clicked; requestCaptcha validates
     * and sends this field rather than its phone argument, so onClicks must set it first.
     */
    private String phoneNum;
    public String unbindTip;
    public String unbindText;
    private String pendingCode = "";


    private Activity activity;
    private ChangeListener resultListener;

    private String pendingPhone;
    private TextView hintView = null;
    private TextView codeTitle;
    private TextView phoneNumTitle;
    private Button phoneNumLine;
    private Button codeLine;

    /**
     * initViews must run before fillPhoneNumber, because the latter writes into phoneEdit, which
     * initViews looks up.
     */
    public UnbindDialog(Activity activity, ChangeListener resultListener) {
        super(activity, ResUtil.getLayoutId(activity, "mqaw_fragment_phone_unbind"));
        this.activity = activity;
        this.resultListener = resultListener;
        initViews();
        fillPhoneNumber();
    }

    private void initViews() {
        titleBar = findViewById(getResId("R.id.mqaw_title_bar"));
        phoneEdit = findViewById(getResId("R.id.mqaw_phone_unbind_num"));
        codeEdit = findViewById(getResId("R.id.mqaw_phone_unbind_identify"));
        sendCodeButton = findViewById(getResId("R.id.mqaw_phone_unbind_identify_button"));
        // The filters cap the phone at 11 characters and the code at 6.
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        submitButton = findViewById(getResId("R.id.mqaw_phone_unbind_submit"));
        // Both buttons share one listener; onClicks tells them apart by view id.
        sendCodeButton.setOnClickListener(onClickListener);
        submitButton.setOnClickListener(onClickListener);
        /**下划线*/
        this.phoneNumTitle = findViewById(getResId("R.id.mqaw_ed_title_pNum"));
        this.codeTitle = findViewById(getResId("R.id.mqaw_ed_title_pCode"));
        this.phoneNumLine = findViewById(getResId("R.id.mqaw_line_pNum"));
        this.codeLine = findViewById(getResId("R.id.mqaw_line_pCode"));

        // Back and close both just dismiss the dialog.
        titleBar.addBackListener(new QGTitleBar.OnBackListener() {
            @Override
            public void onBack() {
                dismiss();
            }
        });
        titleBar.addCloseListener(new QGTitleBar.OnCloseListener() {
            @Override
            public void onClose() {
                dismiss();
            }
        });

        // A stored user name longer than 10 characters, such as an 11-digit phone, is taken as the
        // bound number: it is filled in and the field is made read-only, with no touch focus, no
        // key listener and the clear button hidden.
        String userName = SessionStore.getUserName(activity);

        if (!StringUtils.isEmpty(userName)) {
            if (userName.length() > 10) {
                phoneEdit.setText(userName);
                phoneEdit.getEt().setFocusableInTouchMode(false);
                phoneEdit.getEt().setKeyListener(null);
                phoneEdit.getEt().setFocusable(false);
                phoneEdit.getClose().setVisibility(View.GONE);
            }
        }


        this.phoneEdit.addTextChangedListener(new QGEditText.TextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // The phone underline is active only while the field has text.
                if (UnbindDialog.this.phoneEdit.getText().length() > 0) {
                    UnbindDialog.this.phoneNumLine.setEnabled(true);
                } else {
                    UnbindDialog.this.phoneNumLine.setEnabled(false);
                }
                // Sending a code is allowed only at exactly 11 characters, the filter maximum; for
                // example, 10 digits keeps the button disabled.
                if (UnbindDialog.this.phoneEdit.getText().length() == 11) {
                    UnbindDialog.this.sendCodeButton.setEnabled(true);
                } else {
                    UnbindDialog.this.sendCodeButton.setEnabled(false);
                }
                // The submit state is recomputed after every phone edit.
                UnbindDialog.this.refreshButtons();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The floating title appears as soon as any text is present and hides when the
                // field is emptied.
                if (s.length() > 0) {
                    UnbindDialog.this.phoneNumTitle.setVisibility(View.VISIBLE);
                } else {
                    UnbindDialog.this.phoneNumTitle.setVisibility(View.GONE);
                }
            }
        });

        this.phoneEdit.addFocusChangeListener(new QGEditText.OnFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                // Losing focus hides the title and disables the underline even when text remains;
                // gaining focus restores them only for a non-empty field.
                if (!hasFocus) {
                    UnbindDialog.this.phoneNumTitle.setVisibility(View.GONE);
                    UnbindDialog.this.phoneNumLine.setEnabled(false);
                } else {
                    if (UnbindDialog.this.phoneEdit.getText().length() <= 0) {
                        return;
                    }
                    UnbindDialog.this.phoneNumTitle.setVisibility(View.VISIBLE);
                    UnbindDialog.this.phoneNumLine.setEnabled(true);
                }
            }
        });

        this.codeEdit.addTextChangedListener(new QGEditText.TextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // The code field mirrors the phone field, but no length condition gates any button
                // here.
                if (UnbindDialog.this.codeEdit.getText().length() > 0) {
                    UnbindDialog.this.codeLine.setEnabled(true);
                } else {
                    UnbindDialog.this.codeLine.setEnabled(false);
                }
                UnbindDialog.this.refreshButtons();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() > 0) {
                    UnbindDialog.this.codeTitle.setVisibility(View.VISIBLE);
                } else {
                    UnbindDialog.this.codeTitle.setVisibility(View.GONE);
                }
            }
        });

        this.codeEdit.addFocusChangeListener(new QGEditText.OnFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                if (!hasFocus) {
                    UnbindDialog.this.codeTitle.setVisibility(View.GONE);
                    UnbindDialog.this.codeLine.setEnabled(false);
                } else {
                    if (UnbindDialog.this.codeEdit.getText().length() <= 0) {
                        return;
                    }
                    UnbindDialog.this.codeTitle.setVisibility(View.VISIBLE);
                    UnbindDialog.this.codeLine.setEnabled(true);
                }
            }
        });
    }

    /**
     * Submit needs only two non-empty fields; the real phone and code format checks happen in
     * unbindAccount, so a short code still reaches the validator.
     */
    private void refreshButtons() {

        if(phoneEdit.getText().length() > 0&& codeEdit.getText().length() > 0)
        {
            submitButton.setEnabled(true);
        }else{
            submitButton.setEnabled(false);
        }
    }

    /**
     * Applies the same rule as initViews. An empty name, or one of 10 characters or fewer, returns
     * early and leaves the field editable.
     */
    private void fillPhoneNumber() {
        String userName = SessionStore.getUserName(this.activity);
        if (StringUtils.isEmpty(userName)) {
            return;
        }
        if (userName.length() > 10) {
            phoneEdit.setText(userName);
            phoneEdit.getEt().setFocusableInTouchMode(false);
            phoneEdit.getEt().setKeyListener(null);
            phoneEdit.getEt().setFocusable(false);
            phoneEdit.getClose().setVisibility(View.GONE);
        }
    }


    public void requestCaptcha(Button sendBtn, String phone) {
        String userId = SessionStore.getUserId(getContext());
        // Shows the validator's message and stops unless it returns InputValidator.SUCCESS; the
        // session user id is sent along with the number.
        String validPhone = InputValidator.checkPhone(phoneNum, getContext());
        if (!InputValidator.SUCCESS.equals(validPhone)) {
            showToast(validPhone);
            return;
        }
        VerifyCodeSender sender = new VerifyCodeSender();
        sender.sendVerifyCode(activity, userId, phoneNum, "1", sendBtn);
    }

    @Override
    public void onClicks(int id) {

        // The two ids are checked independently, and both fields are trimmed before use.
        if (id == sendCodeButton.getId()) {
            phoneNum = phoneEdit.getText().trim();
            requestCaptcha(sendCodeButton, phoneNum);
        }

        if (id == submitButton.getId()) {
            unbindAccount(phoneEdit.getText().trim(), codeEdit.getText().trim(), LoginType.MOBILE, null);
        }
    }


    /**
     * Shared by the typed path (MOBILE, with a code) and the one-key path from show()
     * (MOBILE_ONE_KEY, null code, filled ThirdUserInfo). Each validation failure shows a toast and
     * returns before any request or loading indicator is started.
     */
    private void unbindAccount(final String number, final String identify, final LoginType loginType, final ThirdUserInfo thirdUserInfo) {
        final String userId = SessionStore.getUserId(getContext());
        // The session user id is checked first, as an SDK-type user, whichever login type is being
        // unbound.
        String validUserId = InputValidator.checkAccount(LoginType.SDK, userId, getContext(), null);
        if (!validUserId.equals(InputValidator.SUCCESS)) {
            showToast(validUserId);
            return;
        }
        if (LoginType.MOBILE.equals(loginType)) {
            String validNumber = InputValidator.checkPhone(number, getContext());
            if (!validNumber.equals(InputValidator.SUCCESS)) {
                showToast(validNumber);
                return;
            }
            String validCode = InputValidator.checkCode(identify, getContext());
            if (!validCode.equals(InputValidator.SUCCESS)) {
                showToast(validCode);
                return;
            }
        } else {
            // Any type other than MOBILE skips the phone and code checks and instead needs
            // third-party info with a non-empty nickname.
            if (thirdUserInfo == null || TextUtils.isEmpty(thirdUserInfo.getNickName())) {
                showToast("一键解绑失败，请重新尝试");
                return;
            }
        }

        this.unbindCallback = new AsyncCallback<CombinedInfo>() {
            @Override
            public Activity getActivity() {
                return UnbindDialog.this.activity;
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public CombinedInfo doInBackground() {

                // Runs off the UI thread through AsyncCallback; for one-key unbinding, identify is
                // null and number is the third-party name.
                return ApiClient.getInstance(UnbindDialog.this.getContext()).unbindPhone(userId, number, identify, 2, loginType.getValue(),thirdUserInfo);
            }

            @Override
            public void onResult(CombinedInfo accountInfo) {
                // The loading indicator is hidden first, so it clears on every outcome, including
                // a null result.
                LoginManager.getInstance().hideLoading();
                if (accountInfo != null) {
                    // A resultCode of 0 means success. A non-zero code with an empty or null
                    // message shows nothing, and the dialog stays open for another try.
                    if (accountInfo.resultCode == 0) {
                        if (UnbindDialog.this.countdownTask != null) {
                            UnbindDialog.this.countdownTask.cancel(true);
                        }
                        showToast(StringResolver.getString(UnbindDialog.this.activity, ResUtil.getStringId(UnbindDialog.this.activity, "mqaw_unbind_success_title")));

                        if (UnbindDialog.this.resultListener != null) {
                            UnbindDialog.this.resultListener.onChange(0, 2);
                        }
                        AccountManager manager = new AccountManager(activity.getBaseContext());
                        // Saves whatever was unbound as the number; on the one-key path that is
                        // the third-party name.
                        manager.saveAccount(number);

                        ExtraModel extra = accountInfo.extra;
                        // Credentials for a one-key account arrive in extra only when flag is "1"
                        // and user name and password are both non-empty; otherwise the dialog just
                        // closes.
                        if (extra != null && !StringUtils.isEmpty(extra.userName) && !StringUtils.isEmpty(extra.password) && !StringUtils.isEmpty(extra.flag) && "1".equals(extra.flag)) {
                            String userName = extra.userName;
                            String userPwd = extra.password;
                            OneKeyTipsDialog tipsView = new OneKeyTipsDialog(activity);
                            WindowRequest tipsWR = new WindowRequest(new WindowRequest.Builder().setView(tipsView).setType(WindowType.DIALOG).setCancelable(true).setTag("OneKeyTipsDialog"));
                            //一键登录
                            OneKeyLoginDialog oneKeyDialog = new OneKeyLoginDialog(activity, userName, userPwd);
                            WindowRequest request = new WindowRequest(new WindowRequest.Builder().setView(oneKeyDialog).setType(WindowType.DIALOG).setCancelable(true).setTag("oneKeyDialog"));
                            // The tips window is queued before the login dialog, and showWindows
                            // is called only after both are added, so they appear in that order.
                            WindowManager2.getInstance().addWindow(tipsWR);
                            WindowManager2.getInstance().addWindow(request);
                            WindowManager2.getInstance().showWindows();

                            //本地记录账号
                            AccountManager.LoginRecord record = new AccountManager.LoginRecord();
                            record.loginType = 1;//一键登录的账号
                            record.account = userName;
                            record.password = userPwd;
                            record.extra = "";
                            // Token, platform and expiry are read from the current session, so the
                            // record reflects the session at unbind time.
                            record.refreshToken = SessionStore.getRefreshToken(activity.getBaseContext());
                            record.platform = SessionStore.getPlatform(activity.getBaseContext());
                            record.source = ResetConstants.SOURCE;
                            record.timestamp = System.currentTimeMillis();
                            record.expireTime = SessionStore.getExpireTime(activity);

                            // Updating an existing record rather than adding keeps one entry per
                            // account.
                            if (manager.contains(record)) {
                                manager.update(record);
                            } else {
                                manager.insert(record);
                            }
                        }
                        // Dismissal happens only on success; error paths keep the form available.
                        dismiss();
                    } else if (accountInfo.message != null && !"".equals(accountInfo.message)) {
                        showToast(accountInfo.message);
                    }
                } else {
                    // A null result is reported as a network error.
                    showToast(StringResolver.getString(UnbindDialog.this.getContext(), ResUtil.getStringId(UnbindDialog.this.activity, "mqaw_netwrok_error")));
                }
            }
        };
        // The request is started first and the loading indicator second; onResult hides it.
        this.unbindCallback.execute();
        LoginManager.getInstance().showLoading();
    }

    @Override
    public void show() {
        super.show();

        LoginListener2 listener = new LoginListener2() {
            @Override
            public void onError(String message) {

            }

            @Override
            public void onFailed(String message) {

            }

            @Override
            public void onSuccess(LoginResult resultInfo) {
                ThirdUserInfo info = new ThirdUserInfo(resultInfo.loginType.getValue(), resultInfo.name, resultInfo.avatar, resultInfo.nickName, resultInfo.email, resultInfo.phone,
                        resultInfo.address, resultInfo.remark);
                unbindAccount(info.getPhone(),null,LoginType.MOBILE_ONE_KEY,info);
            }
        };
        OneKeyLoginHelper.getInstance().login(activity,"一键解绑",listener);

    }
}
