/*
 * Holds one SMS-code request's inputs for VerifyCodeSender and picks the next step from the server
 * reply. That step is to start the countdown, open a captcha page or show a message. A solved
 * captcha comes back through VerifyCodeCallback, which sends a new request with the same scene,
 * phone and area code.
 */
package com.cyvalio.sdk.captcha;

import android.app.Activity;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.core.response.AccountResponse;
import com.cyvalio.sdk.core.log.Logger;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.info.AccountInfo;
import com.cyvalio.sdk.core.info.CaptchaInfo;
import com.cyvalio.sdk.core.util.StringResolver;
import com.cyvalio.sdk.login.LoginManager;
import com.cyvalio.sdk.pay.WebViewActivity;

/**
 * One request for an SMS code. doInBackground makes the network call, and onResult handles every outcome
 * on the UI side.
 */
class SendCodeCallback extends AsyncCallback<AccountInfo> {


    /**
     * Inputs are kept so that VerifyCodeCallback can retry with identical values.
     */
    public final VerifyCodeSender sender;
    public final String scene;
    public final String phone;
    public final String areaCode;
    public final CaptchaInfo captcha;


    public SendCodeCallback(VerifyCodeSender sender, String scene, String phone, String areaCode, CaptchaInfo captcha) {
        this.sender = sender;
        this.scene = scene;
        this.phone = phone;
        this.areaCode = areaCode;
        this.captcha = captcha;
    }


    @Override
    public void onResult(AccountInfo result) {
        // Hides the loading indicator that requestVerifyCode showed, before any branch runs.
        LoginManager.getInstance().hideLoading();
        Logger.info("Getting VCODE response is received");
        if(result != null) {
            AccountResponse accountResponse = (AccountResponse) result;
            // Code 0 means the code was sent. The countdown thread and the button's disabled state
            // then start together.
            if (accountResponse.code == 0){
                LoginManager.getInstance().showMessage(StringResolver.getString(VerifyCodeSender.getActivity(sender), ResUtil.getStringId(VerifyCodeSender.getActivity(sender), "mqaw_get_vcode_succeeded")));
                // Clears the static flag before starting the thread. Otherwise a stop left over
                // from an earlier request would end the new countdown at once.
                VerifyCodeSender.stopped = false;
                new CountdownThread(this).start();
                VerifyCodeSender.startCountdownFor(this.sender);
            } else if(accountResponse.captcha != null) {
                VerifyCodeCallback callback = new VerifyCodeCallback(this , accountResponse.captcha);
                WebViewActivity.launch(VerifyCodeSender.getActivity(sender), callback, accountResponse.captcha.token, null, "", 1001, null);
            } else {
                // Any other failure shows the server message, or nothing if that message is empty.
                if(!StringUtils.isEmpty(accountResponse.message)){
                    LoginManager.getInstance().showMessage(accountResponse.message);
                }
            }
        } else {
            // A null result is reported as a network error.
            LoginManager.getInstance().showMessage(StringResolver.getString(VerifyCodeSender.getActivity(sender), ResUtil.getStringId(VerifyCodeSender.getActivity(sender), "mqaw_netwrok_error")));
        }
    }


    /**
     * Left empty, because onResult already hides the loading indicator.
     */
    @Override
    public void onFinish() {
    }


    @Override
    public Activity getActivity() {
        return VerifyCodeSender.getActivity(this.sender);
    }


    /**
     * Runs in the background with the stored inputs. The captcha is null on the first attempt and
     * holds the answered captcha on a retry.
     */
    @Override
    public AccountInfo doInBackground() {
        return ApiClient.getInstance(VerifyCodeSender.getActivity(this.sender)).requestCaptcha(this.scene, this.phone, this.areaCode, this.captcha);
    }
}
