/*
 * Shows a modal consent dialog for the user agreement and privacy policy, whose URLs come from
 * manifest meta-data, and reports the user's choice through a PrivacyListener. showPrivacyDialog
 * builds a message with two clickable spans, each opening its document in a WebDialog. Agreeing
 * calls onAgree and dismisses the dialog. Refusing swaps it for a reminder dialog that either
 * reopens the consent dialog through showPrivacyDialog or calls onExit and closes the app. The
 * listener is the only state carried along this chain of dialogs.
 */
package com.cyvalio.sdk.v2.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.common.utils.DensityUtils;
import com.cyvalio.sdk.core.appconfig.UiManager;
import com.cyvalio.sdk.core.callback.StringCallback;
import com.cyvalio.sdk.core.dialogfactory.DialogFactory;
import com.cyvalio.sdk.core.util.ChannelUtil;
import com.cyvalio.sdk.listener.PrivacyListener;
import com.cyvalio.sdk.login.views.WebDialog;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.DialogAction;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.MaterialDialog;

public class PrivacyDialogs {

    /**
     * Meta-data keys read through ChannelUtil.getMetaString; only the privacy URL decides whether
     * the dialog is shown at all.
     */
    public static final String PRIVACY_URL_KEY = "com.mqw.privacy_url";
    public static final String AGREEMENT_URL_KEY = "com.mqw.agreement_url";

    /**
     * Joins the fixed Chinese text in this order: greeting with the app label, privacy-policy
     * span, the word "and", user-agreement span, closing sentence.
     */
    private static SpannableStringBuilder buildPrivacyMessage(Context context, String url, String
            agreementUrl) {
        PackageManager pm = context.getPackageManager();
        String appName = "";

        try {
            ApplicationInfo info = pm.getApplicationInfo(
                    context.getPackageName(),
                    0
            );
            appName = (String) pm.getApplicationLabel(info);
        } catch (Exception ignored) {
        }

        SpannableStringBuilder spsLink = new SpannableStringBuilder();
        spsLink.append("欢迎来到").append(appName).append("。")
                .append("我们非常重视您的个人信息和隐私保护，在您使用本产品服务之前，请您务必审慎阅读");

        spsLink.append(privacyPolicySpan(context, url));
        spsLink.append("和").append(userAgreementSpan(context, agreementUrl));
        spsLink.append("，并充分理解协议条款内容。我们将严格按照您同意的各项条款使用您的个人信息，以便为您提供更好的服务。");
        return spsLink;
    }

    public static void showPrivacyDialog(Context context, PrivacyListener privacyListener) {
        final String url = ChannelUtil.getMetaString(context, PRIVACY_URL_KEY);
        final String agreementUrl = ChannelUtil.getMetaString(context, AGREEMENT_URL_KEY);

        // Without a configured privacy URL the listener is treated as having agreed.
        if (StringUtils.isEmpty(url) && null != privacyListener) {
            privacyListener.onAgree();
            return;

        }

        // Neither back nor an outside touch can close it, so the flow only moves on through one of
        // the two buttons.
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title("用户协议和隐私政策")
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .positiveText(DensityUtils.getResId(context, "R.string.mqaw_user_protocol_ok"))
                .onPositive((d, which) -> acceptPrivacy(privacyListener, d, which))
                .negativeText(context.getString(DensityUtils.getResId(context, "R.string.mqaw_user_protocol_refuse")))
                .onNegative((d, which) -> showExitReminder(context, privacyListener, d, which))
                .build();
        dialog.setContent(buildPrivacyMessage(context, url, agreementUrl));
        // LinkMovementMethod is what lets the ClickableSpans in the content receive taps; without
        // it the links render but do nothing.
        if (dialog.getContentView() != null) {
            dialog.getContentView().setMovementMethod(LinkMovementMethod.getInstance());
        }
        dialog.show();
    }

    /**
     * Dismisses the reminder before building a fresh consent dialog, so only one is on screen; the
     * button index is unused.
     */
    private static void reopenPrivacyDialog(Context context, PrivacyListener privacyListener, DialogInterface dialogInterface, int button) {
        dialogInterface.dismiss();
        showPrivacyDialog(context, privacyListener);
    }

    /**
     * Refusal path: the consent dialog is closed first, then a reminder offers "look again"
     * (reopenPrivacyDialog) or "exit app" (exitApp).
     */
    private static void showExitReminder(Context context, PrivacyListener privacyListener, MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        DialogFactory.getInstance().createDialog(context,
                context.getString(DensityUtils.getResId(context, "R.string.mqaw_title_reminder")),
                context.getString(DensityUtils.getResId(context, "R.string.mqaw_content_privacy_explain_again")),
                context.getString(DensityUtils.getResId(context, "R.string.mqaw_lab_look_again")), (dialogInterface, button) ->
                        reopenPrivacyDialog(context, privacyListener, dialogInterface, button),
                context.getString(DensityUtils.getResId(context, "R.string.mqaw_lab_exit_app")),
                (dialogInterface, button) -> exitApp(privacyListener, dialogInterface, button));
    }

    /**
     * The listener hears onExit before the dialog is dismissed and UiManager.exitApp runs, so it
     * gets its callback while the app is still up.
     */
    private static void exitApp(PrivacyListener privacyListener, DialogInterface dialogInterface, int button) {
        if (null != privacyListener) {
            privacyListener.onExit();
        }
        dialogInterface.dismiss();
        UiManager.exitApp();
    }

    /**
     * A null listener is allowed here; the dialog is dismissed either way.
     */
    private static void acceptPrivacy(PrivacyListener privacyListener, MaterialDialog d, DialogAction which) {
        if (null != privacyListener) {
            privacyListener.onAgree();
        }
        d.dismiss();
    }

    /**
     * The span covers the whole localized label, from 0 to its length, and each tap opens a new
     * WebDialog on the privacy URL. The callback methods are empty, so the web dialog's results
     * are ignored.
     */
    private static SpannableString privacyPolicySpan(Context context, String url) {
        String privacyText = context.getString(DensityUtils.getResId(context, "R.string.mqaw_lab_privacy_name"));
        SpannableString privacyLink = new SpannableString(privacyText);

        privacyLink.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                new WebDialog(context, "隐私政策", url, new StringCallback() {
                    @Override
                    public void onSuccess(String value) {

                    }

                    @Override
                    public void onMessage(String value) {

                    }

                    @Override
                    public void onFailed(String value) {

                    }
                }).show();


            }
        }, 0, privacyText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return privacyLink;
    }

    /**
     * Same pattern as privacyPolicySpan, using the agreement label and URL under the
     * user-agreement title.
     */
    private static SpannableString userAgreementSpan(Context context, String url) {
        String agreementText = context.getString(DensityUtils.getResId(context,
                "R.string.mqaw_register_user_protocol"));
        SpannableString agreementLink = new SpannableString(agreementText);

        agreementLink.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                new WebDialog(context, "用户协议", url, new StringCallback() {
                    @Override
                    public void onSuccess(String value) {

                    }

                    @Override
                    public void onMessage(String value) {

                    }

                    @Override
                    public void onFailed(String value) {

                    }
                }).show();

            }
        }, 0, agreementText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return agreementLink;
    }
}
