/*
 * Provides a password-change form as a view shown by a ViewHost, with fields for the username, old
 * password, new password and confirmation. initViews binds the widgets, locks the username when it
 * is not editable, and wires the eye icon and both buttons. A submit click, rate-limited in
 * onClick, reaches submitChange. submitChange validates all inputs, runs the server call on an
 * AsyncCallback under the host's waiting dialog and, on success, updates the saved login record
 * and pops the view. The host's title bar is shown while the view is attached and hidden on
 * detach.
 */
package com.cyvalio.sdk.managementCenter.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.core.account.AccountManager;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.account.LoginSource;
import com.cyvalio.sdk.core.account.InputValidator;
import com.cyvalio.sdk.core.dialog.EditFocusListener;
import com.cyvalio.sdk.core.info.SessionStore;
import com.cyvalio.sdk.core.info.AccountInfo;
import com.cyvalio.sdk.core.util.StringResolver;
import com.cyvalio.sdk.core.type.LoginType;
import com.cyvalio.sdk.core.view.BaseView;
import com.cyvalio.sdk.core.view.ViewHost;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;

public class ModifyPasswordView extends BaseView {
    private EditText usernameEdit;
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private Button submitButton;
    private Button cancelButton;
    private ImageView userIcon,oldPassIcon,newPassIcon,
            confirmPassIcon,eyeIcon;
    public AsyncCallback<AccountInfo> request;
    private String username="";
    /**
     * Set only when the host is a ManagementCenterActivity; otherwise it stays null and the
     * callback's getActivity returns null.
     */
    public Activity activity = null ;
    /**
     * When false the username field is disabled, so the username passed to the constructor is what
     * submitChange sends.
     */
    public boolean usernameEditable = false;

    /**
     * Time of the last accepted submit click, used by onClick for a 2000 ms guard.
     */
    private long lastClickTime = 0;

    public Context context;
    private ViewHost host;
    public AccountManager recordStore;


    public ModifyPasswordView(Context context, ViewHost host, String username, boolean usernameEditable) {
        super(context, ResUtil.getLayoutId(context, "mqaw_modify_password_view"));
        this.context = context;
        this.host = host;
        if (host instanceof ManagementCenterActivity)
            activity = (ManagementCenterActivity)host;
        this.username = username;
        this.usernameEditable = usernameEditable;

        recordStore = new AccountManager(getContext());
        initViews();
    }

    @SuppressLint("NewApi")
    private void initViews() {
        userIcon = (ImageView) findViewById(ResUtil.getId(context, "mqaw_modify_user_img"));
        usernameEdit = (EditText) findViewById(ResUtil.getId(context, "mqaw_modify_username"));
        usernameEdit.setText(username);
        usernameEdit.setOnFocusChangeListener(new EditFocusListener(userIcon));
        usernameEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // The icon is marked selected by hand because a disabled field never gains focus to change
        // it.
        if (!usernameEditable) {
            usernameEdit.setEnabled(false);
            userIcon.setSelected(true);
        }

        oldPassIcon = (ImageView) findViewById(ResUtil.getId(context, "mqaw_modify_pass1_img"));
        oldPasswordEdit = (EditText) findViewById(ResUtil.getId(context, "mqaw_modify_old_password_et"));
        oldPasswordEdit.setOnFocusChangeListener(new EditFocusListener(oldPassIcon));
        oldPasswordEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        newPassIcon = (ImageView) findViewById(ResUtil.getId(context, "mqaw_modify_pass2_img"));
        newPasswordEdit = (EditText) findViewById(ResUtil.getId(context, "mqaw_modify_new_password_et"));
        newPasswordEdit.setOnFocusChangeListener(new EditFocusListener(newPassIcon));
        newPasswordEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        eyeIcon = (ImageView) findViewById(ResUtil.getId(context, "mqaw_modify_eye_img"));
        // Starts hidden: selected false pairs with the eye_off drawable, and the click handler
        // keeps that pairing.
        eyeIcon.setSelected(false);
        eyeIcon.setBackgroundResource(ResUtil.getDrawableId(context, "mqaw_eye_off"));
        eyeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state acts as the visibility flag: the input type switches between
                // TYPE_TEXT_VARIATION_PASSWORD, which masks, and
                // TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, which shows. Only the new-password field
                // is affected.
                if (eyeIcon.isSelected()) {
                    eyeIcon.setSelected(false);
                    eyeIcon.setBackgroundResource(ResUtil.getDrawableId(context, "mqaw_eye_off"));
                    newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    eyeIcon.setSelected(true);
                    eyeIcon.setBackgroundResource(ResUtil.getDrawableId(context, "mqaw_eye_on"));
                    newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });

        confirmPassIcon = (ImageView) findViewById(ResUtil.getId(context, "mqaw_modify_pass3_img"));
        confirmPasswordEdit = (EditText) findViewById(ResUtil.getId(context, "mqaw_modify_confirm_password_et"));
        confirmPasswordEdit.setOnFocusChangeListener(new EditFocusListener(confirmPassIcon));
        confirmPasswordEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        submitButton = (Button) findViewById(ResUtil.getId(context, "mqaw_modify_submit_bt"));
        // This view is the click listener for both buttons, and onClick tells them apart by
        // resource id.
        submitButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(ResUtil.getId(context, "mqaw_modify_cancel_bt"));
        cancelButton.setOnClickListener(this);
    }

    private void submitChange() {
        // All four inputs are trimmed before validation, so the checks and the request see the
        // same values.
        final String inputUsername = usernameEdit.getText().toString().trim();
        final String oldPwd = oldPasswordEdit.getText().toString().trim();
        final String newPwd = newPasswordEdit.getText().toString().trim();
        final String confirmPwd = confirmPasswordEdit.getText().toString().trim();

        // Validation stops at the first failure and hands its result code straight to the host
        // toast; the order is username, old password, new password, then the match check.
        String resultCode = InputValidator.checkAccount(LoginType.SDK, inputUsername, getContext(), null);
        if (!resultCode.equals(InputValidator.SUCCESS)) {
            host.showToastMsg( resultCode);
            return;
        }

        resultCode = InputValidator.checkPassword(LoginType.SDK, oldPwd, ModifyPasswordView.this.getContext());
        if (!resultCode.equals(InputValidator.SUCCESS)) {
            host.showToastMsg( resultCode);
            return;
        }
        resultCode = InputValidator.checkPassword(LoginType.SDK, newPwd, ModifyPasswordView.this.getContext());
        if (!resultCode.equals(InputValidator.SUCCESS)) {
            host.showToastMsg( resultCode);
            return;
        }
        if (!newPwd.equals(confirmPwd)) {
            host.showToastMsg(StringResolver.getString(ModifyPasswordView.this.getContext(), ResUtil.getStringId(context, "mqaw_password_match_error")));
            return;
        }

        request = new AsyncCallback<AccountInfo>() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public AccountInfo doInBackground() {
                // The typed username is sent as the first argument and is also stored as the
                // userId in the saved record.
                return ApiClient.getInstance(ModifyPasswordView.this.getContext())
                .changePassword(inputUsername,oldPwd,newPwd);
            }
            @Override
            public void onResult(AccountInfo result) {
                // The waiting dialog is closed before the result is inspected, so it goes away on
                // every outcome.
                host.cancelWaitingDialog();
                if (result != null) {
                    // Code 0 is success; other codes show the server message only when it is
                    // non-empty, and a null result is reported as a network error.
                    if (result.code == 0) {
                        // Saved with status 1, the new password, and the session's current login
                        // type and refresh token; contains decides whether an existing record is
                        // updated or a new one inserted.
                        AccountManager.LoginRecord loginRecord = new AccountManager.LoginRecord();
                        loginRecord.status = 1;
                        loginRecord.userId = inputUsername;
                        loginRecord.password = newPwd;
                        loginRecord.loginType = SessionStore.getLoginType(context);
                        loginRecord.refreshToken = SessionStore.getRefreshToken(context);
                        loginRecord.source = LoginSource.DEFAULT;
                        loginRecord.timestamp = System.currentTimeMillis();
                        if (recordStore.contains(loginRecord))
                            recordStore.update(loginRecord);
                        else
                            recordStore.insert(loginRecord);

                        host.showToastMsg(StringResolver.getString(ModifyPasswordView.this.getContext(), ResUtil.getStringId(context, "mqaw_modify_password_ok")));
                        // Success leaves the form by popping it off the host's stack, the same
                        // exit the cancel button uses.
                        host.popViewFromStackWithUpdatedContent();
                    } else if (result.message!=null && !"".equals(result.message)) {
                        host.showToastMsg( result.message);
                    }
                } else {
                    host.showToastMsg(StringResolver.getString(ModifyPasswordView.this.getContext(), ResUtil.getStringId(context, "mqaw_netwrok_error")));
                }
            }

            @Override
            public void onFinish() {

            }
        };
        request.execute();
        // The waiting dialog opens after execute; onResult or onCancelled closes it.
        host.showWaitingDialog();
    }

    @Override
    public void onAttachedToWindow() {
        // The title bar is shown with this view's title on attach and hidden with an empty title
        // on detach, so its state follows this view's attachment.
        host.showTitleBar(true);
        host.setTitleDesc(View.VISIBLE,StringResolver.getString(getContext(), ResUtil.getStringId(context, "mqaw_modify_password_title")));
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        host.showTitleBar(false);
        host.setTitleDesc(View.GONE,"");
        super.onDetachedFromWindow();
    }

    @Override
    public void onCancelled(boolean changeButtonText) {
        // request stays null until a submit first passes validation, hence the check; the waiting
        // dialog is closed either way.
        if(request != null) {
            request.cancel(changeButtonText);
        }
        host.cancelWaitingDialog();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        long currentMillis = System.currentTimeMillis();
        if (id == ResUtil.getId(context, "mqaw_modify_submit_bt")) {
            // Only accepted clicks move lastClickTime. Example: a first tap at 10000 ms passes
            // (10000 - 0), a tap at 11500 is ignored (1500 ≤ 2000), and one at 12100 passes. A tap
            // that fails validation still counts, so a retry within 2 s is dropped.
            if (currentMillis - lastClickTime > 2000) {
                lastClickTime = currentMillis;
                submitChange();
            }
        } else if (id == ResUtil.getId(context, "mqaw_modify_cancel_bt")) {
            // Cancel is not rate-limited and pops the view without touching any request in flight.
            host.popViewFromStackWithUpdatedContent();
        }
    }
}
