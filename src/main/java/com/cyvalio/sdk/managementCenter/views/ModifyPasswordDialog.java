/*
 * Shows a dialog that cannot be cancelled by the user, where the signed-in user enters the current
 * password, a new one and a confirmation, then asks the server to change it. setupViews binds the
 * layout widgets and attaches text and focus listeners. These listeners control each field's
 * floating title, its underline state and whether submit is enabled. A submit click runs
 * validateInput, which stores the field texts in oldPassword and newPassword, and then
 * changePassword. changePassword validates again, sends the request on an AsyncCallback and, on
 * success, writes the new password into the saved login record through recordStore before
 * dismissing. Messages go through showToast, which reuses one static Toast.
 */
package com.cyvalio.sdk.managementCenter.views;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.core.account.AccountManager;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.account.LoginSource;
import com.cyvalio.sdk.core.account.InputValidator;
import com.cyvalio.sdk.core.info.SessionStore;
import com.cyvalio.sdk.core.info.AccountInfo;
import com.cyvalio.sdk.core.type.LoginType;
import com.cyvalio.sdk.login.LoginManager;
import com.cyvalio.sdk.v2.view.QGEditText;
import com.cyvalio.sdk.v2.view.QGTitleBar;
import com.cyvalio.sdk.v2.widget.dialog.BaseDialog;

public class ModifyPasswordDialog extends BaseDialog {

    /**
     * Callback of the latest change request, replaced each time a submit gets past the checks in
     * changePassword.
     */
    public AsyncCallback<AccountInfo> request;
    public QGTitleBar titleBar;
    /**
     * One visibility flag shared by both eye icons; toggleEye flips it whichever icon is tapped,
     * so a tap on one icon starts from the state the other left.
     */
    public boolean passwordVisible = false;

    private Activity activity;
    private View rootView;
    private QGEditText oldPasswordEdit;
    private QGEditText newPasswordEdit;
    private QGEditText confirmPasswordEdit;
    private Button submitButton;
    private ImageView oldEyeIcon,newEyeIcon;

    private Button newPwdLine,oldPwdLine,confirmLine;
    private TextView confirmTitle,newPwdTitle,oldPwdTitle;
    /**
     * Filled by validateInput and handed to changePassword by onClicks; they hold the untrimmed
     * field text.
     */
    private String oldPassword,newPassword;
    /**
     * Local store of saved login records, opened on the activity's base context; the success path
     * updates or inserts this user's record in it.
     */
    private AccountManager recordStore;
    /**
     * Static so every dialog instance shares one Toast; showToast swaps its text instead of
     * stacking new toasts.
     */
    private static Toast toast;

    public ModifyPasswordDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        recordStore = new AccountManager(activity.getBaseContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        init(ResUtil.getLayoutId(activity,
                "mqaw_fragment_modify_password"));
        // Both are off, so outside taps and the back key do not close the dialog; in this class it
        // closes only through the title bar back action or after a successful change.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // 初始化成员变量
        titleBar = (QGTitleBar)findViewById(getResId("R.id.mqaw_title_bar"));
        oldPasswordEdit = (QGEditText)findViewById(getResId("R.id.mqaw_password_old"));
        newPasswordEdit = (QGEditText)findViewById(getResId("R.id.mqaw_passward_new"));
        confirmPasswordEdit = (QGEditText)findViewById(getResId("R.id.mqaw_password_ver"));
        submitButton = (Button)findViewById(getResId("R.id.mqaw_btn_yes"));
        oldEyeIcon = (ImageView)findViewById(getResId("R.id.mqaw_img_modify_eye1"));
        newEyeIcon = (ImageView)findViewById(getResId("R.id.mqaw_img_modify_eye2"));
        confirmLine = (Button)findViewById(getResId("R.id.mqaw_line_confirm"));
        oldPwdLine = (Button)findViewById(getResId("R.id.mqaw_line_oldpwd"));
        newPwdLine = (Button)findViewById(getResId("R.id.mqaw_line_newpwd"));
        oldPwdTitle = (TextView) findViewById(getResId("R.id.mqaw_ed_title_oldpwd"));
        newPwdTitle = (TextView)findViewById(getResId("R.id.mqaw_ed_title_newpwd"));
        confirmTitle = (TextView)findViewById(getResId("R.id.mqaw_ed_title_confirm"));
        // 添加 监听事件
        submitButton.setOnClickListener(onClickListener);
        oldEyeIcon.setOnClickListener(onClickListener);
        newEyeIcon.setOnClickListener(onClickListener);

        oldPasswordEdit.addTextChangedListener(new QGEditText.TextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // The underline is enabled while the field has text, and every edit re-evaluates
                // submit so it tracks all three fields together.
                oldPwdLine.setEnabled(oldPasswordEdit.getText().length() > 0);
                updateSubmitState();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The floating title follows the text as typed: shown once a character is entered,
                // hidden again when the field is emptied.
                oldPwdTitle.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        oldPasswordEdit.addFocusChangeListener(new QGEditText.OnFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {

                // Leaving the field hides the title and disables the underline even if text
                // remains; regaining focus restores both only when the field is non-empty, so an
                // empty focused field stays plain.
                if(!hasFocus){
                    oldPwdTitle.setVisibility(View.GONE);
                    oldPwdLine.setEnabled(false);
                }else {
                    if(oldPasswordEdit.getText().length() > 0){
                        oldPwdTitle.setVisibility(View.VISIBLE);
                        oldPwdLine.setEnabled(true);
                    }
                }
            }
        });


        // Same pattern as the old-password field: underline and submit state after each edit,
        // title visibility while typing.
        newPasswordEdit.addTextChangedListener(new QGEditText.TextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                newPwdLine.setEnabled(newPasswordEdit.getText().length() > 0);
                updateSubmitState();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                newPwdTitle.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        newPasswordEdit.addFocusChangeListener(new QGEditText.OnFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {

                if(!hasFocus){
                    newPwdTitle.setVisibility(View.GONE);
                    newPwdLine.setEnabled(false);
                }else {
                    if(newPasswordEdit.getText().length() > 0){
                        newPwdTitle.setVisibility(View.VISIBLE);
                        newPwdLine.setEnabled(true);
                    }
                }
            }
        });

        // Same pattern again for the confirmation field, so submit is re-evaluated from whichever
        // of the three fields changed.
        confirmPasswordEdit.addTextChangedListener(new QGEditText.TextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                confirmLine.setEnabled(confirmPasswordEdit.getText().length() > 0);
                updateSubmitState();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                confirmTitle.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        confirmPasswordEdit.addFocusChangeListener(new QGEditText.OnFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {

                if(!hasFocus){
                    confirmTitle.setVisibility(View.GONE);
                    confirmLine.setEnabled(false);
                }else {
                    if(confirmPasswordEdit.getText().length() > 0){
                        confirmTitle.setVisibility(View.VISIBLE);
                        confirmLine.setEnabled(true);
                    }
                }
            }
        });

        // The back arrow dismisses; with the close icon hidden, it is the only way out through the
        // title bar.
        titleBar.addBackListener(new QGTitleBar.OnBackListener() {
            @Override
            public void onBack() {
                ModifyPasswordDialog.this.dismiss();
            }
        });
        titleBar.hideCloseIcon();

    }

    // 输入内容校验
    private boolean validateInput() {
        // Saves the raw, untrimmed texts into the fields that onClicks passes on to
        // changePassword.
        oldPassword = oldPasswordEdit.getText().toString();
        newPassword = newPasswordEdit.getText().toString();
        String confirmPassword = confirmPasswordEdit.getText().toString();
        // The mismatch check runs before the length check, so 'abc' against 'abd' reports the
        // mismatch rather than the length error.
        if(!newPassword.equals(confirmPassword)){
            showToast("R.string.mqaw_toast_text_diffrent_input");
            return false;
        }
        // Accepts 6 to 16 characters inclusive: 'abc12' (5) and a 17-character entry fail,
        // 'abc123' (6) passes. The length counts untrimmed text, so spaces count.
        if(newPassword.length() < 6 || newPassword.length() > 16){
            showToast("R.string.mqaw_password_cons_error");
            return false;
        }
        return true;
    }

    // 更新提交按钮状态
    public void updateSubmitState(){
        // Only requires all three fields to be non-empty; length and matching rules are checked by
        // validateInput at click time.
        submitButton.setEnabled(oldPasswordEdit.getText().length() > 0 &&
                newPasswordEdit.getText().length() > 0 &&
                confirmPasswordEdit.getText().length()>0);
    }

    /**
     * Flips the shared flag and applies it to the given field: HideReturnsTransformationMethod
     * shows the characters, PasswordTransformationMethod masks them, and the icon drawable is
     * swapped to match.
     */
    public void toggleEye(ImageView eyeIcon , QGEditText passwordEdit) {
        passwordVisible = !passwordVisible;

        if (passwordVisible) {
            eyeIcon.setImageResource(getResId("R.drawable.mqaw_eye_on"));
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); // 显示密码
        } else {
            eyeIcon.setImageResource(getResId("R.drawable.mqaw_eye_off"));
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance()); // 隐藏密码
        }
    }

    // 调用后端接口修改密码
    public void changePassword(String oldPassword, String newPassword) {
        // The account id comes from the session store, not from anything the user typed.
        String userId = SessionStore.getUserId(getContext());
        // The server receives these trimmed copies, while the InputValidator checks below run on
        // the untrimmed parameters.
        String trimmedOldPassword = oldPasswordEdit.getText().toString().trim();
        String trimmedNewPassword = newPasswordEdit.getText().toString().trim();
        String confirmPassword = confirmPasswordEdit.getText().toString().trim();

        // A non-SUCCESS result is passed straight to showToast, which resolves it as a string
        // resource only when it starts with R.string.
        String resultCode = InputValidator.checkPassword(LoginType.SDK, oldPassword, ModifyPasswordDialog.this.getContext());
        if (!resultCode.equals(InputValidator.SUCCESS)) {
            showToast( resultCode);
            return;
        }
        resultCode = InputValidator.checkPassword(LoginType.SDK, newPassword, ModifyPasswordDialog.this.getContext());
        if (!resultCode.equals(InputValidator.SUCCESS)) {
            showToast( resultCode);
            return;
        }
        // Both sides are trimmed here, but validateInput already compared the untrimmed texts, so
        // 'abc123 ' against 'abc123' never reaches this point.
        if (!trimmedNewPassword.equals(confirmPassword)) {
            showToast( "R.string.mqaw_password_match_error");
            return;
        }

        request = new AsyncCallback<AccountInfo>() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public AccountInfo doInBackground() {
                // Returns the server's AccountInfo; onResult treats a null result as a network
                // error.
                return ApiClient.getInstance(ModifyPasswordDialog.this.getContext()).changePassword(userId, trimmedOldPassword, trimmedNewPassword);
            }

            @Override
            public void onResult(AccountInfo result) {
                // The loading indicator is hidden first, before the result is inspected, so it
                // goes away on every outcome.
                LoginManager.getInstance().hideLoading();
                if (result != null) {
                    // Code 0 means success; any other code shows the server message when it is
                    // non-empty and otherwise leaves the dialog open with no message.
                    if (result.code == 0) {
                        // The record is saved with status 1, the trimmed new password, and the
                        // session's current login type and refresh token; contains decides between
                        // updating an existing record and inserting a new one.
                        AccountManager.LoginRecord loginRecord = new AccountManager.LoginRecord();
                        loginRecord.status = 1;
                        loginRecord.userId = userId;
                        loginRecord.password = trimmedNewPassword;
                        loginRecord.loginType = SessionStore.getLoginType(activity);
                        loginRecord.refreshToken = SessionStore.getRefreshToken(activity);
                        loginRecord.source = LoginSource.DEFAULT;
                        loginRecord.timestamp = System.currentTimeMillis();
                        // 更新记录
                        if (recordStore.contains(loginRecord)) {
                            recordStore.update(loginRecord);
                        } else {
                            recordStore.insert(loginRecord);
                        }
                        // Dismiss comes before the toast; the Toast is always built on the
                        // application context, so it can still show after the dialog closes.
                        ModifyPasswordDialog.this.dismiss();
                        showToast( "R.string.mqaw_modify_password_ok");

                    } else if (result.message != null && !"".equals(result.message)) {
                        showToast( result.message);
                    }
                } else {
                    showToast( "R.string.mqaw_netwrok_error");
                }
            }

            @Override
            public void onFinish() {

            }
        };
        request.execute();

        // showLoading is called after execute; onResult hides it.
        LoginManager.getInstance().showLoading();
    }

    @Override
    public void onClicks(int viewId) {
        // Submit runs validateInput first, which also fills oldPassword and newPassword for
        // changePassword.
        if(viewId == submitButton.getId()){
            if (validateInput()) {
                changePassword(oldPassword, newPassword);
            }
        }

        // The first eye icon toggles the new-password field and the second toggles the confirm
        // field; both flip the same passwordVisible flag.
        if(viewId == oldEyeIcon.getId()){
            toggleEye(oldEyeIcon,newPasswordEdit);
        }

        if(viewId == newEyeIcon.getId()){
            toggleEye(newEyeIcon,confirmPasswordEdit);
        }
    }

    //Toast提醒
    @Override
    public void showToast(String message) {
        // Strings starting with R.string are treated as resource names and resolved via getString;
        // anything else, such as a server message, is shown as given.
        if (message.startsWith("R.string")) {
            message = getString(message);
        }
        // The static Toast is created once on the application context rather than the dialog's
        // activity; later calls only replace its text before showing it.
        if (toast == null) {
            toast = Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG);
        } else {
            toast.setText(message);
        }
        toast.show();
    }


}
