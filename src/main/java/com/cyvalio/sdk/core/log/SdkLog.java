package com.cyvalio.sdk.core.log;

/**
 * Short debug log call, printed through SdkLogger.
 */
public final class SdkLog {

    public static void d(String msg) {
        SdkLogger.debug(msg);
    }
}
