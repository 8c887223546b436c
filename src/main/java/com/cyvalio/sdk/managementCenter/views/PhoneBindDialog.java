/*
 * Binds a phone number to the current session user through two routes that meet in doBind. In the
 * manual route, text listeners enable the buttons as the user types an 11-digit number and a code
 * of up to 6 digits. onClicks then either sends an SMS code through VerifyCodeSender or submits
 * the typed pair. In the one-key route, show() starts OneKeyLoginHelper, and its success result is
 * passed to doBind. doBind validates the input, runs ApiClient.bindPhone on an AsyncCallback and
 * turns the returned CombinedInfo into a toast, a listener call and dismissal.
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
import com.cyvalio.sdk.captcha.VerifyCodeSender;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.account.InputValidator;
import com.cyvalio.sdk.core.callback.LoginListener2;
import com.cyvalio.sdk.core.entity.LoginResult;
import com.cyvalio.sdk.core.info.AccountInfo;
import com.cyvalio.sdk.core.info.SessionStore;
import com.cyvalio.sdk.core.info.ThirdUserInfo;
import com.cyvalio.sdk.core.listener.ChangeListener;
import com.cyvalio.sdk.core.model.CombinedInfo;
import com.cyvalio.sdk.core.util.StringResolver;
import com.cyvalio.sdk.core.type.LoginType;
import com.cyvalio.sdk.login.LoginManager;
import com.cyvalio.sdk.login.utils.OneKeyLoginHelper;
import com.cyvalio.sdk.v2.view.QGEditText;
import com.cyvalio.sdk.v2.view.QGTitleBar;
import com.cyvalio.sdk.v2.widget.dialog.BaseDialog;

/**
 * Dialog that binds a phone number to the signed-in user, either by typed number plus SMS code or
 * by one-key login started in show(). A successful bind reports onChange(0, 1) to the listener
 * and closes the dialog.
 */
@SuppressLint("NewApi")
public class PhoneBindDialog extends BaseDialog {

    public static final int REQUEST_CODE = 753951;

    public static boolean sShown;

    private static final int COUNTDOWN_SECONDS = 60;

    private Activity activity;

    private ChangeListener callback;

    private QGEditText phoneInput;

    private QGEditText codeInput;

    private Button getCodeButton;

    private Button submitButton;

    public QGTitleBar titleBar;

    private String phone;

    private String verifyCode;

    private Button linePhoneButton;
    private Button lineCodeButton;

    private TextView phoneTitle;

    private TextView codeTitle;

    public String extra;

    public String extraValue;
    public AsyncCallback<AccountInfo> bindCallback = null;

    /**
     * Cancelled when a bind succeeds, so that a running countdown stops before the dialog closes.
     */
    public AsyncTask<String, Integer, Integer> countdownTask = null;

    private String tempText = "";
    private TextView errorView = null;

    public PhoneBindDialog(Activity activity, ChangeListener callback) {
        super(activity, ResUtil.getLayoutId(activity, "mqaw_fragment_phone_bind"));
        this.activity = activity;
        this.callback = callback;
        initViews();
    }

    /**
     * Requires only that both fields are non-empty; format and length checks happen later in
     * doBind.
     */
    private void updateSubmitButton() {
        submitButton.setEnabled(phoneInput.getText().length() > 0 && codeInput.getText().length() > 0);
    }

    private void initViews() {
        titleBar = (QGTitleBar) findViewById(getResId("R.id.mqaw_title_bar"));
        phoneInput = (QGEditText) findViewById(getResId("R.id.mqaw_phone_bind_num"));
        codeInput = (QGEditText) findViewById(getResId("R.id.mqaw_phone_bind_identify"));
        getCodeButton = (Button) findViewById(getResId("R.id.mqaw_phone_bind_identify_button"));
        submitButton = (Button) findViewById(getResId("R.id.mqaw_phone_bind_submit"));
        linePhoneButton = (Button) findViewById(getResId("R.id.mqaw_line_phone"));
        lineCodeButton = (Button) findViewById(getResId("R.id.mqaw_line_code"));
        phoneTitle = (TextView) findViewById(getResId("R.id.mqaw_ed_title_phone"));
        codeTitle = (TextView) findViewById(getResId("R.id.mqaw_ed_title_code"));
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The phone field accepts at most 11 characters and the code field at most 6, which is why
        // get-code can key on an exact length of 11.
        phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        phoneInput.addTextChangedListener(new QGEditText.TextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The small title above the field is shown while the field has text and hidden
                // when it is cleared.
                phoneTitle.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The underline button mirrors whether the field has text, so a change of text
                // after a focus loss can enable it again.
                if (phoneInput.getText().length() > 0) {
                    linePhoneButton.setEnabled(true);
                } else {
                    linePhoneButton.setEnabled(false);
                }
                // Get-code is enabled only at exactly 11 characters. With 10 digits it stays
                // disabled, and the 11th digit enables it.
                if (phoneInput.getText().length() == 11) {
                    getCodeButton.setEnabled(true);
                } else {
                    getCodeButton.setEnabled(false);
                }
                updateSubmitButton();
            }
        });
        phoneInput.addFocusChangeListener(new QGEditText.OnFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                // Losing focus always hides the title and disables the underline, even if text
                // remains. Regaining focus restores them only when the field is non-empty.
                if (!hasFocus) {
                    phoneTitle.setVisibility(View.GONE);
                    linePhoneButton.setEnabled(false);
                    return;
                }
                if (phoneInput.getText().length() <= 0) {
                    return;
                }
                phoneTitle.setVisibility(View.VISIBLE);
                linePhoneButton.setEnabled(true);
            }
        });
        codeInput.addTextChangedListener(new QGEditText.TextChangedListener() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same floating-title behaviour as the phone field, applied to the code field.
                codeTitle.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (codeInput.getText().length() > 0) {
                    lineCodeButton.setEnabled(true);
                } else {
                    lineCodeButton.setEnabled(false);
                }
                updateSubmitButton();
            }
        });
        codeInput.addFocusChangeListener(new QGEditText.OnFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                // Mirrors the phone field's focus rule: a blur hides the title and underline, and
                // focus brings them back only if a code has been typed.
                if (!hasFocus) {
                    codeTitle.setVisibility(View.GONE);
                    lineCodeButton.setEnabled(false);
                    return;
                }
                if (codeInput.getText().length() <= 0) {
                    return;
                }
                codeTitle.setVisibility(View.VISIBLE);
                lineCodeButton.setEnabled(true);
            }
        });
        // Back and close behave the same way; either one just dismisses the dialog.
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
        // onClicks below tells these two buttons apart by comparing view ids.
        getCodeButton.setOnClickListener(onClickListener);
        submitButton.setOnClickListener(onClickListener);
    }

    /**
     * 发送验证码
     */
    public void sendCode(Button button, String phone) {
        // Validates and sends this.phone, the field that onClicks fills just before the call,
        // rather than the phone parameter. An invalid number shows the validator's message and
        // sends nothing.
        String userId = SessionStore.getUserId(getContext());
        String errMsg = InputValidator.checkPhone(this.phone, getContext());
        if (!InputValidator.SUCCESS.equals(errMsg)) {
            showToast(errMsg);
            return;
        }
        VerifyCodeSender codeSender = new VerifyCodeSender();
        // The button is handed to the sender along with the activity, user id, number and the
        // literal "1".
        codeSender.sendVerifyCode(activity, userId, this.phone, "1", button);
    }

    @Override
    public void onClicks(int id) {
        if (id == getCodeButton.getId()) {
            // Trimmed and stored in the field first, because sendCode reads the field.
            phone = phoneInput.getText().trim();
            sendCode(getCodeButton, phone);
        }
        if (id == submitButton.getId()) {
            // Manual submit passes no ThirdUserInfo, which is fine because the MOBILE branch of
            // doBind never reads it.
            doBind(phoneInput.getText().trim(), codeInput.getText().trim(), LoginType.MOBILE, null);
        }
    }

    private void doBind(String phone, String identify, final LoginType loginType, final ThirdUserInfo thirdUserInfo) {
        final String userId = SessionStore.getUserId(getContext());
        // Every bind first checks that the session holds a valid user id, so nothing is sent when
        // no user is signed in.
        String errMsg = InputValidator.checkAccount(LoginType.SDK, userId, getContext(), null);
        if (!errMsg.equals(InputValidator.SUCCESS)) {
            showToast(errMsg);
            return;
        }
        // Only the MOBILE type checks the phone and the code. Any other type, such as the one-key
        // route with its null code, depends entirely on the third-party token.
        if (LoginType.MOBILE.equals(loginType)) {
            errMsg = InputValidator.checkPhone(phone, getContext());
            if (!errMsg.equals(InputValidator.SUCCESS)) {
                showToast(errMsg);
                return;
            }
            errMsg = InputValidator.checkCode(identify, getContext());
            if (!errMsg.equals(InputValidator.SUCCESS)) {
                showToast(errMsg);
                return;
            }
        } else {
            if (thirdUserInfo == null || TextUtils.isEmpty(thirdUserInfo.getToken())) {
                showToast("一键绑定失败，请重新尝试");
                return;
            }
        }
        // A new callback replaces the field on each request. The phone and identify parameters,
        // not the fields, are captured for the background call.
        bindCallback = new AsyncCallback<AccountInfo>() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public CombinedInfo doInBackground() {
                ApiClient apiClient = ApiClient.getInstance(PhoneBindDialog.this.getContext());
                // Runs off the UI thread. The returned CombinedInfo comes back to onResult, which
                // casts it back from AccountInfo.
                return apiClient.bindPhone(userId, phone, identify, 1, loginType.getValue(), thirdUserInfo);
            }

            @Override
            public void onResult(AccountInfo accountInfo) {
                // The progress shown after execute() is dismissed first, so every outcome below
                // clears it.
                LoginManager.getInstance().dismissProgress();
                if (accountInfo != null) {
                    CombinedInfo bindInfo = (CombinedInfo) accountInfo;
                    // A code of 0 means success: the countdown stops, a done toast is shown, the
                    // listener is told, and the dialog closes.
                    if (bindInfo.code == 0) {
                        if (countdownTask != null) {
                            countdownTask.cancel(true);
                        }
                        PhoneBindDialog.this.showToast(StringResolver.getString(activity, ResUtil.getStringId(activity, "mqaw_directly_bind_phone_done")));
                        if (callback != null) {
                            callback.onChange(0, 1);
                        }
                        PhoneBindDialog.this.dismiss();
                    } else {
                        String info = bindInfo.message;
                        // A failure with a null or empty message ends silently, with no toast.
                        if (info == null || "".equals(info)) {
                            return;
                        }
                        PhoneBindDialog.this.showToast(bindInfo.message);
                    }
                } else {
                    // A null result is treated as a network failure and shows the network-error
                    // string.
                    PhoneBindDialog.this.showToast(StringResolver.getString(PhoneBindDialog.this.getContext(), ResUtil.getStringId(activity, "mqaw_netwrok_error")));
                }
            }
        };
        bindCallback.execute();
        // Progress is shown right after the task starts and is hidden in onResult.
        LoginManager.getInstance().showProgress();
    }

    @Override
    public void show() {
        // Each call to show() also starts the one-key flow, so it runs alongside manual entry.
        super.show();
        LoginListener2 loginListener2 = new LoginListener2() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                ThirdUserInfo thirdUserInfo = new ThirdUserInfo(
                        loginResult.loginType.getValue(),
                        loginResult.openId,
                        loginResult.accessToken,
                        loginResult.nickName,
                        loginResult.avatarUrl,
                        loginResult.gender,
                        loginResult.phone,
                        loginResult.operatorType);
                // The phone from the login result is bound with a null code under MOBILE_ONE_KEY,
                // so doBind relies only on the token check.
                doBind(loginResult.phone, null, LoginType.MOBILE_ONE_KEY, thirdUserInfo);
            }

            @Override
            public void onFailed(String code) {
            }

            @Override
            public void onError(String tip) {
            }
        };
        OneKeyLoginHelper.getInstance().login(activity, "一键绑定", loginListener2);//实例化一键登录
    }
}
