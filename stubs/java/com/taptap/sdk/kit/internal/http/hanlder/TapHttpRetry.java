/* Stand-in for the TapTap SDK: not the real SDK; only the members this project calls. */
package com.taptap.sdk.kit.internal.http.hanlder;

import java.io.IOException;

/** Decides whether a failed call is sent again, and after how long (negative: not again). */
public abstract class TapHttpRetry {

    public abstract long delayMillis(int attempt, Exception error);

    /** Retries network failures as the backoff says; a reply that can't be parsed is not retried. */
    public static class SdkDefault extends TapHttpRetry {
        private final TapHttpBackoff backoff;

        public SdkDefault(TapHttpBackoff backoff) {
            this.backoff = backoff;
        }

        @Override
        public long delayMillis(int attempt, Exception error) {
            return error instanceof IOException ? backoff.delayMillis(attempt) : -1;
        }
    }
}
