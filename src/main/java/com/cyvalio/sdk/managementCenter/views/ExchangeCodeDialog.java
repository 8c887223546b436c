/*
 * Shows a modal dialog where the user types an exchange code and sends it to the server. onCreate
 * builds the content from the layout and wires the title-bar back action to dismiss. It also keeps
 * the submit button enabled only while the input holds text. A submit tap must first pass a
 * one-second debounce; the text then goes into an ExchangeCode and on to submitExchangeCode, which
 * runs the ApiClient call through AsyncCallback and handles the reply in onResult. On result code
 * 0 the parent MyBagView, if any, reloads its unused coupons, and a non-empty server message opens
 * a second dialog whose buttons may open a web link and close this one.
 */
package com.cyvalio.sdk.managementCenter.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.model.WrapperInfo;
import com.cyvalio.sdk.core.service.ExchangeCode;
import com.cyvalio.sdk.core.service.ExchangeCodeResp;
import com.cyvalio.sdk.core.util.StringResolver;
import com.cyvalio.sdk.v2.view.QGEditText;
import com.cyvalio.sdk.v2.view.QGTitleBar;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.DialogAction;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.MaterialDialog;

public class ExchangeCodeDialog extends Dialog implements View.OnClickListener {
    private ExchangeCodeDialog selfDialog;
    private Activity activity;

    private int mode;
    private String extraText;
    private View dialogView;


    public QGTitleBar titleBar;
    public QGEditText codeInput;

    public TextView hintText;

    public Button submitButton;

    /**
     * Coupon list that is told to reload status 0 after a successful exchange; it may be null, and
     * onResult checks for that before using it.
     */
    private MyBagView parentView;

    /**
     * Only stores its arguments and looks up the theme by name through ResUtil. The views are
     * built in onCreate, which Dialog runs on the first show(), so titleBar, codeInput and
     * submitButton are null until then.
     */
    public ExchangeCodeDialog(Activity activity, int mode, String extraText, MyBagView view) {
        super(activity, ResUtil.getStyleId(activity, "mqaw_download_dialog"));
        this.activity = activity;
        this.extraText = extraText;
        this.parentView = view;
        this.mode = mode;
    }

    public TextView getHintText() {
        return hintText;
    }

    private void initContent() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        dialogView = inflater.inflate(ResUtil.getLayoutId(activity, "mqaw_mc_mbag_exchange_dialog"), null);
        setContentView(dialogView);
        // Outside taps are ignored. The system back key can still cancel, because cancelable is
        // left unchanged.
        setCanceledOnTouchOutside(false);

        titleBar = (QGTitleBar) dialogView
                .findViewById(ResUtil.getId(activity, "mqaw_title_bar"));
        titleBar.addBackListener(new QGTitleBar.OnBackListener() {
            @Override
            public void onBack() {
                ExchangeCodeDialog.this.dismiss();
            }
        });
        // Leaves the back arrow as the only close control on the title bar.
        titleBar.hideCloseIcon();

        // Looked up through the dialog's window rather than dialogView; both reach the same views
        // because setContentView ran above.
        codeInput = (QGEditText) findViewById(ResUtil.getId(activity, "mqaw_mc_exchange_code_input"));//兑换码
        submitButton = (Button) findViewById(ResUtil.getId(activity, "mqaw_m_exchange_code_btn"));//提交按钮

        codeInput.addTextChangedListener(new QGEditText.TextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Checks the field's current text rather than the editable argument. Any
                // character, whitespace included, enables submit, and an empty field disables it.
                if (codeInput.getText().length() > 0) {//不为空
                    //兑换按钮变亮
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        });

        codeInput.addFocusChangeListener(new QGEditText.OnFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {

            }
        });

        //提交按钮点击
        submitButton.setOnClickListener(new View.OnClickListener() {
            // Starts at creation time rather than zero, so a tap within one second of the content
            // being built is also swallowed. Because the clock is always positive, the > 0 test
            // passes every time.
            private long lastClickTime = System.currentTimeMillis();//初始为当前系统时间
            @Override
            public void onClick(View view) {
                //防连点
                if (lastClickTime > 0 && (System.currentTimeMillis() - lastClickTime) <= 1000) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();//点了则记录当前系统时间

                // The code is sent exactly as typed, with no trimming.
                String exchangeCode = codeInput.getText().toString();
                if (exchangeCode == null) {
                    showToast("请输入兑换码");
                    return;
                }

                ExchangeCode exchange = new ExchangeCode();
                exchange.setCode(exchangeCode);
                // Every tap that passes the guard starts a new request. The button stays enabled
                // while a request is in flight, so only the one-second window limits repeats.
                submitExchangeCode(exchange);
            }
        });
    }

    /**
     * Static accessor that the anonymous callbacks use to reach the activity; every context, toast
     * and browser launch below goes through it.
     */
    public static Activity getActivity(ExchangeCodeDialog dialog) {
        return dialog.activity;
    }

    /**
     * Hands AsyncCallback the activity, the work to run (doInBackground, the ApiClient exchange
     * call) and the handler that receives its value (onResult). The method is public, so a caller
     * can submit a prepared ExchangeCode without going through the button.
     */
    public void submitExchangeCode(final ExchangeCode exchange) {
        new AsyncCallback<WrapperInfo>() {
            @Override
            public Activity getActivity() {
                return ExchangeCodeDialog.getActivity(ExchangeCodeDialog.this);
            }

            @Override
            public WrapperInfo doInBackground() {
                return ApiClient.getInstance(ExchangeCodeDialog.getActivity(ExchangeCodeDialog.this))
                        .exchangeCode(exchange);
            }

            @Override
            public void onResult(WrapperInfo result) {
                // Becomes true only for result code 0. It decides whether the message dialog's
                // buttons also close this dialog.
                boolean dismiss = false;
                // A null reply only produces a network-error toast: no reload, no message dialog,
                // and this dialog stays open.
                if (result == null) {
                    showToast(StringResolver.getString(ExchangeCodeDialog.getActivity(ExchangeCodeDialog.this), ResUtil.getStringId(ExchangeCodeDialog.getActivity(ExchangeCodeDialog.this), "mqaw_netwrok_error")));
                    return;
                }
                // Zero is the only code treated as success. Any other code still reaches the
                // message dialog below, but without a reload and without closing this dialog.
                if (result.resultCode == 0) {
                    dismiss = true;

                    //让父弹窗刷新 应该跳转到未使用
                    if (getParentView(ExchangeCodeDialog.this) != null) {
                        // Always reloads status 0, the unused tab, whichever tab the parent was
                        // showing. This runs before any message dialog appears.
                        getParentView(ExchangeCodeDialog.this).loadCoupons(0);
                    }
                }

                // This dialog closes only through the message dialog's buttons, and only after
                // success. With no exchange part or an empty message, it stays open even on success.
                if (null != result.exchange) {
                    ExchangeCodeResp resp = result.exchange;
                    String message = resp.getMessage();
                    // Read now so the positive-button callback can use it later.
                    final String url = result.exchange.getUrl();

                    // Copied into a final local because dismiss is reassigned above, and anonymous
                    // classes can capture only effectively final locals.
                    final boolean isDismiss = dismiss;
                    if (!StringUtils.isEmpty(message)) {
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(ExchangeCodeDialog.getActivity(ExchangeCodeDialog.this));
                        builder.content(message);
                        builder.positiveText(StringResolver.getString(ExchangeCodeDialog.getActivity(ExchangeCodeDialog.this), ResUtil.getStringId(ExchangeCodeDialog.getActivity(ExchangeCodeDialog.this), "mqaw_confirm")));
                        builder.negativeText(StringResolver.getString(ExchangeCodeDialog.getActivity(ExchangeCodeDialog.this), ResUtil.getStringId(ExchangeCodeDialog.getActivity(ExchangeCodeDialog.this), "mqaw_cancel")));
                        // Back and outside taps do not close the message dialog, so its two button
                        // callbacks are the only places where this dialog gets dismissed.
                        builder.cancelable(false);
                        builder.onPositive(new MaterialDialog.ButtonCallback() {
                                               @Override
                                               public void onClick(MaterialDialog dialog, DialogAction which) {
                                                   // A link opens only when the url is non-empty and
                                                   // starts with "http", which https urls also match;
                                                   // any other scheme is skipped.
                                                   if (!StringUtils.isEmpty(url)
                                                           && (url.startsWith("http") || url.startsWith("https"))) {
                                                       // ACTION_VIEW with no app to handle it throws
                                                       // ActivityNotFoundException. The catch logs that, so
                                                       // the dismissal below still runs.
                                                       try {
                                                           Uri uri = Uri.parse(url);
                                                           Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                           ExchangeCodeDialog.getActivity(ExchangeCodeDialog.this).startActivity(intent);
                                                       } catch (Exception e) {
                                                           e.printStackTrace();
                                                       }
                                                   }
                                                   // Runs after the link launch, so on success one tap
                                                   // both opens the browser and closes this dialog.
                                                   if (isDismiss) {
                                                       ExchangeCodeDialog.this.dismiss();
                                                   }
                                               }
                                           }
                        ).onNegative(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Cancel never opens the link; it closes this dialog only when the
                                // exchange succeeded.
                                if (isDismiss) {
                                    ExchangeCodeDialog.this.dismiss();
                                }
                            }
                        });
                        builder.show();
                    }
                }
            }

            @Override
            public void onFinish() {

            }
        }.execute();
    }

    /**
     * Posts to the UI thread through runOnUiThread, so it can be called from any thread. With a
     * null activity it does nothing.
     */
    public void showToast(final String msg) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ExchangeCodeDialog.getActivity(ExchangeCodeDialog.this), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Empty; the submit button uses its own listener, set in initContent.
     */
    @Override
    public void onClick(View v) {

    }

    private boolean dismissOnBack = true;
    private int requestId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the views here, on the first show, after the dialog's window exists.
        initContent();

        selfDialog = this;
    }

    /**
     * Static accessor used by onResult; returns the MyBagView passed to the constructor, which may
     * be null.
     */
    public static MyBagView getParentView(ExchangeCodeDialog dialog) {
        return dialog.parentView;
    }


}
