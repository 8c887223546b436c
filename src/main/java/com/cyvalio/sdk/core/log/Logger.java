package com.cyvalio.sdk.core.log;

/**
 * The SDK's static log calls. Everything goes through SdkLogger, so its tag and on/off switch
 * apply here too.
 */
public final class Logger {

    public static void log(Object msg) {
        SdkLogger.debug(String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        SdkLogger.debug(tag, msg);
    }

    public static void logFormat(String format, Object... args) {
        SdkLogger.debug(String.format(format, args));
    }

    public static void debug(String msg) {
        SdkLogger.debug(msg);
    }

    public static void debug(String tag, String msg) {
        SdkLogger.debug(tag, msg);
    }

    public static void info(String msg) {
        SdkLogger.info(msg);
    }

    public static void error(String msg) {
        SdkLogger.error(msg);
    }

    public static void errorFormat(String format, Object... args) {
        SdkLogger.error(String.format(format, args));
    }
}
