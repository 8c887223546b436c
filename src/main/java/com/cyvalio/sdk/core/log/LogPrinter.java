package com.cyvalio.sdk.core.log;

/**
 * Where SdkLogger and TaggedLogger send each line: level (android.util.Log constant), tag, text
 * and an optional throwable.
 */
public interface LogPrinter {

    void log(int level, String tag, String text, Throwable throwable);
}
