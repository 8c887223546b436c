package com.cyvalio.sdk.login;

/**
 * Used where RealNameDialog requires a listener but no outcome is acted on.
 */
class NoopConfirmListener implements RealNameDialog.ConfirmListener {
  public final LoginManager.ThirdPartyLoginHandler owner;

  public NoopConfirmListener(LoginManager.ThirdPartyLoginHandler o) {
    this.owner = o;
  }

  // The result is ignored.
  @Override
  public void onConfirm(boolean b, boolean b1) {}
}
