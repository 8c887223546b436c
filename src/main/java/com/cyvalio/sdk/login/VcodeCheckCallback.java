/*
 * Receives the captcha page result during verification-code login. On code "0" with non-empty data
 * it stores the data as the captcha answer and sends the captcha through the login manager.
 * Otherwise it shows the result's message, or a localized failure string when there is no result
 * at all.
 */
package com.cyvalio.sdk.login;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.info.CaptchaInfo;
import com.cyvalio.sdk.core.callback.PageCallback;
import com.cyvalio.sdk.core.result.CallbackResult;
import com.cyvalio.sdk.core.util.StringResolver;

class VcodeCheckCallback implements PageCallback {
  public final LoginManager.VcodeLoginHandler owner;
  public final CaptchaInfo captcha;

  public VcodeCheckCallback(LoginManager.VcodeLoginHandler owner, CaptchaInfo captcha) {
    this.owner = owner;
    this.captcha = captcha;
  }

  @Override
  public void onResult(CallbackResult r) {
    String str;
    LoginManager manager;
    // Any failed check, including a null result, skips sending and goes to the error path.
    if (r != null
        && !StringUtils.isEmpty(r.getCode())
        && r.getCode().equals("0")
        && !StringUtils.isEmpty(r.getData())) {
      this.captcha.setAnswer(r.getData());
      LoginManager.sendCaptcha(this.owner.loginManager, this.captcha);
      // Returning keeps a successful check from also showing an error.
      return;
    }
    if (r != null) {
      manager = LoginManager.getInstance();
      str = r.getMessage();
    } else {
      // Without a result there is no message, so the mqaw_login_vcode_fail resource is looked up
      // through the login manager's context.
      str =
          StringResolver.getString(
              LoginManager.getContext(this.owner.loginManager),
              ResUtil.getStringId(
                  LoginManager.getContext(this.owner.loginManager), "mqaw_login_vcode_fail"));
      manager = LoginManager.getInstance();
    }
    manager.showError(str);
  }
}
