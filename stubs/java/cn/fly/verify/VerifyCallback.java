/*
 * Stand-in for MobTech's carrier login (FlyVerify): not the real SDK; only the members this
 * project calls.
 */
package cn.fly.verify;

import cn.fly.verify.common.exception.VerifyException;
import cn.fly.verify.datatype.VerifyResult;

public interface VerifyCallback {

    void onOtherLogin();

    void onFailure(VerifyException exception);

    void onComplete(VerifyResult data);

    void onUserCanceled();
}
