/*
 * Handles the confirm click of a verification-code login: it cancels the login manager's timer,
 * then starts an SDK-type login with the stored user info and the notice's user name, password and
 * extra token.
 */
package com.cyvalio.sdk.login;

import android.view.View;

import com.cyvalio.sdk.core.response.LoginNotice;
import com.cyvalio.sdk.core.type.LoginType;
import com.cyvalio.sdk.entity.UserInfo;

class ConfirmLoginClickListener implements View.OnClickListener {
  public final LoginManager.VcodeLoginHandler owner;

  public final UserInfo userInfo;
  public final LoginNotice notice;

  public ConfirmLoginClickListener(LoginManager.VcodeLoginHandler owner, UserInfo userInfo, LoginNotice notice) {
    this.owner = owner;
    this.userInfo = userInfo;
    this.notice = notice;
  }

  @Override
  public void onClick(View v) {
    LoginManager.getTimer(this.owner.loginManager).cancel();
    this.owner.loginManager.startLogin(
        LoginType.SDK,
        this.userInfo,
        this.notice.userName,
        this.notice.password,
        this.notice.extra.token);
  }
}
