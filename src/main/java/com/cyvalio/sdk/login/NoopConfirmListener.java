/*
 * A real-name dialog listener for the third-party login handler that keeps its handler but reacts
 * to no confirm result.
 */
package com.cyvalio.sdk.login;

class NoopConfirmListener implements RealNameDialog.ConfirmListener {
  public final LoginManager.ThirdPartyLoginHandler owner;

  public NoopConfirmListener(LoginManager.ThirdPartyLoginHandler owner) {
    this.owner = owner;
  }

  // The result is ignored.
  @Override
  public void onConfirm(boolean isSubmit, boolean isClose) {}
}
