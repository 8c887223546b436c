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

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * No carrier network here: the stand-in plays a phone whose carrier (CMCC) answers at once, for the
 * number in phoneNumber. The authorization page is not shown (its UiSettings are taken and not
 * used); verify grants as if the player tapped the login button, with a new token that stands for
 * that number. The carrier's server side (which the game's backend asks) is phoneOf. Callbacks come
 * on the main thread.
 */
public class FlyVerify {

    /** The switch tests flip: false makes preVerify and verify fail (no SIM / no mobile data). */
    public static volatile boolean carrierAvailable = true;
    /** The phone's own number, which verify's tokens stand for; tests and the example may set another. */
    public static volatile String phoneNumber = "13900000000";
    /** The tokens issued and not yet exchanged, each with the number it stands for. */
    public static final Map<String, String> issued = new ConcurrentHashMap<>();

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

    /** Issues the token at once; the answer comes on the main thread. */
    public static void verify(VerifyCallback callback) {
        String token = UUID.randomUUID().toString();
        if (carrierAvailable) {
            issued.put(token, phoneNumber);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (carrierAvailable) {
                callback.onComplete(new VerifyResult(UUID.randomUUID().toString(), token, "CMCC"));
            } else {
                callback.onFailure(unavailable());
            }
        });
    }

    /** The carrier's server: the number a token stands for, answered once; null for a token it did not issue. */
    public static String phoneOf(String token) {
        return issued.remove(token);
    }

    private static VerifyException unavailable() {
        return new VerifyException(1, "本机号码获取失败");
    }
}
