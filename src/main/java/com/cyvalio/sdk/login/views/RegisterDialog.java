/*
 * Shows the account registration form, enables its button only while both fields hold text,
 * validates the input and sends it through RegisterTask, an AsyncCallback. initViews, run from
 * onCreate, binds every view and listener, so the fields and getters stay null until the dialog is
 * created. A submit goes from submitRegister to startRegister to RegisterTask. RegisterTask's
 * onResult then opens a captcha page, shows an error toast, or stores the account in
 * AccountManager and reports the login through LoginManager. A solved captcha comes back through
 * VcodeCallback, which calls startRegister again with the same credentials and the answered
 * CaptchaInfo.
 */
package com.cyvalio.sdk.login.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.basecommon.mui.view.MqawEditText;
import com.cyvalio.sdk.common.enums.Region;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.core.account.AccountDefaults;
import com.cyvalio.sdk.core.account.AccountManager;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.account.InputValidator;
import com.cyvalio.sdk.core.bean.AuthResult;
import com.cyvalio.sdk.core.callback.PageCallback;
import com.cyvalio.sdk.core.config.Config;
import com.cyvalio.sdk.core.callback.StringCallback;
import com.cyvalio.sdk.core.result.CallbackResult;
import com.cyvalio.sdk.core.info.CaptchaInfo;
import com.cyvalio.sdk.core.info.SdkConfig;
import com.cyvalio.sdk.core.info.SessionStore;
import com.cyvalio.sdk.core.type.LoginType;
import com.cyvalio.sdk.core.util.ChannelUtil;
import com.cyvalio.sdk.core.util.StringResolver;
import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.login.LoginManager;
import com.cyvalio.sdk.managementCenter.PopupNoticeManager;
import com.cyvalio.sdk.pay.WebViewActivity;
import com.cyvalio.sdk.sub.SubHelper;

import java.util.ArrayList;

/**
 * 账号注册界面
 */
public class RegisterDialog extends Dialog {
    private Activity activity;
    private View rootView;
    private RegisterDialog dialog;
    public RelativeLayout backLayout;
    private TextView servicesTitle;
    private RelativeLayout eyeButton;
    private MqawEditText usernameInput;
    private MqawEditText passwordInput;
    private TextView accountTitle;
    private TextView passwordTitle;
    private ImageView eyeImage;
    private CheckBox agreementCheck;
    /**
     * Most recent registration task; each call to startRegister, including the retry after a
     * captcha, replaces it with a new RegisterTask.
     */
    public AsyncCallback<AuthResult> currentTask = null;
    private LinearLayout termsLayout;
    private TextView userAgreementText;
    private TextView privacyText;
    /**
     * Read only by the auto-agree check in initViews, so entries must be added before the dialog
     * is created for that check to see them.
     */
    public ArrayList<AccountManager.LoginRecord> accountList = new ArrayList<AccountManager.LoginRecord>();

    private Button registerButton;
    /**
     * Local store of login records, built on the activity's base context; RegisterTask inserts or
     * updates the new account here on success.
     */
    private AccountManager accountStore;

    /**
     * The dialog theme is looked up by resource name through ResUtil rather than by an R constant.
     */
    public RegisterDialog(Activity ctx) {
        super(ctx, ResUtil.getStyleId(ctx, "mqaw_login_dialog"));
        this.activity = ctx;
        this.accountStore = new AccountManager(ctx.getBaseContext());
    }

    /**
     * Shows the shared loading indicator after starting the task; RegisterTask.onResult hides it
     * again on every outcome. captchaInfo is null on the first attempt and carries the solved
     * answer on a retry.
     */
    private void startRegister(String account, String password, CaptchaInfo captchaInfo) {
        currentTask = new RegisterTask(this, account, password, captchaInfo);
        currentTask.execute();
        LoginManager.getInstance().showLoading();
    }

    private void initViews() {
        // Inflated with no parent; the back button is looked up on rootView itself because the
        // dialog's own findViewById only finds views after setContentView below.
        rootView = LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(activity, "mqaw_fragment_account_register"), null);
        backLayout = (RelativeLayout) rootView.findViewById(ResUtil.getId(activity, "mqaw_back"));
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes this dialog and asks LoginManager to show the login view in its
                // place.
                dismiss();
                LoginManager.getInstance().showLoginView();
            }
        });

        // Must come before the Dialog.findViewById calls below, which search only the content
        // view.
        setContentView(rootView);
        //设置点击屏幕Dialog不消失
        setCanceledOnTouchOutside(false);
        // back键是否屏蔽
        setCancelable(true);

        //初始化view实例
        usernameInput = (MqawEditText) findViewById(ResUtil.getId(activity, "mqaw_register_username"));
        passwordInput = (MqawEditText) findViewById(ResUtil.getId(activity, "mqaw_register_password"));
        accountTitle = (TextView) findViewById(ResUtil.getId(activity, "mqaw_ed_title_rgst_account"));
        passwordTitle = (TextView) findViewById(ResUtil.getId(activity, "mqaw_ed_title_rgst_pwd"));
        registerButton = (Button) findViewById(ResUtil.getId(activity, "mqaw_register"));
        eyeButton = (RelativeLayout) findViewById(ResUtil.getId(activity, "mqaw_regist_eye"));
        eyeImage = (ImageView) findViewById(ResUtil.getId(activity, "mqaw_regist_eye_img"));
        termsLayout = (LinearLayout) findViewById(ResUtil.getId(activity, "mqaw_register_terms_layout"));
        userAgreementText = (TextView) findViewById(ResUtil.getId(activity, "mqaw_tv_user_agreement"));
        privacyText = (TextView) findViewById(ResUtil.getId(activity, "mqaw_tv_user_private"));
        agreementCheck = (CheckBox) findViewById(ResUtil.getId(activity, "mqaw_regist_agreement_check"));
        servicesTitle = (TextView) findViewById(ResUtil.getId(activity, "mqaw_txt_title_services"));
        servicesTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupNoticeManager.getInstance().showCustomerService(activity, PopupNoticeManager.MODE_OPEN_LINK);
            }
        });


        // Each watcher checks its own new text and the other field's current text, so the button
        // is enabled only while both are non-empty; typing an account while the password is empty
        // keeps it disabled. Lengths count spaces, since trimming happens only in submitRegister.
        usernameInput.addTextWatcher(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                // The field's title label is shown only while the field holds text.
                if (s.length() > 0) {
                    accountTitle.setVisibility(View.VISIBLE);
                } else {
                    accountTitle.setVisibility(View.GONE);
                }
                if (s.length() > 0 && !StringUtils.isEmpty(passwordInput.getText())) {
                    registerButton.setEnabled(true);
                } else {
                    registerButton.setEnabled(false);
                }
            }

            @Override
            public final void afterTextChanged(Editable s) {

            }
        });
        // Mirrors the account watcher with the roles of the two fields swapped.
        passwordInput.addTextWatcher(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    passwordTitle.setVisibility(View.VISIBLE);
                } else {
                    passwordTitle.setVisibility(View.GONE);
                }
                if (s.length() > 0 && !StringUtils.isEmpty(usernameInput.getText())) {
                    registerButton.setEnabled(true);
                } else {
                    registerButton.setEnabled(false);
                }
            }

            @Override
            public final void afterTextChanged(Editable s) {

            }
        });
        // Starts masked; the image's selected flag doubles as the show-password state that the
        // click handler below toggles.
        eyeImage.setSelected(false);
        eyeImage.setBackgroundResource(ResUtil.getDrawableId(activity, "mqaw_eye_off"));
        eyeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected means the password is visible, so a click masks it again; otherwise the
                // text is revealed with the visible-password variation and the eye icon switches
                // to on.
                if (eyeImage.isSelected() == true) {
                    eyeImage.setSelected(false);
                    eyeImage.setBackgroundResource(ResUtil.getDrawableId(activity, "mqaw_eye_off"));
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    eyeImage.setSelected(true);
                    eyeImage.setBackgroundResource(ResUtil.getDrawableId(activity, "mqaw_eye_on"));
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_NORMAL);
                }
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration goes ahead only with the agreement box ticked; otherwise a toast is
                // shown and the terms row shakes to point at the box.
                if (agreementCheck.isChecked()) {
                    submitRegister();
                } else {
                    LoginManager.getInstance().showToast("请先阅读并同意用户协议和隐私政策");
                    if (termsLayout != null) {
                        // The shake animation is resolved through ResUtil from its full resource
                        // name string.
                        Animation shake = AnimationUtils.loadAnimation(activity, ResUtil.getResId(activity, "R.anim.mqaw_translate_checkbox_shake"));
                        termsLayout.startAnimation(shake);
                    }
                }
            }
        });

        // Both URLs are read once here and captured by the click handlers, so a config change
        // after creation is not seen by this dialog.
        final String termsUrl = SdkConfig.getTermsUrl(activity);
        final String privacyUrl = SdkConfig.getPrivacyUrl(activity);
        termsLayout.setVisibility(View.VISIBLE);
        // Pre-ticks the agreement only when the auto-agree setting equals 1 and accountList holds
        // at least one record.
        if (SdkConfig.getAutoAgree(activity) == 1 && accountList.size() >= 1) {
            if (agreementCheck != null) {
                agreementCheck.setChecked(true);
            }
        }
        userAgreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        userAgreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The WebDialog callback drives the checkbox: onSuccess ticks it, onFailed clears
                // it, and onMessage is ignored.
                new WebDialog(activity, "用户协议", termsUrl, new StringCallback() {

                    @Override
                    public void onMessage(String message) {
                    }

                    @Override
                    public void onSuccess(String message) {
                        if (agreementCheck != null) {
                            agreementCheck.setChecked(true);
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        if (agreementCheck != null) {
                            agreementCheck.setChecked(false);
                        }
                    }
                }).show();
            }
        });

        privacyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same callback handling as the user agreement link, applied to the privacy policy
                // URL.
                new WebDialog(activity, "隐私政策", privacyUrl, new StringCallback() {

                    @Override
                    public void onMessage(String message) {
                    }

                    @Override
                    public void onSuccess(String message) {
                        if (agreementCheck != null) {
                            agreementCheck.setChecked(true);
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        if (agreementCheck != null) {
                            agreementCheck.setChecked(false);
                        }
                    }
                }).show();
            }
        });
        // Outside the INLAND region the terms row is hidden and the box ticked, so the register
        // button goes straight to submitRegister. This runs after the VISIBLE setting and the
        // auto-agree check above, overriding both.
        if (!Config.region.equals(Region.INLAND)) {
            termsLayout.setVisibility(View.GONE);
            agreementCheck.setChecked(true);
        }
        LinearLayout servicesLayout = (LinearLayout) findViewById(ResUtil.getId(activity, "mqaw_txt_layout_services"));
        // The services row is optional in the layout, hence the null check.
        if (servicesLayout != null) {
            // 渠道 11011 不显示服务协议入口
            if ("11011".equals(ChannelUtil.getChannelId(activity))) {
                servicesLayout.setVisibility(View.GONE);
            }
        }
    }

    private void submitRegister() {
        // Both values are trimmed before validation and sending, so leading and trailing spaces
        // are dropped.
        String username = usernameInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        // The account is validated first and the password only if it passes; the first message
        // that is not InputValidator.SUCCESS is shown as a toast and nothing is sent. The first
        // request carries no captcha.
        String usernameError = InputValidator.checkAccount(LoginType.SDK, username, getContext(), null);
        if (usernameError.equals(InputValidator.SUCCESS)) {
            String passwordError = InputValidator.checkPassword(LoginType.SDK, password, getContext());
            if (!passwordError.equals(InputValidator.SUCCESS)) {
                LoginManager.getInstance().showToast(passwordError);
            } else {
                startRegister(username, password, null);
            }
        } else {
            LoginManager.getInstance().showToast(usernameError);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initViews runs on each creation, so views and listeners exist only once the dialog has
        // been created, for example by show().
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * Sends the register request through AsyncCallback and handles its result for the enclosing
     * dialog. Keeps the credentials so a captcha retry can resend them unchanged.
     */
    class RegisterTask extends AsyncCallback<AuthResult> {
        private final String account;
        private final String password;
        private final CaptchaInfo captcha;
        RegisterDialog owner;

        public RegisterTask(RegisterDialog owner, String account, String password, CaptchaInfo captchaInfo) {
            this.owner = owner;
            this.account = account;
            this.password = password;
            this.captcha = captchaInfo;
        }

        @Override
        public AuthResult doInBackground() {
            return ApiClient.getInstance(owner.getContext()).register(account, password, "", captcha);
        }

        @Override
        public void onResult(AuthResult res) {
            // Hides the indicator shown by startRegister before any branch, so it is cleared on
            // success, failure and a null result alike.
            LoginManager.getInstance().hideLoading();
            // A null result is treated as a network failure and reported with the
            // mqaw_netwrok_error string in the else branch.
            if (res != null) {
                // Any non-zero code is a failure. A CaptchaInfo in the response opens the captcha
                // page with VcodeCallback to resume; otherwise the server message is shown if it
                // is not empty. In both cases nothing is stored.
                if (res.code != 0) {
                    CaptchaInfo vcode = res.captcha;
                    if (vcode != null) {
                        PageCallback callback = new VcodeCallback(vcode);
                        WebViewActivity.launch(activity, callback, res.captcha.token, null, "", 1001, null);
                    } else if (!StringUtils.isEmpty(res.message)) {
                        LoginManager.getInstance().showToast(res.message);
                    }
                    return;
                }
                // 现处理成功
                AccountManager.LoginRecord record = new AccountManager.LoginRecord();
                // The record combines the credentials sent by this task with the token, login type
                // and expiry read from SessionStore at this point.
                record.status = 1;
                record.account = this.account;
                record.password = this.password;
                record.loginType = SessionStore.getLoginType(activity.getBaseContext());
                record.token = SessionStore.getRefreshToken(activity);
                record.source = AccountDefaults.ORIGIN;
                record.nickName = res.user.nickName;
                record.expireTime = SessionStore.getExpireTime(activity);
                // The device id is copied only when LoginManager reports that it has one.
                if (LoginManager.getInstance().hasDeviceId) {
                    record.deviceId = LoginManager.getInstance().deviceId;
                }
                // 存储账号数据
                if (accountStore.contains(record)) {
                    accountStore.update(record);
                } else {
                    accountStore.insert(record);
                }
                // 提示注册成功
                LoginManager.getInstance().showToast(StringResolver.getString(activity.getBaseContext(), ResUtil.getStringId(activity, "mqaw_reg_succeeded")));
                // Reports the registration with the stored refresh token and account name.
                SubHelper.getInstance().reportRegister(LoginType.SDK.name(), record.token, record.account);
                UserInfo userInfo = new UserInfo(SessionStore.getRefreshToken(activity),
                        SessionStore.getUserId(activity),
                        res.user.nickName,
                        SessionStore.getAccessToken(activity.getBaseContext()));
                // Clears the pending-login flag before notifying success and finishing the login
                // flow through LoginManager.
                SdkConfig.loginPending = false;
                LoginManager.getInstance().notifyLoginSuccess(LoginType.SDK, userInfo, res.token, res.sign, res.user.extra);
                LoginManager.getInstance().finishLogin();
            } else {
                String result = StringResolver.getString(owner.getContext(), ResUtil.getStringId(activity, "mqaw_netwrok_error"));
                LoginManager.getInstance().showToast(result);
            }
        }

        @Override
        public void onCancel() {

        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        /**
         * Receives the result of the captcha page opened from onResult and holds the CaptchaInfo
         * that the answer is written into.
         */
        class VcodeCallback implements PageCallback {
            CaptchaInfo captchaInfo;

            VcodeCallback(CaptchaInfo captchaInfo) {
                this.captchaInfo = captchaInfo;
            }

            @Override
            public void onResult(CallbackResult callbackResult) {
                String message;
                if (callbackResult != null) {
                    // Only code "0" with non-empty data counts as solved. The data becomes the
                    // captcha answer and registration restarts with the same account and password,
                    // which shows the loading indicator again. Any other result falls through to a
                    // toast with the result's own message.
                    if (!StringUtils.isEmpty(callbackResult.getCode()) && callbackResult.getCode().equals("0")) {
                        if (!StringUtils.isEmpty(callbackResult.getData())) {
                            captchaInfo.setAnswer(callbackResult.getData());
                            startRegister(account, password, captchaInfo);
                            return;
                        }
                    }

                    message = callbackResult.getMessage();
                } else {
                    // A null result shows the generic captcha failure string instead.
                    message = StringResolver.getString(getActivity(), ResUtil.getStringId(getActivity(), "mqaw_login_vcode_fail"));
                }
                LoginManager.getInstance().showToast(message);
            }
        }
    }

    /**
     * Null until the dialog has been created and initViews has run.
     */
    public MqawEditText getUsernameInput() {
        return usernameInput;
    }

    /**
     * Null until the dialog has been created and initViews has run.
     */
    public MqawEditText getPasswordInput() {
        return passwordInput;
    }

    /**
     * Null until the dialog has been created and initViews has run.
     */
    public Button getRegisterView() {
        return registerButton;
    }
}
