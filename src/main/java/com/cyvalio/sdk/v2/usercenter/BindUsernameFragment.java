/*
 * Collects a username and password for binding an account and checks them when the register button
 * is clicked. initViews runs from onRootViewInflated; it looks up the views and attaches
 * listeners. Text changes recompute usernameValid and the register button's enabled state. Focus
 * changes show or hide each field's title and underline. usernameValid is written only by the
 * username text listener, so validateRegisterInput reads whatever the last edit set and reports
 * the first failing rule through a toast.
 */
package com.cyvalio.sdk.v2.usercenter;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvalio.sdk.v2.fragment.BaseFragment;
import com.cyvalio.sdk.v2.view.QGEditText;

public class BindUsernameFragment extends BaseFragment {

    private QGEditText usernameEdit;
    private QGEditText passwordEdit;
    private Button registerButton;
    private ImageView switchPasswdIcon;
    private ImageView switchPasswd1Icon;
    private ImageView usernameCheckIcon;
    private TextView accountTitleText;
    private TextView passwordTitleText;
    private Button passwordLineButton;
    private Button accountLineButton;


    // false when the username is an 11-digit number
    private boolean usernameValid = false;


    private void initViews() {
        usernameEdit = (QGEditText) findView("R.id.mqaw_bind_username");
        passwordEdit = (QGEditText) findView("R.id.mqaw_bind_password");
        registerButton = (Button) findView("R.id.mqaw_setup_register");
        switchPasswdIcon = (ImageView) findView("R.id.mqaw_switch_passwd");
        switchPasswd1Icon = (ImageView) findView("R.id.mqaw_switch_passwd1");
        usernameCheckIcon = (ImageView) findView("R.id.mqaw_setup_username_check");
        accountTitleText = (TextView) findView("R.id.mqaw_title_setaccount");
        passwordTitleText = (TextView) findView("R.id.mqaw_ed_title_setpwd");
        passwordLineButton = (Button) findView("R.id.mqaw_line_setpwd");
        accountLineButton = (Button) findView("R.id.mqaw_line_setaccount");


        // All three clickable views share the inherited clickListener; onViewClick acts only when
        // the id is the register button's.
        switchPasswdIcon.setOnClickListener(clickListener);
        switchPasswd1Icon.setOnClickListener(clickListener);
        registerButton.setOnClickListener(clickListener);

        usernameEdit.addTextChangedListener(new QGEditText.TextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // The underline is enabled while the field holds text, then the register button is
                // refreshed from both fields.
                accountLineButton.setEnabled(usernameEdit.getText().length() > 0 ? true : false);
                updateRegisterButton();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: "12345678901" has length 11, so if isNumeric accepts it usernameValid
                // becomes false. A 10-digit number or "1234567890a" leaves it true, and so does an
                // empty field.
                if (s.length() == 11 && isNumeric(s.toString()) == true) {
                    usernameValid = false;
                } else {
                    usernameValid = true;
                }
                accountTitleText.setVisibility(s.length() > 0 ? TextView.VISIBLE : TextView.GONE);
            }
        });


        usernameEdit.addFocusChangeListener(new QGEditText.OnFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {

                // On focus loss the title and underline are hidden even if text remains; on focus
                // gain they come back only when the field is non-empty.
                if (hasFocus == false) {
                    accountTitleText.setVisibility(TextView.GONE);
                    accountLineButton.setEnabled(false);
                } else {
                    if (usernameEdit.getText().length() <= 0) {
                        return;
                    }
                    accountTitleText.setVisibility(TextView.VISIBLE);
                    accountLineButton.setEnabled(true);
                }
            }
        });

        passwordEdit.addTextChangedListener(new QGEditText.TextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                passwordLineButton.setEnabled(passwordEdit.getText().length() > 0 ? true : false);
                updateRegisterButton();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                passwordTitleText.setVisibility(s.length() > 0 ? TextView.VISIBLE : TextView.GONE);
            }
        });

        // Follows the same focus rule as the username field, applied to the password title and
        // underline.
        passwordEdit.addFocusChangeListener(new QGEditText.OnFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {

                if (hasFocus == false) {
                    passwordTitleText.setVisibility(TextView.GONE);
                    passwordLineButton.setEnabled(false);
                } else {
                    if (passwordEdit.getText().length() <= 0) {
                        return;
                    }
                    passwordTitleText.setVisibility(TextView.VISIBLE);
                    passwordLineButton.setEnabled(true);
                }
            }
        });
    }


    private void validateRegisterInput() {
        // Checked before the password, so an 11-digit username is reported even when the password
        // is also empty.
        if (usernameValid == false) {
            Toast.makeText(hostActivity, "用户名不能是11位纯数字，请重新输入！", Toast.LENGTH_LONG).show();
            return;
        }

        usernameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();

        // The password is trimmed first, so a value of only spaces counts as empty. A trimmed
        // length outside 6 to 16, for example 5 or 17, shows the length toast instead.
        if (TextUtils.isEmpty(password)) {
            showToast("R.string.mqaw_setup_empty_prompt");
            return;
        } else if (password.length() < 6 || password.length() > 16) {
            showToast("R.string.mqaw_toast_text_register_notice_length_error");
            return;
        }
    }

    @Override
    public void onViewClick(int viewId) {
        if (viewId == registerButton.getId()) {
            validateRegisterInput();
        }
    }

    @Override
    public void onRootViewInflated(View view) {
        initViews();
    }

    @Override
    public String getLayoutName() {
        return "R.layout.mqaw_fragment_bind_username";
    }

    @Override
    public String getTitleName() {
        return "R.string.mqaw_setup_username";
    }

    /**
     * Enabled only when both fields are non-empty. It is called after every text change in either
     * field and ignores usernameValid, which is checked only on click.
     */
    public void updateRegisterButton() {
        registerButton.setEnabled((passwordEdit.getText().length() > 0 && usernameEdit.getText().length() > 0) ? true : false);
    }
}
