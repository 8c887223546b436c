/*
 * Collects a real name and an identity number and checks the number locally with IdCardValidator.
 * Both values are then submitted through ApiClient inside an AsyncCallback while LoginManager
 * shows a loading indicator. Floating titles, underline states and the submit button's enabled
 * state follow each field's text and focus through listeners set in initViews. On success the
 * dialog is dismissed and the message shown. A positive dialogType then hands off to a follow-up
 * prompt, otherwise RealNameCallback receives true. A failed submission keeps the dialog open with
 * the server message or a network error. Mode 2 removes the back and close icons.
 */
package com.cyvalio.sdk.login.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.common.utils.DensityUtils;
import com.cyvalio.sdk.core.account.AccountManager;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.account.IdCardValidator;
import com.cyvalio.sdk.core.dialog.DialogController;
import com.cyvalio.sdk.core.dialog.OnWindowDismissListener;
import com.cyvalio.sdk.core.dialog.OnWindowShowListener;
import com.cyvalio.sdk.core.model.RealNameResult;
import com.cyvalio.sdk.core.util.StringResolver;
import com.cyvalio.sdk.login.LoginManager;
import com.cyvalio.sdk.v2.view.QGEditText;
import com.cyvalio.sdk.v2.view.QGTitleBar;
import com.cyvalio.sdk.window.WindowManager2;

public class RealNameDialog extends Dialog implements DialogController {
    /**
     * Receives true from back, close, or a success with no follow-up prompt. After a follow-up
     * prompt it receives the prompt's close flag.
     */
    public interface RealNameCallback {
        void onResult(boolean success);
    }

    private Activity activity;
    /**
     * Only the value 2 is checked in this class; it hides the title bar's back and close icons.
     */
    private int realNameMode;
    private RealNameCallback resultCallback;
    /**
     * Replaced by a new task on each submission, so it holds only the most recent one.
     */
    public AsyncCallback<RealNameResult> callback = null;

    private View contentView;
    private QGTitleBar titleBar;
    private QGEditText realNameEdit;
    private QGEditText idCodeEdit;
    private Button submitButton;
    private TextView realNameTitle;
    private TextView certificationText;
    private TextView idCodeTitle;
    private Button idCodeLine;
    private Button realNameLine;
    private Button placeholderButton;

    private OnWindowDismissListener dismissListener;
    private OnWindowShowListener showListener;
    private AccountManager sdkHelper;

    public RealNameDialog(Activity activity, int realNameMode, RealNameCallback resultCallback) {
        super(activity, ResUtil.getStyleId(activity,"mqaw_login_dialog"));
        this.activity = activity;
        this.realNameMode = realNameMode;
        this.resultCallback = resultCallback;
        this.sdkHelper = new AccountManager(activity.getBaseContext());
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        contentView = inflater.inflate(ResUtil.getLayoutId(activity,"mqaw_fragment_realname"), null);
        titleBar = contentView.findViewById(DensityUtils.getResId(activity,"R.id.mqaw_title_bar"));
        realNameEdit = contentView.findViewById(DensityUtils.getResId(activity,"R.id.mqaw_ed_real_name"));
        realNameTitle = contentView.findViewById(DensityUtils.getResId(activity,"R.id.mqaw_ed_title_realname"));
        idCodeTitle = contentView.findViewById(DensityUtils.getResId(activity,"R.id.mqaw_ed_title_idcode"));
        idCodeLine = contentView.findViewById(DensityUtils.getResId(activity,"R.id.mqaw_line_idcode"));
        realNameLine = contentView.findViewById(DensityUtils.getResId(activity,"R.id.mqaw_line_realname"));
        certificationText = contentView.findViewById(DensityUtils.getResId(activity,"R.id.mqaw_certification_text"));
        submitButton = contentView.findViewById(DensityUtils.getResId(activity,"R.id.mqaw_btn_submit"));
        idCodeEdit = contentView.findViewById(DensityUtils.getResId(activity,"R.id.mqaw_ed_identifying_code"));
        // Typed or pasted text beyond 18 characters is cut off by the length filter.
        idCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});

        // Back and close run the same steps in the same order: dismiss, notify the dismiss
        // listener, then report true to the caller.
        titleBar.addBackListener(new QGTitleBar.OnBackListener() {
            @Override
            public void onBack() {
                dismiss();
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
                // Leaving by back reports true, the same value a completed submission without a
                // follow-up prompt reports.
                if(null!=resultCallback) resultCallback.onResult(true);
            }
        });

        titleBar.addCloseListener(new QGTitleBar.OnCloseListener() {
            @Override
            public void onClose() {
                dismiss();
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
                if(null!=resultCallback) resultCallback.onResult(true);
            }
        });

        realNameEdit.addTextChangedListener(new QGEditText.TextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged reads the new text from s, so the floating title appears with the
                // first character and hides again when the field is emptied.
                realNameTitle.setVisibility(s.length()>0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The underline stays enabled only while the field has text, and then the submit
                // button state is recomputed from both fields.
                realNameLine.setEnabled(realNameEdit.getText().length() > 0);
                updateSubmitButton();
            }
        });

        realNameEdit.addFocusChangeListener(new QGEditText.OnFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                // Losing focus hides the title and disables the underline even when text remains.
                // Regaining focus restores them only if the field is non-empty.
                if (!hasFocus) {
                    realNameTitle.setVisibility(View.GONE);
                    realNameLine.setEnabled(false);
                } else if (realNameEdit.getText().length() > 0) {
                    realNameTitle.setVisibility(View.VISIBLE);
                    realNameLine.setEnabled(true);
                }
            }
        });

        idCodeEdit.addTextChangedListener(new QGEditText.TextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                idCodeTitle.setVisibility(s.length()>0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                idCodeLine.setEnabled(idCodeEdit.getText().length() > 0);
                updateSubmitButton();
            }
        });

        idCodeEdit.addFocusChangeListener(new QGEditText.OnFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                if (!hasFocus) {
                    idCodeTitle.setVisibility(View.GONE);
                    idCodeLine.setEnabled(false);
                } else if (idCodeEdit.getText().length() > 0) {
                    idCodeTitle.setVisibility(View.VISIBLE);
                    idCodeLine.setEnabled(true);
                }
            }
        });

        setContentView(contentView);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // Mode 2 cannot be skipped: no back or close
        if (realNameMode == 2) {
            // With both icons hidden, and back-key and outside-tap cancelling disabled above, the
            // form offers no way out except submitting.
            titleBar.hideCloseIcon();
            titleBar.hideBackIcon();
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Both values are trimmed before validation and submission, so surrounding spaces never
        // reach the server.
        final String realName = realNameEdit.getText().trim();
        final String idCode = idCodeEdit.getText().trim();

        IdCardValidator validator = new IdCardValidator(idCode);
        // Any nonzero result from validate rejects the number before a network call is made, and
        // the dialog stays open with an error shown.
        if (validator.validate() != 0) {
            LoginManager.getInstance().showError("身份证校检码无效，请输入正确身份证号码");
            return;
        }

        callback = new AsyncCallback<RealNameResult>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public RealNameResult doInBackground() {
                // The ApiClient call is made in doInBackground, and its return value, which may be
                // null, is what onResult receives.
                return ApiClient.getInstance(RealNameDialog.this.getContext()).submitRealName(realName, idCode);
            }

            @Override
            public void onResult(RealNameResult result) {
                // The loading indicator shown after execute is hidden first, on every result path.
                LoginManager.getInstance().hideLoading();
                if (result != null) {
                    // A submitCode of 0 counts as success; its message is still shown through
                    // showError before the dialog closes.
                    if (result.submitCode == 0) {
                        LoginManager.getInstance().showError(result.submitMessage);
                        RealNameDialog.this.dismiss();
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }

                        int dialogType = result.dialogType;
                        String text = result.dialogText;
                        if (dialogType > 0) {
                            LoginManager.getInstance().pendingLogin = true;
                            // Fully qualified because this prompt class shares its simple name
                            // with this dialog but lives in another package.
                            com.cyvalio.sdk.login.RealNameDialog.getInstance().show(activity, text, dialogType, new com.cyvalio.sdk.login.RealNameDialog.ConfirmListener() {
                                @Override
                                public void onConfirm(boolean isSubmit, boolean isClose) {
                                    // The prompt's close flag is passed through: true when it was
                                    // closed, false otherwise, and isSubmit is not used.
                                    if (isClose) {
                                        if(null!=resultCallback) resultCallback.onResult(true);
                                    } else {
                                        if(null!=resultCallback) resultCallback.onResult(false);
                                    }
                                }

                            });
                            WindowManager2.getInstance().showWindows();
                        } else {
                            // A dialogType of zero or less clears pendingLogin and reports success
                            // straight away.
                            LoginManager.getInstance().pendingLogin = false;
                            if(null!=resultCallback) resultCallback.onResult(true);
                        }
                    } else {
                        // A nonzero submitCode keeps the dialog open, and a null or empty message
                        // shows nothing.
                        if (result.submitMessage != null && !"".equals(result.submitMessage)) {
                            LoginManager.getInstance().showError(result.submitMessage);
                        }
                    }
                } else {
                    // A null result is treated as a network failure, and the message is looked up
                    // by resource name.
                    LoginManager.getInstance().showError( StringResolver.getString(RealNameDialog.this.getContext(), ResUtil.getStringId(activity, "mqaw_netwrok_error")));
                }
            }

            @Override
            public Activity getActivity() {
                return activity;
            }
        };
        callback.execute();
        // The loading indicator is shown right after the task starts.
        LoginManager.getInstance().showLoading();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void setOnWindowDismissListener(OnWindowDismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public void setOnWindowShowListener(OnWindowShowListener listener) {
        showListener = listener;
    }

    @Override
    public void show() {
        super.show();
        // The show listener is notified only after super.show has displayed the window.
        if (showListener != null) {
            showListener.onShow();
        }
    }

    /**
     * Lengths are measured before trimming, so a field holding only spaces still enables the
     * button. For example, name "A" with an empty ID leaves it disabled, but name "A" with ID " "
     * enables it, and submit then trims the ID to empty.
     */
    public void updateSubmitButton() {
        if (idCodeEdit.getText().length() > 0 && realNameEdit.getText().length() > 0) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }
}
