/*
 * Stand-in for MobTech's carrier login (FlyVerify): not the real SDK; only the members this
 * project calls.
 */
package cn.fly.verify;

import android.os.Handler;
import android.os.Looper;

import cn.fly.verify.common.exception.VerifyException;
import cn.fly.verify.datatype.LandUiSettings;
import cn.fly.verify.datatype.UiSettings;
import cn.fly.verify.datatype.VerifyResult;

import java.util.UUID;

/**
 * No carrier network here: the stand-in plays a phone whose carrier (CMCC) answers at once. The
 * authorization page is not shown (its UiSettings are taken and not used); verify grants as if the
 * player tapped the login button. Callbacks come on the main thread.
 */
public class FlyVerify {

    /** The switch tests flip: false makes preVerify and verify fail (no SIM / no mobile data). */
    public static volatile boolean carrierAvailable = true;

    public static void submitPolicyGrantResult(boolean granted) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setTimeOut(int millis) {
    }

    public static void setUiSettings(UiSettings settings) {
    }

    public static void setLandUiSettings(LandUiSettings settings) {
    }

    public static void preVerify(PreVerifyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (carrierAvailable) {
                callback.onComplete(null);
            } else {
                callback.onFailure(unavailable());
            }
        });
    }

    public static void verify(VerifyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (carrierAvailable) {
                callback.onComplete(new VerifyResult(UUID.randomUUID().toString(), UUID.randomUUID().toString(), "CMCC"));
            } else {
                callback.onFailure(unavailable());
            }
        });
    }

    private static VerifyException unavailable() {
        return new VerifyException(1, "本机号码获取失败");
    }
}
