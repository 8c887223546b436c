/*
 * Provides a second static logger with its own tag, flag, minimum level and printer, kept apart
 * from SdkLogger's, so configuring one does not enable the other. Each public method checks
 * isLoggable and forwards to the shared LogPrinter, which is an AndroidLogPrinter by default.
 * Output needs the enabled flag set and minLevel no higher than the message level. configureTag
 * sets all three in one call. setDefaultTagEnabled does the same with the bracketed default tag,
 * or with an empty tag to switch logging off.
 */
package com.cyvalio.sdk.core.log;

import android.text.TextUtils;
import android.util.Log;

public final class TaggedLogger {

    private static final String DEFAULT_TAG = "[MQAW]";
    /**
     * This is higher than ASSERT (7), the highest Log level, so no message passes while it is in
     * force.
     */
    private static final int DISABLED_LEVEL = 10;
    /**
     * This is lower than VERBOSE (2), so every message passes.
     */
    private static final int ENABLED_LEVEL = 0;
    private static LogPrinter printer = new AndroidLogPrinter();

    private static String tag = DEFAULT_TAG;
    private static boolean enabled = false;
    /**
     * Starts disabled, so nothing prints until configureTag, or setEnabled together with
     * setMinLevel, is called.
     */
    private static int minLevel = DISABLED_LEVEL;

    public static void setPrinter(LogPrinter printer) {
        // A null printer makes isLoggable return false for every call.
        TaggedLogger.printer = printer;
    }

    // 调试
    public static void debug(String text) {
        if (!isLoggable(Log.DEBUG)) return;
        printer.log(Log.DEBUG, tag, text, null);
    }

    public static void warn(String text) {
        if (!isLoggable(Log.WARN)) return;
        printer.log(Log.WARN, tag, text, null);
    }

    // 详细信息
    public static void verbose(String text) {
        if (!isLoggable(Log.VERBOSE)) return;
        printer.log(Log.VERBOSE, tag, text, null);
    }


    // 信息
    public static void info(String text) {
        if (!isLoggable(Log.INFO)) return;
        printer.log(Log.INFO, tag, text, null);
    }

    // 错误
    public static void error(String text) {
        if (!isLoggable(Log.ERROR)) return;
        printer.log(Log.ERROR, tag, text, null);
    }

    public static void error(Throwable throwable) {
        if (!isLoggable(Log.ERROR)) return;
        printer.log(Log.ERROR, tag, null, throwable);
    }

    public static void error(String text, Throwable throwable) {
        if (!isLoggable(Log.ERROR)) return;
        printer.log(Log.ERROR, tag, text, throwable);
    }

    public static void wtf(String text) {
        if (!isLoggable(Log.ASSERT)) return;
        printer.log(Log.ASSERT, tag, text, null);
    }

    // 调试
    public static void debug(String tag, String text) {
        // Uses the caller's tag for this message only; the stored tag is not touched.
        if (!isLoggable(Log.DEBUG)) return;
        printer.log(Log.DEBUG, tag, text, null);
    }

    public static void warn(String tag, String text) {
        if (!isLoggable(Log.WARN)) return;
        printer.log(Log.WARN, tag, text, null);
    }

    // 详细信息
    public static void verbose(String tag, String text) {
        if (!isLoggable(Log.VERBOSE)) return;
        printer.log(Log.VERBOSE, tag, text, null);
    }


    // 信息
    public static void info(String tag, String text) {
        if (!isLoggable(Log.INFO)) return;
        printer.log(Log.INFO, tag, text, null);
    }

    // 错误
    public static void error(String tag, String text) {
        if (!isLoggable(Log.ERROR)) return;
        printer.log(Log.ERROR, tag, text, null);
    }

    /**
     * Takes a tag plus a throwable. It cannot share the name error with error(String, String),
     * which takes a tag and a message.
     */
    public static void error2(String tag, Throwable throwable) {
        if (!isLoggable(Log.ERROR)) return;
        printer.log(Log.ERROR, tag, null, throwable);
    }

    public static void error(String tag, String text, Throwable throwable) {
        if (!isLoggable(Log.ERROR)) return;
        printer.log(Log.ERROR, tag, text, throwable);
    }

    public static void wtf(String tag, String text) {
        if (!isLoggable(Log.ASSERT)) return;
        printer.log(Log.ASSERT, tag, text, null);
    }

    private static boolean isLoggable(int level) {
        // Example: after configureTag("X"), minLevel is 0 and every level passes. After
        // setMinLevel(6), only error (6) and wtf (7) pass.
        if (printer == null || !TaggedLogger.enabled)
            return false;

        if (level < minLevel)
            return false;

        return true;
    }

    public static void setTag(String tag) {
        TaggedLogger.tag = tag;
    }

    public static void setEnabled(boolean enabled) {
        TaggedLogger.enabled = enabled;
    }

    public static void setMinLevel(int minLevel) {
        TaggedLogger.minLevel = minLevel;
    }

    public static void configureTag(String tag) {
        // Null and "" both take the else branch and leave the stored tag as "".
        if (!TextUtils.isEmpty(tag)) {
            setEnabled(true);
            setMinLevel(ENABLED_LEVEL);
        } else {
            setEnabled(false);
            setMinLevel(DISABLED_LEVEL);
            tag = "";
        }
        setTag(tag);
    }

    public static void setDefaultTagEnabled(boolean isOpen) {
        // Passing false disables output and clears the tag, because the empty string goes through
        // the disabling branch of configureTag.
        configureTag(isOpen ? DEFAULT_TAG : "");
    }
}
