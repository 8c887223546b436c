/*
 * Stand-in for MobTech's carrier login (FlyVerify): not the real SDK; only the members this
 * project calls.
 */
package cn.fly.verify.common.exception;

public class VerifyException extends Exception {

    private final int code;

    public VerifyException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
