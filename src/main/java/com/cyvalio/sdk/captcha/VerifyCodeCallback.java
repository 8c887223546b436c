/*
 * Receives the captcha page's result. When the code is "0" and the data is non-empty, it stores
 * the data as the captcha answer and sends the SMS-code request again with the original inputs.
 * Any other non-null result shows its message, and a null result shows a generic verification
 * failure.
 */
package com.cyvalio.sdk.captcha;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.info.CaptchaInfo;
import com.cyvalio.sdk.core.callback.PageCallback;
import com.cyvalio.sdk.core.result.CallbackResult;
import com.cyvalio.sdk.core.util.StringResolver;
import com.cyvalio.sdk.login.LoginManager;

class VerifyCodeCallback implements PageCallback {
    public final SendCodeCallback callback;

    public final CaptchaInfo captcha;

    public VerifyCodeCallback(SendCodeCallback callback, CaptchaInfo captcha) {
        this.callback = callback;
        this.captcha = captcha;
    }

    @Override
    public void onResult(CallbackResult res) {
        if(res != null) {
            if (!StringUtils.isEmpty(res.getCode())) {
                if(res.getCode().equals("0")){
                    if (!StringUtils.isEmpty(res.getData())) {
                        // Mutates the CaptchaInfo from the server reply and sends it back with the
                        // new request.
                        this.captcha.setAnswer(res.getData());
                        this.callback.sender.requestVerifyCode(callback.scene,this.callback.phone, this.callback.areaCode, this.captcha);
                        return;
                    }
                }
            }
            LoginManager.getInstance().showMessage(res.getMessage());
        } else {
            LoginManager.getInstance().showMessage(StringResolver.getString(VerifyCodeSender.getActivity(callback.sender), ResUtil.getStringId(VerifyCodeSender.getActivity(callback.sender), "mqaw_login_vcode_fail")));
        }
    }
}
