/*
 * Builds and queues the dialog for one server tip, choosing the kind of dialog by the tip's style,
 * and handles its button presses. Style 1 wraps the cancel text in a GuideTipsDialog, style 2
 * produces nothing, and any other style builds a MaterialDialog from the tip's texts. Both kinds
 * are added to WindowManager2 as priority 0 DIALOG windows, and showing them is left to the caller
 * of showWindows. A button press can report a click through GuideTipLoader, and tips in the
 * response to that click come back through this same class.
 */
package com.cyvalio.sdk.v2.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.common.enums.EventSource;
import com.cyvalio.sdk.common.enums.UiEvent;
import com.cyvalio.sdk.core.window.WindowRequest;
import com.cyvalio.sdk.core.info.TipDialogInfo;
import com.cyvalio.sdk.core.callback.PageCallback;
import com.cyvalio.sdk.core.result.CallbackResult;
import com.cyvalio.sdk.core.util.Identity;
import com.cyvalio.sdk.pay.WebViewActivity;
import com.cyvalio.sdk.v2.view.GuideTipsDialog;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.DialogAction;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.MaterialDialog;
import com.cyvalio.sdk.window.WindowManager2;
import com.cyvalio.sdk.window.WindowType;

import java.util.List;

/**
 * Description: 管理器，用户执行事件后，应该显示的对话框
 */
public class GuideTipManager {
    public static GuideTipManager instance;
    private List<TipDialogInfo> tips;
    private Activity activity;

    public static GuideTipManager getInstance(){
        if(instance == null){
            instance = new GuideTipManager();
        }
        return instance;
    }

    public void reset(){
        instance = null;
    }

    public void showTip(Activity activity, TipDialogInfo info) {
        this.activity = activity;
        // The activity is stored before this check, so even a null tip replaces the activity later
        // used by the built-in browser launch.
        if (null == info)
            return;

        if (info.getStyle() == 1) {
            // A style 1 tip with empty cancel text is dropped without adding any window.
            if (!StringUtils.isEmpty(info.getCancelText())) {
                GuideTipsDialog guideTipsDialog = new GuideTipsDialog(this.activity, info.getCancelText());
                WindowRequest request = new WindowRequest(new WindowRequest.Builder().setPriority(0).setView(guideTipsDialog).setType(WindowType.DIALOG).setCancelable(true).setTag("GuideTipsDialog"));
                WindowManager2.getInstance().addWindow(request);
            }
        } else if (info.getStyle() != 2) {
            // The message falls back to empty text, while the title and the negative and positive
            // labels stay null when their source text is empty.
            Spanned msg = Html.fromHtml("");
            Spanned title = null;
            Spanned negativeTitle = null;
            Spanned positiveTitle = null;
            if (!StringUtils.isEmpty(info.getConfirmText())) {
                title = Html.fromHtml(info.getConfirmText());
            }
            if (!StringUtils.isEmpty(info.getMessage())) {
                msg = Html.fromHtml(info.getMessage());
            }
            if (!StringUtils.isEmpty(info.getCancelText())) {
                negativeTitle = Html.fromHtml(info.getCancelText());
            }
            boolean is2Button = false;
            // The link text becomes the positive button's label, not a target; without a link,
            // positiveText is never called on the builder.
            if (!StringUtils.isEmpty(info.getLink())) {
                positiveTitle = Html.fromHtml(info.getLink());
                is2Button = true;
            }
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this.activity)
                    .title(title)
                    .content(msg)
                    .negativeText(negativeTitle)
                    .cancelable(false)
                    //按钮点击
                    .onPositive(new MaterialDialog.ButtonCallback() {

                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // Only tips with duration 1 report clicks, and the positive button
                            // reports the value "cancel".
                            if (info.getDuration() == 1) {
                                String userId = Identity.getTraceId();
                                trackEvent(activity, info.getTitle(), userId, UiEvent.TIP_DIALOG_CLICK.name(), "cancel");
                            }

                        }
                    })
                    //按钮点击
                    .onNegative(new MaterialDialog.ButtonCallback() {

                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {

                            // Each action needs a non-empty cancel text, which serves as the
                            // target URI, and a button type; if either is missing, nothing opens
                            // and no click is reported.
                            if (!StringUtils.isEmpty(info.getCancelText()) && info.getButtonType() != null) {
                                switch (info.getButtonType()) {
                                    case OPEN_APP:
                                        //打开app
                                        try {
                                            // Values starting with http or ftp leave OPEN_APP
                                            // without launching anything, while other schemes go
                                            // on to an ACTION_VIEW intent.
                                            if (info.getCancelText().startsWith("http") || info.getCancelText().startsWith("https") || info.getCancelText().startsWith("ftp")) {
                                                break;
                                            }
                                            Uri uri = Uri.parse(info.getCancelText());
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            activity.startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case BUILT_IN_BROWSER:
                                        // 内置browser
                                        if (!info.getCancelText().startsWith("http") && !info.getCancelText().startsWith("https")) {
                                            break;
                                        }
                                        PageCallback pageCallback = new PageCallback() {
                                            @Override
                                            public void onResult(CallbackResult result) {
                                                if (result != null) {
                                                    if (!StringUtils.isEmpty(result.getCode()) && result.getCode().equals("0")) {

                                                    }
                                                }
                                            }
                                        };
                                        // Uses the activity held by the manager from the latest
                                        // showTip call, not the activity captured by this
                                        // callback.
                                        WebViewActivity.launch(GuideTipManager.this.activity, pageCallback, info.getCancelText(), null, "", 0, null);
                                        break;

                                    case EXTERNAL_BROWSER:
                                        //外部浏览器
                                        if (!info.getCancelText().startsWith("http") && !info.getCancelText().startsWith("https")) {
                                            break;
                                        }
                                        try {
                                            Uri uri = Uri.parse(info.getCancelText());
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            activity.startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    default:
                                        break;
                                }

                                // The click is reported with the value "ok" after any action,
                                // including one that a scheme check skipped.
                                if (info.getDuration() == 1) {
                                    String userId = Identity.getTraceId();
                                    trackEvent(activity, info.getTitle(), userId, UiEvent.TIP_DIALOG_CLICK.name(), "ok");
                                }
                            }

                        }
                    });

            if (is2Button) {
                builder.positiveText(positiveTitle);
            }

            // The confirm text is also used as the window tag, so the tag is null when the tip has
            // no confirm text.
            WindowRequest request = new WindowRequest(new WindowRequest.Builder().setPriority(0).setView(builder.build()).setType(WindowType.DIALOG).setCancelable(true).setTag(info.getConfirmText()));
            WindowManager2.getInstance().addWindow(request);
        }
    }

    /**
     * Sends the click as an SDK_EVENT; gameName, which callers fill with the tip title, is passed
     * as the loader's game id, and any tips in the response are shown in turn.
     */
    private void trackEvent(Activity activity, String gameName, String userId, String event, String eventValue){
        GuideTipLoader.getInstance().loadTips(activity, gameName, userId, EventSource.SDK_EVENT, event, eventValue);
    }
}
