/*
 * Receives the captcha page result during password login. A result with code "0" and non-empty
 * data stores the data as the captcha answer and retries the login with the handler's account,
 * password, code, login type, token and auto-login flag, with no user info. Any other result shows
 * an error through the LoginManager singleton.
 */
package com.cyvalio.sdk.login;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.info.CaptchaInfo;
import com.cyvalio.sdk.core.callback.PageCallback;
import com.cyvalio.sdk.core.result.CallbackResult;
import com.cyvalio.sdk.core.util.StringResolver;

class PasswordLoginVcodeCallback implements PageCallback {
  public final LoginManager.PasswordLoginHandler loginHandler;
  public final CaptchaInfo captcha;

  public PasswordLoginVcodeCallback(LoginManager.PasswordLoginHandler loginHandler, CaptchaInfo captcha) {
    this.loginHandler = loginHandler;
    this.captcha = captcha;
  }

  @Override
  public void onResult(CallbackResult r) {
    String str;
    LoginManager manager;
    // All four checks must hold; a null result, an empty or non-"0" code, or empty data falls
    // through to the error path.
    if (r != null
        && !StringUtils.isEmpty(r.getCode())
        && r.getCode().equals("0")
        && !StringUtils.isEmpty(r.getData())) {
      this.captcha.setAnswer(r.getData());
      LoginManager.performLogin(
          this.loginHandler.loginManager,
          this.loginHandler.account,
          this.loginHandler.passwd,
          this.loginHandler.vcodeStr,
          this.loginHandler.loginType,
          this.loginHandler.thirdToken,
          null,
          this.captcha,
          this.loginHandler.isAutoLogin);
      // Returning here keeps a successful captcha from also showing an error.
      return;
    }
    if (r != null) {
      manager = LoginManager.getInstance();
      str = r.getMessage();
    } else {
      // A null result carries no message, so the mqaw_login_vcode_fail string resource is resolved
      // through the login manager's context instead.
      str =
          StringResolver.getString(
              LoginManager.getContext(this.loginHandler.loginManager),
              ResUtil.getStringId(
                  LoginManager.getContext(this.loginHandler.loginManager),
                  "mqaw_login_vcode_fail"));
      manager = LoginManager.getInstance();
    }
    manager.showError(str);
  }
}
