/*
 * Page for unbinding the phone from an account. The account and phone fields are prefilled from
 * SessionStore and locked, and the user requests a code through VerifyCodeSender and types it in.
 * Submitting checks the account, then the phone, then the code, and runs unbindPhone in the
 * background while a waiting dialog is shown. On success this view is popped and replaced by
 * BindPhoneView in the change-binding flow or by BindResultView otherwise. countdownHandler
 * relabels the code button from countdown messages, and attach and detach toggle the host title
 * bar and the static detached flag.
 */
package com.cyvalio.sdk.managementCenter.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.captcha.VerifyCodeSender;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.core.dialog.BindResultView;
import com.cyvalio.sdk.core.info.AccountInfo;
import com.cyvalio.sdk.core.info.SessionStore;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.account.InputValidator;
import com.cyvalio.sdk.core.model.CombinedInfo;
import com.cyvalio.sdk.core.type.LoginType;
import com.cyvalio.sdk.core.util.ChannelUtil;
import com.cyvalio.sdk.core.util.StringResolver;
import com.cyvalio.sdk.core.view.BaseView;
import com.cyvalio.sdk.core.view.ViewHost;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;

@SuppressLint("NewApi")
public class UnbindPhoneView extends BaseView {
    /**
     * Used only for the first label shown by startCountdown.
     */
    private static final int COUNTDOWN_SECONDS = 60;

    public EditText usernameEdit;
    public Button getCodeButton;
    public EditText phoneEdit;
    public EditText codeEdit;
    public ImageView codeImage;
    public Button cancelButton;
    public Button submitButton;
    public LinearLayout changeTipLayout;
    public TextView changeTipText;
    public Context context;
    public ViewHost viewController;
    public AsyncCallback<AccountInfo> unbindCallback;
    /**
     * Cancelled on successful unbind and on cancel, each time guarded by a null check.
     */
    public AsyncTask<String, Integer, Integer> countdownTask = null;
    public boolean showChangeTip = false;
    public Activity activity = null;
    /**
     * Static, so one flag is shared by every instance; it is set false on attach and true on
     * detach.
     */
    public static boolean detached = false;
    /**
     * Only messages with this what are handled as countdown ticks; any other message goes to the
     * default Handler handling.
     */
    public static final int COUNTDOWN_WHAT = 753951;// 验证码倒计时的what

    public Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == COUNTDOWN_WHAT) {// 验证码倒计时
                // The tick's obj must be non-null, and its text is the seconds left. "0"
                // re-enables the button; any other value such as 42 is shown as "42" followed by
                // the "get again" string.
                String countdown = msg.obj.toString();// 倒计时剩余时间秒数
                if ("0".equals(countdown)) {// 倒计时结束
                    enableGetCodeButton();
                } else {
                    // Guarded for null, although the button is assigned in initViews.
                    if (getCodeButton != null) {
                        getCodeButton.setText(countdown
                                + StringResolver.getString(getContext(), ResUtil.getStringId(context, "mqaw_get_vcode_again")));
                    }
                }
            } else {
                super.handleMessage(msg);
            }
        }
    };

    public UnbindPhoneView(Context context, ViewHost viewController, boolean showChangeTip) {
        super(context, ResUtil.getLayoutId(context, "mqaw_unbind_phone_view"));
        this.context = context;
        this.showChangeTip = showChangeTip;
        this.viewController = viewController;
        // The cast throws ClassCastException when the ViewHost is not a ManagementCenterActivity,
        // so this view only works inside that activity.
        this.activity = (ManagementCenterActivity) viewController;
        initViews();
    }

    // 开启获取验证码按钮的倒计时功能
    private void startCountdown() {
        // The button is disabled and marked selected, and its label starts at 60 followed by the
        // "get again" suffix; enableGetCodeButton reverses all three.
        getCodeButton.setEnabled(false);
        getCodeButton.setSelected(true);
        getCodeButton.setText(COUNTDOWN_SECONDS + StringResolver.getString(getContext(), ResUtil.getStringId(context, "mqaw_get_vcode_again")));
    }

    private void submitUnbind() {
        // Checks run in order: account, phone, then code. The first failure shows its message as a
        // toast and returns before any request is made.
        final String username = usernameEdit.getText().toString().trim();
        String verifyResult = InputValidator.checkAccount(LoginType.SDK, username, getContext(), null);
        if (!verifyResult.equals(InputValidator.SUCCESS)) {
            viewController.showToastMsg(verifyResult);
            return;
        }

        final String phoneNum = phoneEdit.getText().toString().trim();
        verifyResult = InputValidator.checkPhone(phoneNum, getContext());
        if (!verifyResult.equals(InputValidator.SUCCESS)) {
            viewController.showToastMsg(verifyResult);
            return;
        }

        final String codeText = codeEdit.getText().toString().trim();
        verifyResult = InputValidator.checkCode(codeText, getContext());
        if (!verifyResult.equals(InputValidator.SUCCESS)) {
            viewController.showToastMsg(verifyResult);
            return;
        }
        // Kept in a field so onCancelled can cancel the running request.
        unbindCallback = new AsyncCallback<AccountInfo>() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onResult(AccountInfo response) {
                // The waiting dialog is closed for every result, before the result is inspected.
                viewController.cancelWaitingDialog();
                if (response == null) {
                    // A null response is reported as a network error.
                    viewController.showToastMsg(StringResolver.getString(getContext(), ResUtil.getStringId(context, "mqaw_netwrok_error")));
                } else {
                    // The response is cast to CombinedInfo, so another AccountInfo type would
                    // throw here; code 0 means success.
                    CombinedInfo combinedResponse = (CombinedInfo) response;
                    if (combinedResponse.code == 0) {
                        if (countdownTask != null) {
                            countdownTask.cancel(true);
                        }
                        // The flag is copied before the view is popped, and the branch below reads
                        // the copy.
                        boolean tempShowChangeTip = showChangeTip;
                        viewController.popViewFromStack();
                        if (tempShowChangeTip) {// 更换绑定流程中，解绑成功后进入绑定手机号界面
                            viewController.showToastMsg("解绑成功");
                            // The change-binding flow continues to BindPhoneView with the same
                            // account and phone number.
                            viewController.pushViewToStack(new BindPhoneView(getContext(), viewController, true, username, phoneNum));
                        } else {
                            viewController.pushViewToStack(new BindResultView(getContext(), viewController, StringResolver.getString(getContext(),
                                    ResUtil.getStringId(context, "mqaw_unbind_success_title")), username, phoneNum));
                        }
                    } else {
                        // A failure with a null or empty message shows nothing, and the dialog is
                        // already closed.
                        if (combinedResponse.message != null && !"".equals(combinedResponse.message)) {
                            viewController.showToastMsg(combinedResponse.message);
                        }
                    }
                }
            }
            @Override
            public AccountInfo doInBackground() {
                // Runs off the UI thread with the validated account, phone and code.
                return ApiClient.getInstance(getContext()).unbindPhone(username, phoneNum, codeText, 2, LoginType.MOBILE.getValue(), null);
            }

        };
        unbindCallback.execute();
        // The dialog is shown right after execute; onResult or onCancelled is what closes it.
        viewController.showWaitingDialog();
    }


    /**
     * Called when the countdown reaches "0"; restores the enabled, unselected state and the
     * original label.
     */
    private void enableGetCodeButton() {
        getCodeButton.setEnabled(true);
        getCodeButton.setSelected(false);
        getCodeButton.setText(StringResolver.getString(getContext(), ResUtil.getStringId(context, "mqaw_vcode_submit_bt")));
    }


    private void initViews() {
        submitButton = (Button) findViewById(ResUtil.getId(context, "mqaw_unbind_submit_btn"));// 提交
        submitButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(ResUtil.getId(context, "mqaw_unbind_cancel_btn"));// 取消
        cancelButton.setOnClickListener(this);
        getCodeButton = (Button) findViewById(ResUtil.getId(context, "mqaw_get_verfiy_code_bt"));// 获取验证码
        getCodeButton.setOnClickListener(this);
        getCodeButton.setEnabled(true);
        getCodeButton.setSelected(false);

        usernameEdit = (EditText) findViewById(ResUtil.getId(context, "mqaw_unbind_username_et"));// 账号
        // The account field gets getUserId and the phone field gets getUserName, and both are
        // disabled. Submit still validates both.
        usernameEdit.setText(SessionStore.getUserId(context));
        usernameEdit.setEnabled(false);
        phoneEdit = (EditText) findViewById(ResUtil.getId(context, "mqaw_unbind_phonenumber_et"));// 手机号
        phoneEdit.setText(SessionStore.getUserName(context));
        phoneEdit.setEnabled(false);
        codeImage = (ImageView) findViewById(ResUtil.getId(context, "mqaw_unbind_vcode_img"));// 验证码操作图片
        codeEdit = (EditText) findViewById(ResUtil.getId(context, "mqaw_unbind_code_et"));// 验证码
        // The code icon is marked selected exactly while the code field has focus.
        codeEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {// 获得焦点
                    codeImage.setSelected(true);
                } else {
                    codeImage.setSelected(false);
                }
            }
        });
        changeTipLayout = (LinearLayout) findViewById(ResUtil.getId(context, "mqaw_change_unbind_dis_layout"));// “更换绑定的提示”布局
        changeTipText = (TextView) findViewById(ResUtil.getId(context, "mqaw_change_unbind_dis_msg"));// 更换绑定手机号码的”提示信息“
        if (showChangeTip) {
            changeTipLayout.setVisibility(View.VISIBLE);
            String changeUnbindInfo = StringResolver.getString(getContext(), ResUtil.getStringId(context, "mqaw_change_unbind_info"));
            // String.replace swaps every "x" in the template for SessionStore.getUserName, not
            // just the first.
            changeTipText.setText(changeUnbindInfo.replace("x", SessionStore.getUserName(context)));
        } else {
            changeTipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtil.getId(context, "mqaw_unbind_submit_btn")) {// 提交按钮
            // Both submit and code requests are gated by ChannelUtil.canClick.
            if (ChannelUtil.canClick()) {
                submitUnbind();
            }
        } else if (v.getId() == ResUtil.getId(context, "mqaw_get_verfiy_code_bt")) {// 获取验证码
            if (ChannelUtil.canClick()) {
                // These are the same account and phone checks used by submit. If both pass, a code
                // is requested with the fixed argument "1" and the button is handed over.
                // Otherwise the first failing message is shown.
                final String username = usernameEdit.getText().toString().trim();
                String res = InputValidator.checkAccount(LoginType.SDK, username, getContext(), null);
                if (res.equals(InputValidator.SUCCESS)) {
                    String phoneNum = phoneEdit.getText().toString().trim();
                    res = InputValidator.checkPhone(phoneNum, getContext());
                    if (res.equals(InputValidator.SUCCESS)) {
                        new VerifyCodeSender().sendVerifyCode(activity, username, phoneNum, "1", getCodeButton);
                        return;
                    }
                }
                viewController.showToastMsg(res);
            }

        } else if (v.getId() == ResUtil.getId(context, "mqaw_unbind_cancel_btn")) {// 取消按钮
            // A running countdown is stopped before leaving, and the previous view is popped with
            // updated content.
            if (countdownTask != null) {
                countdownTask.cancel(true);
            }
            viewController.popViewFromStackWithUpdatedContent();
        }
    }

    @Override
    public void onAttachedToWindow() {
        detached = false;
        // The title bar is shown with the mqaw_unbind_title text while the page is on screen, and
        // cleared again on detach.
        viewController.showTitleBar(true);
        viewController.setTitleDesc(View.VISIBLE, StringResolver.getString(getContext(), ResUtil.getStringId(context, "mqaw_unbind_title")));
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        detached = true;
        viewController.showTitleBar(false);
        viewController.setTitleDesc(View.GONE, "");
        super.onDetachedFromWindow();
    }

    @Override
    public void onCancelled(boolean cancel) {
        // Cancels any pending unbind request and closes the waiting dialog. This is safe to call
        // before submit, because the callback is null-checked.
        if (unbindCallback != null)
            unbindCallback.cancel(cancel);
        viewController.cancelWaitingDialog();
    }

}
