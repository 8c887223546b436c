/*
 * Lets a user reset a password by phone number. Three input fields feed text watchers that keep
 * the title labels and the two buttons in step. The get-code button requests a verification code
 * for the typed phone, and the confirm button runs submitResetPassword. That method validates each
 * field in turn and sends the reset request through an AsyncCallback. On a success code it saves
 * the returned account into the local AccountManager store, then shows a success dialog that
 * hands control back to LoginManager. Views are looked up in initView, which onCreate runs, so
 * every listener and the submit path depend on it having completed.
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
import com.cyvalio.sdk.core.model.PasswordResetResponse;
import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.core.account.AccountManager;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.account.InputValidator;
import com.cyvalio.sdk.core.account.ResetConstants;
import com.cyvalio.sdk.core.info.AccountInfo;
import com.cyvalio.sdk.core.payui.PaySuccessDialog;
import com.cyvalio.sdk.core.type.LoginType;
import com.cyvalio.sdk.core.util.ChannelUtil;
import com.cyvalio.sdk.core.util.StringResolver;
import com.cyvalio.sdk.login.LoginManager;

/**
 * 重置密码对话框
 */
public class ResetPasswordDialog extends Dialog {
    // View
    private View rootView;
    public RelativeLayout backLayout;
    public static boolean sDialogActive = false;

    public MqawEditText phoneEdit;

    private TextView resetPhoneTitle;

    public MqawEditText codeEdit;

    private TextView resetCodeTitle;

    public MqawEditText passwordEdit;

    private TextView newCodeTitle;

    /**
     * Success prompt created after a reset succeeds; its own click handler reads this field to
     * cancel it.
     */
    public PaySuccessDialog tipDialog;
    private RelativeLayout eyeLayout;
    private ImageView eyeImage;
    private ImageView secondaryImage;
    private Button getCodeButton;
    private Button confirmButton;

    private Activity activity;

    public String phone = "";
    public String password = "";
    /**
     * Local store of login records, created in the constructor and written after a successful
     * reset through getAccountDb.
     */
    private AccountManager accountDb;

    /**
     * Holds the most recent reset request; each confirm tap that passes validation replaces it
     * with a new AsyncCallback.
     */
    public AsyncCallback<AccountInfo> callback = null;
    private static final int COUNTDOWN_SECONDS = 60;
    public static final int RESET_REQUEST_CODE = 753951;

    public ResetPasswordDialog(Activity activity) {
        // The dialog theme is looked up by name at runtime through ResUtil, as are all layouts,
        // ids and drawables in this class.
        super(activity, ResUtil.getStyleId(activity, "mqaw_login_dialog"));
        this.activity = activity;
        accountDb = new AccountManager(activity.getBaseContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Static accessors let the anonymous listeners and the AsyncCallback reach the private
     * activity and account store by passing in the outer instance.
     */
    public static Activity getActivity(ResetPasswordDialog dialog) {
        return dialog.activity;
    }

    public static AccountManager getAccountDb(ResetPasswordDialog dialog) {
        return dialog.accountDb;
    }

    private void initView() {

        rootView = LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(activity, "mqaw_fragment_find_password"), null);

        backLayout = rootView.findViewById(ResUtil.getId(activity, "mqaw_back"));
        // Tapping this area is the only path in this class that reports back to LoginManager
        // through onResetPasswordBack; a back-key cancel just closes the dialog.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                LoginManager.getInstance().onResetPasswordBack();
            }
        });

        // The findViewById calls below must come after this line, because Dialog.findViewById
        // searches the content view set here.
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        // The back key can still cancel the dialog even though outside touches are ignored.
        setCancelable(true);

        resetPhoneTitle = this.findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_ed_title_resetPhone"));
        phoneEdit = this.findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_ed_phone"));

        resetCodeTitle = this.findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_ed_title_resetCode"));
        codeEdit = this.findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_ed_identifying_code"));

        newCodeTitle = this.findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_ed_title_newCode"));
        passwordEdit = this.findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_ed_password"));
        confirmButton = this.findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_btn_confirm"));

        // The watcher reads getCodeButton, which is only assigned further down in initView. This
        // works because no text change happens until after initView returns.
        phoneEdit.addTextWatcher(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    resetPhoneTitle.setVisibility(View.VISIBLE);
                    // A code can be requested once at least 11 characters are typed: with 10 the
                    // button is disabled, and with 11 or more it is enabled and selected. When the
                    // text becomes empty, the button is disabled too.
                    if (s.length() >= 11) {
                        getCodeButton.setEnabled(true);
                        getCodeButton.setSelected(true);
                    } else {
                        getCodeButton.setEnabled(false);
                        getCodeButton.setSelected(false);
                    }
                } else {
                    resetPhoneTitle.setVisibility(View.GONE);
                    getCodeButton.setEnabled(false);
                    getCodeButton.setSelected(false);
                }

                // Confirm is enabled only when all three fields are non-empty. Each watcher tests
                // its own new text s and reads the other two fields directly, so any edit
                // re-evaluates the whole rule.
                if (s.length() > 0 && !StringUtils.isEmpty(codeEdit.getText()) && !StringUtils.isEmpty(passwordEdit.getText())) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }

            @Override
            public final void afterTextChanged(Editable s) {
            }
        });

        codeEdit.addTextWatcher(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    resetCodeTitle.setVisibility(View.VISIBLE);
                } else {
                    resetCodeTitle.setVisibility(View.GONE);
                }

                // Same all-three-fields rule, seen from the code field; clearing the code after a
                // failed reset disables confirm through this branch.
                if (s.length() > 0 && !StringUtils.isEmpty(phoneEdit.getText()) && !StringUtils.isEmpty(passwordEdit.getText())) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }

            @Override
            public final void afterTextChanged(Editable s) {
            }
        });

        passwordEdit.addTextWatcher(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    newCodeTitle.setVisibility(View.VISIBLE);
                } else {
                    newCodeTitle.setVisibility(View.GONE);
                }

                // Only the floating title is specific to this field; the confirm rule mirrors the
                // other two watchers.
                if (s.length() > 0 && !StringUtils.isEmpty(phoneEdit.getText()) && !StringUtils.isEmpty(codeEdit.getText())) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }

            @Override
            public final void afterTextChanged(Editable s) {
            }
        });

        eyeLayout = this.findViewById(ResUtil.getId(activity, "mqaw_find_eye"));
        eyeImage = this.findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_find_eye_img"));
        // The image's selected state is the single record of whether the password is shown. It
        // starts unselected with the closed-eye drawable, to match the masked input.
        eyeImage.setSelected(false);
        eyeImage.setBackgroundResource(ResUtil.getDrawableId(activity.getBaseContext(), "mqaw_eye_off"));
        eyeLayout.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                // Each tap flips that state, swaps the drawable and switches the input type
                // between masked text and visible password.
                if (eyeImage.isSelected()) {
                    eyeImage.setSelected(false);
                    eyeImage.setBackgroundResource(ResUtil.getDrawableId(activity.getBaseContext(), "mqaw_eye_off"));
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);  //input type = textpassword
                } else {
                    eyeImage.setSelected(true);
                    eyeImage.setBackgroundResource(ResUtil.getDrawableId(activity.getBaseContext(), "mqaw_eye_on"));
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);  //password shown as plain text
                }
            }
        });

        getCodeButton = findViewById(ResUtil.getId(getContext(), "mqaw_btn_get_identifying_code"));
        // Disabled until the phone watcher sees at least 11 characters.
        getCodeButton.setEnabled(false);
        getCodeButton.setSelected(false);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                // Clicks are handled only when ChannelUtil.canClick() returns true; the same
                // check guards the confirm button.
                if (ChannelUtil.canClick()) {
                    String phone = phoneEdit.getText().toString().trim();
                    String validate = InputValidator.checkPhone(phone, getActivity(ResetPasswordDialog.this));
                    // The validator returns InputValidator.SUCCESS on success and a message
                    // otherwise. Any other result, including null, goes to the toast branch
                    // instead of sending a code.
                    if (validate != null && validate.equals(InputValidator.SUCCESS)) {
                        new VerifyCodeSender().sendVerifyCode(getActivity(ResetPasswordDialog.this), "", phone, "2", getCodeButton);
                    } else {
                        LoginManager.getInstance().showToast(validate);
                    }
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                if (ChannelUtil.canClick()) {
                    submitResetPassword();
                }
            }
        });
    }

    /**
     * Validates phone, code and password in that order and stops at the first failure, so the user
     * sees one toast message at a time. Only when all three equal InputValidator.SUCCESS is the
     * network request started.
     */
    private void submitResetPassword() {
        // Values are trimmed first, so a phone typed with surrounding spaces is checked and sent
        // without them.
        String phone = phoneEdit.getText().toString().trim();
        String phoneValidate = InputValidator.checkPhone(phone, getContext());
        if (!phoneValidate.equals(InputValidator.SUCCESS)) {
            LoginManager.getInstance().showToast(phoneValidate);
            return;
        }
        String code = codeEdit.getText().toString().trim();
        String codeValidate = InputValidator.checkCode(code, getContext());
        if (!codeValidate.equals(InputValidator.SUCCESS)) {
            LoginManager.getInstance().showToast(codeValidate);
            return;
        }
        String password = passwordEdit.getText().toString().trim();
        // The password must meet the rules InputValidator applies for LoginType.SDK.
        String passwordValidate = InputValidator.checkPassword(LoginType.SDK, password, getContext());
        if (!passwordValidate.equals(InputValidator.SUCCESS)) {
            LoginManager.getInstance().showToast(passwordValidate);
            return;
        }

        // doInBackground returns the server's PasswordResetResponse, and onPostExecute casts its
        // argument back to that type to read code, message and userInfo.
        callback = new AsyncCallback<AccountInfo>() {
            @Override
            public PasswordResetResponse doInBackground() {
                return ApiClient.getInstance(getContext()).resetPassword(phone, code, password);
            }

            @Override
            public final void onResult(final AccountInfo result) {
                LoginManager.getInstance().hideLoading();
                if (result != null) {
                    final PasswordResetResponse response = (PasswordResetResponse) result;
                    final UserInfo userInfo = response.user;
                    // A response code of 0 means success; any other code goes to the message
                    // branch.
                    if (response.code == 0) {
                        // 修改密码成功
                        final AccountManager.LoginRecord loginRecord = new AccountManager.LoginRecord();
                        loginRecord.loginType = 1;
                        loginRecord.account = userInfo.userName;
                        loginRecord.password = userInfo.password;
                        loginRecord.userId = userInfo.userId;
                        loginRecord.source = ResetConstants.SOURCE;
                        loginRecord.timestamp = System.currentTimeMillis();
                        // contains decides between update and insert, so the store keeps this
                        // account's existing record updated rather than adding a duplicate.
                        if (getAccountDb(ResetPasswordDialog.this).contains(loginRecord)) {
                            getAccountDb(ResetPasswordDialog.this).update(loginRecord);
                        } else {
                            getAccountDb(ResetPasswordDialog.this).insert(loginRecord);
                        }
                        // The tip is bound to the host activity. Tapping it cancels the tip and
                        // lets LoginManager continue through onResetPasswordSuccess; this reset
                        // dialog itself is not dismissed here.
                        tipDialog = new PaySuccessDialog(ResetPasswordDialog.getActivity(ResetPasswordDialog.this), false, "密码重置成功！", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tipDialog.cancel();
                                LoginManager.getInstance().onResetPasswordSuccess();
                            }
                        });
                        tipDialog.show();
                    } else {
                        // A failure with a non-empty message shows that message and clears the
                        // code field, which disables confirm until a new code is typed. With a
                        // null or empty message nothing is shown and the fields are kept.
                        if (response.message != null && !"".equals(response.message)) {
                            LoginManager.getInstance().showToast(response.message);
                            codeEdit.setText("");
                        }
                    }
                } else {
                    // A null result is treated as a network failure and reported with the
                    // mqaw_netwrok_error string.
                    LoginManager.getInstance().showToast(StringResolver.getString(getContext(), ResUtil.getStringId(getContext(), "mqaw_netwrok_error")));
                }

            }

            @Override
            public final Activity getActivity() {
                return ResetPasswordDialog.getActivity(ResetPasswordDialog.this);
            }

            @Override
            public final void onPreExecute() {

            }
        };
        // The loading indicator shown after execute is hidden at the start of onPostExecute on
        // every outcome.
        callback.execute();
        LoginManager.getInstance().showLoading();
    }
}
