/*
 * Shows a dialog for resetting a forgotten password by phone: the user enters a phone number,
 * requests a verification code and types a new password. Three text watchers keep the confirm
 * button enabled only while all three fields are non-empty, and the phone watcher turns on the
 * get-code button once the number reaches 11 characters. On confirm, submit checks each field
 * through InputValidator, then runs an AsyncCallback whose doRequest calls
 * ApiClient.resetPassword. On success the returned account is saved to AccountManager, and a hint
 * dialog either returns to login or closes this dialog, depending on fromLogin.
 */
package com.cyvalio.sdk.login.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.basecommon.mui.view.MqawEditText;
import com.cyvalio.sdk.captcha.VerifyCodeSender;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.core.account.AccountManager;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.account.InputValidator;
import com.cyvalio.sdk.core.account.ResetConstants;
import com.cyvalio.sdk.core.model.PasswordResetResponse;
import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.core.info.AccountInfo;
import com.cyvalio.sdk.core.payui.PaySuccessDialog;
import com.cyvalio.sdk.core.type.LoginType;
import com.cyvalio.sdk.core.util.ChannelUtil;
import com.cyvalio.sdk.core.util.StringResolver;
import com.cyvalio.sdk.login.LoginManager;
import com.cyvalio.sdk.managementCenter.PopupNoticeManager;

public class FindPasswordDialog extends Dialog {
    private static final int COUNTDOWN_SECONDS = 60;
    private Activity activity;
    private View rootView;
    private Button getCodeButton, confirmButton;
    private RelativeLayout eyeLayout;
    /**
     * Local store of saved login records; a successful reset adds or updates the account here.
     */
    private AccountManager accountStore;
    private TextView phoneTitle, codeTitle, newCodeTitle;
    private TextView servicesText;
    public MqawEditText phoneInput, codeInput, passwordInput;
    public RelativeLayout backLayout;
    public PaySuccessDialog commonHintDialog;
    private ImageView eyeIcon;
    private ImageView extraIcon;
    public String savedPhone = "";
    public String savedCode = "";
    /**
     * Holds the reset request started by the latest submit; each confirm replaces it with a new
     * one.
     */
    public AsyncCallback<AccountInfo> requestTask = null;

    public static final int LOGIN_REQUEST_CODE = 753951;
    public static boolean sLastState;
    private boolean fromLogin;

    /**
     * fromLogin is true when the dialog opens from the login flow; back and success then return to
     * login through LoginManager instead of only closing.
     */
    public FindPasswordDialog(Activity activity, boolean fromLogin) {
        super(activity, ResUtil.getStyleId(activity, "mqaw_login_dialog"));
        this.activity = activity;
        accountStore = new AccountManager(activity.getBaseContext());
        this.fromLogin = fromLogin;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are created here and not in the constructor, so fields such as phoneInput stay
        // null until the dialog is first shown.
        init();
    }

    /**
     * 初始化按钮响应
     */
    private void init() {
        // The layout is inflated without a parent, and setContentView below must come before the
        // findViewById calls, because they search the dialog's content view.
        rootView = LayoutInflater.from(getContext()).inflate(
                ResUtil.getLayoutId(activity, "mqaw_fragment_find_password"), null);
        backLayout = rootView.findViewById(ResUtil.getId(activity, "mqaw_back"));
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, and the login screen is reopened only when this
                // dialog was opened from it.
                dismiss();
                if (fromLogin) {
                    LoginManager.getInstance().backToLogin();
                }
            }
        });
        setContentView(rootView);
        // Taps outside the dialog are ignored, but the back key can still cancel it.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        phoneTitle = (TextView) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_ed_title_resetPhone"));
        phoneInput = (MqawEditText) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_ed_phone"));
        codeTitle = (TextView) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_ed_title_resetCode"));
        codeInput = (MqawEditText) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_ed_identifying_code"));
        newCodeTitle = (TextView) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_ed_title_newCode"));
        passwordInput = (MqawEditText) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_ed_password"));
        confirmButton = (Button) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_btn_confirm"));
        servicesText = (TextView) findViewById(ResUtil.getId(activity, "mqaw_txt_title_services"));

        phoneInput.addTextWatcher(new TextWatcher() {
            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    phoneTitle.setVisibility(View.VISIBLE);
                    // Only the length is checked here: "1380013800" has 10 characters and keeps
                    // get-code disabled, and typing an 11th character enables it. The number's
                    // format is checked when the button is clicked. getCodeButton is assigned
                    // later in init, before any text can change.
                    if (s.length() >= 11) {
                        getCodeButton.setEnabled(true);
                        getCodeButton.setSelected(true);
                    } else {
                        getCodeButton.setEnabled(false);
                        getCodeButton.setSelected(false);
                    }
                } else {
                    phoneTitle.setVisibility(View.GONE);
                    getCodeButton.setEnabled(false);
                    getCodeButton.setSelected(false);
                }

                // Each watcher combines its own new text with the other two fields, so confirm is
                // enabled only when all three are non-empty. submit does the real validation.
                if (s.length() > 0 && !StringUtils.isEmpty(codeInput.getText()) && !StringUtils.isEmpty(passwordInput.getText())) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void afterTextChanged(Editable s) {
            }

        });

        // Shows or hides the code label and applies the same three-field rule to the confirm
        // button.
        codeInput.addTextWatcher(new TextWatcher() {

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    codeTitle.setVisibility(View.VISIBLE);
                } else {
                    codeTitle.setVisibility(View.GONE);
                }
                if (s.length() > 0 && !StringUtils.isEmpty(phoneInput.getText()) && !StringUtils.isEmpty(passwordInput.getText())) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void afterTextChanged(Editable s) {
            }

        });

        // Shows or hides the new-password label and applies the same three-field rule to the
        // confirm button.
        passwordInput.addTextWatcher(new TextWatcher() {

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    newCodeTitle.setVisibility(View.VISIBLE);
                } else {
                    newCodeTitle.setVisibility(View.GONE);
                }
                if (s.length() > 0 && !StringUtils.isEmpty(phoneInput.getText()) && !StringUtils.isEmpty(codeInput.getText())) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void afterTextChanged(Editable s) {
            }
        });

        eyeLayout = findViewById(ResUtil.getId(activity, "mqaw_find_eye"));
        eyeIcon = (ImageView) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_find_eye_img"));
        // The icon starts unselected with the closed-eye image, matching a hidden password.
        eyeIcon.setSelected(false);
        eyeIcon.setBackgroundResource(ResUtil.getDrawableId(activity.getBaseContext(), "mqaw_eye_off"));
        eyeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon's selected state records whether the password is shown. Each click
                // flips it and changes the icon image and the input type together, so the three
                // stay in step.
                if (eyeIcon.isSelected()) {
                    eyeIcon.setSelected(false);
                    eyeIcon.setBackgroundResource(ResUtil.getDrawableId(activity.getBaseContext(), "mqaw_eye_off"));
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    eyeIcon.setSelected(true);
                    eyeIcon.setBackgroundResource(ResUtil.getDrawableId(activity.getBaseContext(), "mqaw_eye_on"));
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });
        // Starts disabled, and only the phone watcher enables it, at 11 characters.
        getCodeButton = (Button) findViewById(ResUtil.getId(getContext(), "mqaw_btn_get_identifying_code"));
        getCodeButton.setEnabled(false);
        getCodeButton.setSelected(false);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is ignored when ChannelUtil.canClick returns false; the confirm button
                // below uses the same guard.
                if (ChannelUtil.canClick()) {
                    String phone = phoneInput.getText().toString().trim();
                    String error = InputValidator.checkPhone(phone, activity);
                    // Any result other than VALID is shown as a toast, and no code is sent.
                    if (error == null || !error.equals(InputValidator.SUCCESS)) {
                        LoginManager.getInstance().showToast(error);
                        return;
                    }
                    new VerifyCodeSender().sendVerifyCode(activity, "", phone, "2", getCodeButton);
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChannelUtil.canClick()) {
                    submit();
                }
            }
        });

        servicesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupNoticeManager.getInstance().showCustomerService(activity, PopupNoticeManager.MODE_OPEN_LINK);
            }
        });
    }

    /**
     * Checks phone, code and password in that order. The first failure shows its message and
     * returns, so the user sees one error at a time and no request is sent.
     */
    private void submit() {
        final String phone = phoneInput.getText().toString().trim();
        String phoneError = InputValidator.checkPhone(phone, getContext());
        if (!phoneError.equals(InputValidator.SUCCESS)) {
            LoginManager.getInstance().showToast(phoneError);
            return;
        }

        final String code = codeInput.getText().toString().trim();
        String codeError = InputValidator.checkCode(code, getContext());
        if (!codeError.equals(InputValidator.SUCCESS)) {
            LoginManager.getInstance().showToast(codeError);
            return;
        }

        final String password = passwordInput.getText().toString().trim();
        // The new password is checked against the rules for LoginType.SDK.
        String passwordError = InputValidator.checkPassword(LoginType.SDK, password, getContext());
        if (!passwordError.equals(InputValidator.SUCCESS)) {
            LoginManager.getInstance().showToast(passwordError);
            return;
        }

        // doRequest performs the reset call, and onResult receives its result typed as
        // AccountInfo.
        requestTask = new AsyncCallback<AccountInfo>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public PasswordResetResponse doInBackground() {
                // Returns a PasswordResetResponse, which onResult casts back from AccountInfo to
                // read the code, message and user.
                return ApiClient.getInstance(getContext()).resetPassword(phone, code, password);
            }

            @Override
            public void onResult(AccountInfo resultData) {
                // Hides the loading indicator that submit showed after starting the request,
                // whatever the outcome.
                LoginManager.getInstance().hideLoading();
                if (resultData != null) {
                    PasswordResetResponse passwordResetResponse = (PasswordResetResponse) resultData;
                    UserInfo user = passwordResetResponse.user;
                    // A code of 0 means the reset succeeded; any other code goes to the message
                    // branch.
                    if (passwordResetResponse.code == 0) {
                        // Builds the saved record from the user data returned by the server, with
                        // status 1, the default reset login type and the current time as the last
                        // login.
                        AccountManager.LoginRecord loginRecord = new AccountManager.LoginRecord();
                        loginRecord.status = 1;
                        loginRecord.account = user.userName;
                        loginRecord.password = user.password;
                        loginRecord.userId = user.userId;
                        loginRecord.loginType = ResetConstants.DEFAULT_TYPE;
                        loginRecord.timestamp = System.currentTimeMillis();

                        // A matching existing record is updated instead of being added a second
                        // time.
                        if (accountStore.contains(loginRecord)) {
                            accountStore.update(loginRecord);
                        } else {
                            accountStore.insert(loginRecord);
                        }

                        // The hint's button closes the hint, then shows login when fromLogin is
                        // set, and otherwise dismisses this dialog.
                        commonHintDialog = new PaySuccessDialog(activity, false, "密码重置成功！",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        commonHintDialog.cancel();
                                        if (fromLogin) {
                                            LoginManager.getInstance().showLogin();
                                        } else {
                                            dismiss();
                                        }
                                    }
                                });
                        commonHintDialog.show();
                        return;
                    } else {
                        // On failure with a non-empty message, the message is shown and the code
                        // field is cleared, so a new code must be entered. An empty message gives
                        // no toast and leaves all fields as they are.
                        if (passwordResetResponse.message != null && !"".equals(passwordResetResponse.message)) {
                            LoginManager.getInstance().showToast(passwordResetResponse.message);
                            codeInput.setText("");
                        }
                    }
                } else {
                    // A null result is treated as a network error and shown as a toast.
                    LoginManager.getInstance().showToast(StringResolver.getString(getContext(), ResUtil.getStringId(getContext(), "mqaw_netwrok_error")));
                }
            }
        };
        // The request starts before the loading indicator is shown, and onResult hides the
        // indicator again.
        requestTask.execute();
        LoginManager.getInstance().showLoading();
    }


}
