/*
 * Shows a blocking limit notice whose buttons depend on the type passed in. The SDK's window
 * manager can drive it through the DialogController listener hooks. The exit button either logs
 * out and closes all SDK windows, or hands control to the window dismiss listener. An optional
 * real-name button queues a RealNameDialog through WindowManager2 and then closes this dialog.
 * show() is overridden so the registered show listener fires once the dialog is displayed.
 */
package com.cyvalio.sdk.login.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.cyvalio.sdk.SdkManager2;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.core.model.UpdateResult;
import com.cyvalio.sdk.core.dialog.DialogController;
import com.cyvalio.sdk.core.window.WindowRequest;
import com.cyvalio.sdk.login.LoginManager;
import com.cyvalio.sdk.window.WindowManager2;
import com.cyvalio.sdk.window.WindowType;

public class LoginDialog extends Dialog implements DialogController {
    // View
    private View rootView;

    public WebView webView;
    public Button exitButton;
    public Button realNameButton;

    public AsyncCallback<UpdateResult> callback = null;

    private Activity activity;
    private String content;
    public TextView contentText;
    /**
     * Selects the button setup in initView; values other than 1, 2 and 3 take the default branch.
     */
    private int type = 0;


    public LoginDialog(Activity activity, String buttonContent, int type) {
        super(activity, ResUtil.getStyleId(activity, "mqaw_download_dialog"));
        this.activity = activity;
        this.content = buttonContent;
        this.type = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(activity, "mqaw_limit_login_view"), null);
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        String exitButtonText;
        boolean isExit;
        int realNameType;
        // Each branch assigns all three locals exactly once, which keeps them effectively final so
        // the listeners below can capture them. For example, type 2 gives a 确   定 button that does
        // not log out, plus a real-name button with type 1. Type 1 gives 退   出, a logout, and a
        // hidden real-name button.
        switch (type) {
            case 1:
                exitButtonText = "退   出";
                isExit = true;
                realNameType = 0;
                break;
            case 2:
                exitButtonText = "确   定";
                isExit = false;
                realNameType = 1;
                break;
            case 3:
                exitButtonText = "退   出";
                isExit = true;
                realNameType = 2;
                break;
            default:
                exitButtonText = "确   定";
                isExit = false;
                realNameType = 0;
                break;
        }
        exitButton = findViewById(ResUtil.getId(activity, "mqaw_limit_exit_bt"));
        exitButton.setText(exitButtonText);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The LoginManager flag is cleared on this path before either branch runs.
                LoginManager.getInstance().limitDialogShowing = false;
                // Logout happens only when SdkManager2 has a current activity; otherwise the exit
                // tap just closes this dialog. The dismiss listener is not called when isExit is
                // true.
                if (isExit) {
                    if (SdkManager2.getInstance().getActivity() != null) {
                        SdkManager2.getInstance().logout(SdkManager2.getInstance().getActivity());
                        WindowManager2.getInstance().removeAll();
                    }
                } else {
                    if (getDismissListener(LoginDialog.this) != null) {
                        getDismissListener(LoginDialog.this).onDismiss();
                    }
                }
            }
        });

        contentText = rootView.findViewById(ResUtil.getId(activity, "mqaw_youke_dialog_content"));
        contentText.setVisibility(View.VISIBLE);

        realNameButton = findViewById(ResUtil.getId(activity, "mqaw_limit_realname_bt"));
        // Only types 2 and 3 give a positive realNameType; otherwise the button is hidden and gets
        // no listener.
        if (realNameType > 0) {
            realNameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RealNameDialog realNameDialog = new RealNameDialog(getActivity(LoginDialog.this), realNameType,
                            new RealNameDialog.RealNameCallback() {
                                @Override
                                public void onResult(boolean success) {
                                }
                            });

                    // The request has priority 100, is forced to show, and is tagged
                    // realNameDialog for WindowManager2.
                    WindowRequest request = new WindowRequest(new WindowRequest.Builder()
                            .setPriority(100)
                            .setView(realNameDialog)
                            .setType(WindowType.DIALOG)
                            .setCancelable(true)
                            .setTag("realNameDialog"));
                    WindowManager2.getInstance().show(request);
                    // The dismiss listener is notified after the real-name request has been handed
                    // to WindowManager2 and before this dialog is dismissed.
                    if (getDismissListener(LoginDialog.this) != null) {
                        getDismissListener(LoginDialog.this).onDismiss();
                    }
                    dismiss();
                }
            });
        } else {
            realNameButton.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(content)) {
            contentText.setText(content);
        }

    }


    public TextView getContentText() {
        return contentText;
    }

    @Override
    public void setOnWindowDismissListener(com.cyvalio.sdk.core.dialog.OnWindowDismissListener dismissListener) {
        this.dismissListener = dismissListener;

    }

    private com.cyvalio.sdk.core.dialog.OnWindowDismissListener dismissListener;
    private com.cyvalio.sdk.core.dialog.OnWindowShowListener showListener;


    @Override
    public void setOnWindowShowListener(com.cyvalio.sdk.core.dialog.OnWindowShowListener showListener) {
        this.showListener = showListener;

    }

    @Override
    public void show() {
        // The show listener fires after super.show(), so it sees the dialog already displayed.
        super.show();
        if (showListener != null) {
            showListener.onShow();
        }
    }

    public static com.cyvalio.sdk.core.dialog.OnWindowDismissListener getDismissListener(LoginDialog dialog) {
        return dialog.dismissListener;
    }

    public static Activity getActivity(LoginDialog dialog) {
        return dialog.activity;
    }

}
