/* Stand-in for the TapTap SDK: not the real SDK; only the members this project calls. */
package com.taptap.sdk.kit.internal.http.hanlder;

/** How long to wait before retry number attempt (1, 2, ...); a negative delay means give up. */
public abstract class TapHttpBackoff {

    public abstract long delayMillis(int attempt);

    /** No retry. */
    public static class None extends TapHttpBackoff {
        @Override
        public long delayMillis(int attempt) {
            return -1;
        }
    }
}
