package com.cyvalio.sdk.login;

import com.cyvalio.sdk.core.info.ThirdUserInfo;
import com.cyvalio.sdk.core.entity.LoginResult;
import com.cyvalio.sdk.core.callback.LoginListener2;

public class LoginRequestCallback implements LoginListener2 {
  public final LoginManager.LoginRequestHandler handler;

  public LoginRequestCallback(LoginManager.LoginRequestHandler handler) {
    this.handler = handler;
  }

  @Override
  public void onSuccess(LoginResult r) {
    ThirdUserInfo userInfo =
        new ThirdUserInfo(
            r.loginType.getValue(),
            r.name,
            r.avatar,
            r.nickName,
            r.email,
            r.phone,
            r.address,
            r.remark);
    // The result's open id is the account and its access token the token; password and
    // verification code are empty strings, and the user info built above is passed along.
    LoginManager.performLogin(
        this.handler.loginManager,
        r.openId,
        "",
        "",
        r.loginType,
        r.accessToken,
        userInfo,
        null,
        false);
  }

  @Override
  public void onError(String message) {
    // A warning is treated exactly like a failure.
    this.handler.loginManager.onLoginFailed(message, "", 0, true);
  }

  @Override
  public void onFailed(String message) {
    this.handler.loginManager.onLoginFailed(message, "", 0, true);
  }
}
