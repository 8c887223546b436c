/*
 * Shows a real-name notice as a dialog queued through WindowManager2 and reports the user's choice
 * to a ConfirmListener. Each show call stores the activity and listener in the singleton. From the
 * type argument it picks the button labels, whether the negative button quits the app, and which
 * real-name form follows, then builds a non-cancelable MaterialDialog. The positive button either
 * opens that form and forwards its result or reports a submit at once; the negative button either
 * logs out and exits or reports a cancel. The show listener and both buttons keep LoginManager's
 * dialogShowing flag matched to the dialog.
 */
package com.cyvalio.sdk.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;

import com.cyvalio.sdk.SdkManager2;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.window.WindowRequest;
import com.cyvalio.sdk.core.appconfig.UiManager;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.DialogAction;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.MaterialDialog;
import com.cyvalio.sdk.window.WindowManager2;
import com.cyvalio.sdk.window.WindowType;

public class RealNameDialog {
    /**
     * One shared instance; the buttons read activity, listener and dialogType from it at click
     * time, so a later show replaces them for any dialog still open.
     */
    private static RealNameDialog instance;
    private ConfirmListener listener;
    private Activity activity;
    /**
     * Form type for the positive button: 0 reports a submit directly, 1 or 2 is passed to the
     * real-name form as its type.
     */
    private int dialogType;

    private RealNameDialog() {
    }

    /**
     * Synchronized so two threads cannot each create an instance on first use.
     */
    public static synchronized RealNameDialog getInstance() {
        if (instance == null) {
            instance = new RealNameDialog();
        }
        return instance;
    }

    /**
     * A null listener makes every result a no-op.
     */
    private void dispatchResult(boolean isSubmit, boolean isClose) {
        if (listener != null) {
            listener.onConfirm(isSubmit, isClose);
        }
    }

    public void show(Activity activity, String content, int type, ConfirmListener listener) {
        this.activity = activity;
        this.listener = listener;
        Spanned agreementHtml = null;
        // Empty or null content leaves the dialog content null rather than parsing an empty
        // string.
        if (!StringUtils.isEmpty(content)) {
            agreementHtml = Html.fromHtml(content);
        }
        // When true, the negative button exits the app instead of notifying the listener.
        boolean isClose = false;
        String strL = activity.getResources()
                .getString(ResUtil.getStringId(activity, "mqaw_cancel"));
        String strR = activity.getResources()
                .getString(ResUtil.getStringId(activity, "mqaw_confirm"));
        switch (type) {
            // Type 1: an exit button and an empty positive label, with no form behind the positive
            // button.
            case 1:
                isClose = true;
                strL = activity.getResources()
                        .getString(ResUtil.getStringId(activity, "mqaw_limited_btn_exit"));
                dialogType = 0;
                strR = "";
                break;
            // Type 2: a cancel button that reports (false, true) and a real-name button opening
            // form type 1.
            case 2:
                dialogType = 1;
                strR = activity.getResources()
                        .getString(ResUtil.getStringId(activity, "mqaw_m_title_real_name"));
                break;
            // Type 3: both an exit button and a real-name button opening form type 2.
            case 3:
                isClose = true;
                strL = activity.getResources()
                        .getString(ResUtil.getStringId(activity, "mqaw_limited_btn_exit"));
                dialogType = 2;
                strR = activity.getResources()
                        .getString(ResUtil.getStringId(activity, "mqaw_m_title_real_name"));
                break;
            // Any other type keeps the cancel and confirm labels and no form.
            default:
                dialogType = 0;
                break;
        }
        // The anonymous callbacks can capture only effectively final locals, and isClose is
        // reassigned in the switch, so a final copy is taken.
        final boolean isClose2 = isClose;
        MaterialDialog.Builder builder =
                new MaterialDialog.Builder(this.activity)
                        .content(agreementHtml)
                        .positiveText(strR)
                        .negativeText(strL)
                        .cancelable(false)
                        .showListener(
                                new DialogInterface.OnShowListener() {
                                    @Override
                                    public void onShow(DialogInterface dialog) {
                                        // Set when the dialog appears and cleared by both button
                                        // callbacks.
                                        LoginManager.getInstance().dialogShowing = true;
                                    }
                                })
                        .onPositive(
                                new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        LoginManager.getInstance().dialogShowing = false;
                                        // Reads the field at click time, so it reflects the most
                                        // recent show call.
                                        if (getDialogType() > 0) {
                                            com.cyvalio.sdk.login.views.RealNameDialog realNameDialog =
                                                    new com.cyvalio.sdk.login.views.RealNameDialog(
                                                            getActivity(),
                                                            getDialogType(),
                                                            new com.cyvalio.sdk.login.views.RealNameDialog.RealNameCallback() {
                                                                @Override
                                                                public void onResult(boolean isClose) {
                                                                    // The form's own isClose is forwarded with isSubmit
                                                                    // true.
                                                                    RealNameDialog.this.dispatchResult(true, isClose);
                                                                }
                                                            });
                                            // Priority 100 against the notice's 0 lets the manager
                                            // rank the form above the notice; both share the
                                            // realNameDialog tag.
                                            WindowRequest winRequest =
                                                    new WindowRequest(
                                                            new WindowRequest
                                                                    .Builder()
                                                                    .setPriority(100)
                                                                    .setView(realNameDialog)
                                                                    .setType(WindowType.DIALOG)
                                                                    .setCancelable(true)
                                                                    .setTag("realNameDialog"));
                                            WindowManager2.getInstance().addWindow(winRequest);
                                        } else {
                                            // Without a form the choice is reported at once as
                                            // submitted and closed.
                                            RealNameDialog.this.dispatchResult(true, true);
                                        }
                                    }
                                })
                        .onNegative(
                                new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        LoginManager.getInstance().dialogShowing = false;
                                        if (isClose2) {
                                            // The exit path runs only when SdkManager2 holds an
                                            // activity: logout, remove all windows, finish the
                                            // stored activity and exit the app; the listener is
                                            // not called on this path.
                                            if (SdkManager2.getInstance().getActivity() != null) {
                                                SdkManager2.getInstance()
                                                        .logout(SdkManager2.getInstance().getActivity());
                                                WindowManager2.getInstance().removeAll();
                                                if (getActivity() != null) {
                                                    getActivity().finish();
                                                }
                                                UiManager.exitApp();
                                            }
                                        } else {
                                            // A plain cancel reports (false, true).
                                            RealNameDialog.this.dispatchResult(false, true);
                                        }
                                    }
                                });
        // The notice itself goes into the window queue at priority 0 rather than being shown
        // directly.
        WindowRequest dialogRequest =
                new WindowRequest(
                        new WindowRequest
                                .Builder()
                                .setPriority(0)
                                .setView(builder.build())
                                .setType(WindowType.DIALOG)
                                .setCancelable(true)
                                .setTag("realNameDialog"));
        WindowManager2.getInstance().addWindow(dialogRequest);
    }

    private int getDialogType() {
        return dialogType;
    }

    private Activity getActivity() {
        return activity;
    }

    public interface ConfirmListener {
        void onConfirm(boolean isSubmit, boolean isClose);
    }
}
