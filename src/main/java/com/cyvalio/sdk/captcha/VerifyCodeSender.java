/*
 * Sends SMS verification codes and drives the countdown on the button that asked for them.
 * sendVerifyCode records the Activity and button and validates the phone. requestVerifyCode then
 * runs a SendCodeCallback and shows loading. On success a CountdownThread posts seconds to the
 * handler, which updates or resets the button. The activity and button must be set by
 * sendVerifyCode before any callback uses them.
 */
package com.cyvalio.sdk.captcha;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.core.account.InputValidator;
import com.cyvalio.sdk.core.info.AccountInfo;
import com.cyvalio.sdk.core.info.CaptchaInfo;
import com.cyvalio.sdk.core.util.StringResolver;
import com.cyvalio.sdk.login.LoginManager;

/**
 * 短信发送
 */
public class VerifyCodeSender {

    private Button button;

    private Activity activity;


    /**
     * CountdownThread counts down from this too.
     */
    static final int countdownSeconds = 60;

    public final static int COUNTDOWN_MESSAGE_WHAT = 753951;

    /**
     * Static, so every sender and CountdownThread shares it. Setting it true ends any running
     * countdown, which then posts 0 and resets its button.
     */
    public static boolean stopped = false;

    /**
     * Holds the latest request; a captcha retry replaces it.
     */
    public AsyncCallback<AccountInfo> currentTask = null;

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that builds the
     * sender. Button updates run on that thread.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == COUNTDOWN_MESSAGE_WHAT) {
                String value = msg.obj.toString();
                // The final 0 restores the button. Any other number shows, for example, "59"
                // followed by the again-text.
                if ("0".equals(value)) {
                    resetButton();
                } else {
                    if(button != null){
                        button.setText(value + StringResolver.getString(activity, ResUtil.getStringId(activity, "mqaw_get_vcode_again")));
                    }

                }
            } else {
                super.handleMessage(msg);
            }
        }
    };

    public static Activity getActivity(VerifyCodeSender sender) {
        return sender.activity;
    }

    public static void startCountdownFor(VerifyCodeSender sender) {
        sender.startCountdown();
    }

    public void sendVerifyCode(Activity activity,String scene, String phoneNumber, String areaCode, Button btnGetVerifyCode) {
        this.activity = activity;
        this.button = btnGetVerifyCode;
        String validCode = InputValidator.checkPhone(phoneNumber, activity);
        // checkPhone returns SUCCESS or an error message to display; on error no request is sent.
        if (!validCode.equals(InputValidator.SUCCESS)) {
            LoginManager.getInstance().showMessage(validCode);
            return;
        }

        // The first attempt carries no captcha.
        this.requestVerifyCode(scene, phoneNumber, areaCode, null);
    }

    public void requestVerifyCode(String scene, String phone, String areaCode, CaptchaInfo captcha) {
        (this.currentTask = new SendCodeCallback(this, scene, phone, areaCode, captcha)).execute();
        LoginManager.getInstance().showLoading();
    }


    private void startCountdown() {
        this.button.setEnabled(false);
        this.button.setSelected(true);
        // Shows the full 60 immediately, before the thread's first message arrives.
        this.button.setText(String.valueOf(countdownSeconds) + StringResolver.getString(activity, ResUtil.getStringId(activity, "mqaw_get_vcode_again")));
    }

    private void resetButton() {
        this.button.setEnabled(true);
        this.button.setSelected(false);
        this.button.setText(StringResolver.getString(activity, ResUtil.getStringId(activity, "mqaw_vcode_submit_bt")));
    }



}
