/*
 * Stand-in for MobTech's carrier login (FlyVerify): not the real SDK; only the members this
 * project calls.
 */
package cn.fly.verify;

import cn.fly.verify.common.exception.VerifyException;

public interface PreVerifyCallback {

    void onComplete(Void data);

    void onFailure(VerifyException exception);
}
