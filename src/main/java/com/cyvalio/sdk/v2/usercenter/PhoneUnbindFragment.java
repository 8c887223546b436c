/*
 * Runs the phone-unbind screen. It looks up its views by resource-name strings, caps the phone
 * field at 11 characters and the code field at 6, and attaches text and focus listeners. Those
 * listeners keep each field's floating title, underline and the two buttons in step with what is
 * typed. The get-code button is enabled only at exactly 11 phone characters, and submit only when
 * both fields are non-empty. Submitting trims the code and shows a toast if it is empty; otherwise
 * it logs the hosting activity's "from" intent extra.
 */
package com.cyvalio.sdk.v2.usercenter;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvalio.sdk.v2.fragment.BaseFragment;
import com.cyvalio.sdk.v2.view.QGEditText;

public class PhoneUnbindFragment extends BaseFragment {
    private static final String LOG_TAG = "quickgame";

    private QGEditText codeEdit;
    private QGEditText phoneEdit;
    private Button codeButton;
    private Button submitButton;
    /**
     * Holds the trimmed code from the most recent checkCodeInput call; nothing else assigns it.
     */
    private String code;
    private TextView phoneTitle;
    private TextView codeTitle;
    private Button phoneLine;
    private Button codeLine;

    @Override
    public String getLayoutName() {
        return "R.layout.mqaw_fragment_phone_unbind";
    }

    @Override
    public String getTitleName() {
        return "R.string.mqaw_phoneunbind_phone_unbind";
    }

    @Override
    public void onRootViewInflated(View contentView) {
        // initViews must run first because it assigns every view field that the listeners and
        // updateSubmitButton read.
        initViews(contentView);
        onViewReady();
    }

    private void initViews(View contentView) {
        phoneEdit = (QGEditText) findView("R.id.mqaw_phone_unbind_num");
        codeEdit = (QGEditText) findView("R.id.mqaw_phone_unbind_identify");
        codeButton = (Button) findView("R.id.mqaw_phone_unbind_identify_button");
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Because of this cap, the length-11 check in afterTextChanged below means the phone field
        // is full.
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        submitButton = (Button) findView("R.id.mqaw_phone_unbind_submit");
        // Both buttons share the inherited clickListener, but onViewClick below acts only on the
        // submit id.
        codeButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        phoneTitle = (TextView) findView("R.id.mqaw_ed_title_pNum");
        codeTitle = (TextView) findView("R.id.mqaw_ed_title_pCode");
        phoneLine = (Button) findView("R.id.mqaw_line_pNum");
        codeLine = (Button) findView("R.id.mqaw_line_pCode");
        titleBar.hideCloseIcon();


        phoneEdit.addTextChangedListener(new QGEditText.TextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Title visibility follows the CharSequence passed in, while afterTextChanged
                // rereads the field itself.
                if (s.length() > 0) {
                    phoneTitle.setVisibility(View.VISIBLE);
                } else {
                    phoneTitle.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (phoneEdit.getText().length() > 0) {
                    phoneLine.setEnabled(true);
                } else {
                    phoneLine.setEnabled(false);
                }
                // With 10 characters the get-code button stays disabled. Typing an 11th enables
                // it, and deleting one disables it again.
                if (phoneEdit.getText().length() == 11) {
                    codeButton.setEnabled(true);
                } else {
                    codeButton.setEnabled(false);
                }
                // Submit state depends on both fields, so it is recomputed after every phone edit
                // as well as every code edit.
                updateSubmitButton();
            }
        });
        phoneEdit.addFocusChangeListener(new QGEditText.OnFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                // Losing focus hides the title and underline even when text is present. Regaining
                // focus restores them only if the field has text, so an empty field stays plain.
                if (!hasFocus) {
                    phoneTitle.setVisibility(View.GONE);
                    phoneLine.setEnabled(false);
                } else {
                    if (phoneEdit.getText().length() <= 0) {
                        return;
                    }
                    phoneTitle.setVisibility(View.VISIBLE);
                    phoneLine.setEnabled(true);
                }

            }
        });

        codeEdit.addTextChangedListener(new QGEditText.TextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    codeTitle.setVisibility(View.VISIBLE);
                } else {
                    codeTitle.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (codeEdit.getText().length() > 0) {
                    codeLine.setEnabled(true);
                } else {
                    codeLine.setEnabled(false);
                }
                // This mirrors the phone listener, so clearing either field disables submit.
                updateSubmitButton();
            }
        });
        codeEdit.addFocusChangeListener(new QGEditText.OnFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                // This uses the same focus rule as the phone field: hide on blur, restore on focus
                // only when text exists.
                if (!hasFocus) {
                    codeTitle.setVisibility(View.GONE);
                    codeLine.setEnabled(false);
                } else {
                    if (codeEdit.getText().length() <= 0) {
                        return;
                    }
                    codeTitle.setVisibility(View.VISIBLE);
                    codeLine.setEnabled(true);
                }
            }
        });
    }

    private void onViewReady() {

    }

    public void updateSubmitButton() {
        // Only lengths are checked here, so one character in each field enables submit. Format is
        // not validated.
        if (phoneEdit.getText().length() > 0 && codeEdit.getText().length() > 0) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void onViewClick(int id) {

        // Any other view id reaching this method is ignored.
        if (id == submitButton.getId()) {
            submit();
        }

    }

    private void submit() {
        // An enabled submit only guarantees a non-empty code before trimming. For example, "   "
        // has length 3 but trims to "", so the toast shows and nothing is logged.
        if (!checkCodeInput()) {
            return;
        }
        Log.d(LOG_TAG, "  from:" + activity.getIntent().getStringExtra("from"));
    }

    private boolean checkCodeInput() {
        // The trimmed value is stored in the field, not just tested, so it remains available after
        // this check.
        code = codeEdit.getText().trim();
        if (TextUtils.isEmpty(code)) {
            showToast("R.string.mqaw_toast_text_input_verificationcode");
            return false;
        }
        return true;
    }
}
