/*
 * Acts as a process-wide static logger. Each public method first asks isLoggable, then hands the
 * level, tag, text and throwable to the shared LogPrinter. That printer is an AndroidLogPrinter
 * unless setPrinter replaces it. Nothing prints until logging is enabled and the minimum level is
 * at or below the message level. configureTag and setDefaultTagEnabled set the tag, the flag and
 * the level together. Methods taking only text use the stored tag, while overloads taking a tag
 * use the caller's tag for that call only.
 */
package com.cyvalio.sdk.core.log;

import android.text.TextUtils;
import android.util.Log;

public final class SdkLogger {

    private static final String DEFAULT_TAG = "mqaw_sdk";
    /**
     * This is above every android.util.Log level (VERBOSE 2 to ASSERT 7), so the level check
     * rejects everything.
     */
    private static final int DISABLED_LEVEL = 10;
    /**
     * This is below every Log level, so the level check lets everything through.
     */
    private static final int ENABLED_LEVEL = 0;

    private static LogPrinter printer = new AndroidLogPrinter();

    private static String tag = DEFAULT_TAG;
    private static boolean enabled = false;
    /**
     * Starts at DISABLED_LEVEL, so setEnabled(true) alone still prints nothing until setMinLevel
     * lowers the level.
     */
    private static int minLevel = DISABLED_LEVEL;

    // 信息详细
    public static void verbose(String text) {
        if (!isLoggable(Log.VERBOSE)) return;
        printer.log(Log.VERBOSE, tag, text, null);
    }

    // 调试
    public static void debug(String text) {
        if (!isLoggable(Log.DEBUG)) return;
        printer.log(Log.DEBUG, tag, text, null);
    }

    public static void setPrinter(LogPrinter printer) {
        // Passing null stops all output, because isLoggable rejects a null printer.
        SdkLogger.printer = printer;
    }

    public static void info(String text) {
        if (!isLoggable(Log.INFO)) return;
        printer.log(Log.INFO, tag, text, null);
    }

    public static void warn(String text) {
        if (!isLoggable(Log.WARN)) return;
        printer.log(Log.WARN, tag, text, null);
    }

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

    /**
     * The tag parameter shadows the field, so the stored tag is left unchanged.
     */
    public static void verbose(String tag, String text) {
        if (!isLoggable(Log.VERBOSE)) return;
        printer.log(Log.VERBOSE, tag, text, null);
    }

    public static void debug(String tag, String text) {
        if (!isLoggable(Log.DEBUG)) return;
        printer.log(Log.DEBUG, tag, text, null);
    }

    public static void info(String tag, String text) {
        if (!isLoggable(Log.INFO)) return;
        printer.log(Log.INFO, tag, text, null);
    }

    public static void warn(String tag, String text) {
        if (!isLoggable(Log.WARN)) return;
        printer.log(Log.WARN, tag, text, null);
    }

    public static void error(String tag, String text) {
        if (!isLoggable(Log.ERROR)) return;
        printer.log(Log.ERROR, tag, text, null);
    }


    public static void error(String tag, String text, Throwable throwable) {
        if (!isLoggable(Log.ERROR)) return;
        printer.log(Log.ERROR, tag, text, throwable);
    }

    /**
     * Needs a separate name because error(String, String) already takes a tag and a message. Here
     * the second argument is a throwable, printed without text.
     */
    public static void error2(String tag, Throwable throwable) {
        if (!isLoggable(Log.ERROR)) return;
        printer.log(Log.ERROR, tag, null, throwable);
    }

    public static void wtf(String tag, String text) {
        if (!isLoggable(Log.ASSERT)) return;
        printer.log(Log.ASSERT, tag, text, null);
    }

    /**
     * Example: with minLevel 4 (Log.INFO), debug (3) is dropped and warn (5) prints.
     */
    private static boolean isLoggable(int level) {
        if (printer == null || !SdkLogger.enabled)
            return false;

        if (level < minLevel)
            return false;

        return true;
    }

    public static void setTag(String tag) {
        SdkLogger.tag = tag;
    }

    public static void setEnabled(boolean enabled) {
        SdkLogger.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setMinLevel(int minLevel) {
        SdkLogger.minLevel = minLevel;
    }

    public static void setDefaultTagEnabled(boolean isOpen) {
        configureTag(isOpen ? DEFAULT_TAG : "");
    }

    public static void configureTag(String tag) {
        // A null or empty tag, as judged by TextUtils.isEmpty, turns logging off and stores ""
        // rather than null.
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
}
