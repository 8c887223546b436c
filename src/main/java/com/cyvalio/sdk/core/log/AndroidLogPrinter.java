/*
 * Turns a log call into android.util.Log output. log merges the message and the throwable's stack
 * trace into one text. logChunked splits that text into pieces of at most 4000 characters, and
 * printLog sends each piece to the Log method that matches the level. The class keeps no state
 * besides the chunk-size constant.
 */
package com.cyvalio.sdk.core.log;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class AndroidLogPrinter implements LogPrinter {

    /**
     * Writes the full printStackTrace output, causes included, into a string instead of standard
     * error.
     */
    private String stackTraceToString(Throwable throwable) {
        StringWriter sw = new StringWriter(256);
        PrintWriter pw = new PrintWriter(sw, false);
        throwable.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    private void printLog(int level, String tag, String text) {
        // Any level other than the five named Log constants falls through to verbose.
        switch (level) {
            case Log.DEBUG:
                Log.d(tag, text);
                break;

            case Log.INFO:
                Log.i(tag, text);
                break;

            case Log.WARN:
                Log.w(tag, text);
                break;

            case Log.ERROR:
                Log.e(tag, text);
                break;

            case Log.ASSERT:
                Log.wtf(tag, text);
                break;

            case Log.VERBOSE:
            default:
                Log.v(tag, text);
                break;
        }
    }

    private static final int MAX_CHUNK_LENGTH = 4000;

    /**
     * Prints the text in chunks of at most MAX_CHUNK_LENGTH characters.
     */
    public void logChunked(int level, String tag, String text) {
        int offset = 0;
        // Counts the full-length chunks. For 9500 characters this is 2, so 0–4000 and 4000–8000
        // print in the loop and the remaining 1500 print below.
        int chunkCount = text.length() / MAX_CHUNK_LENGTH;

        if (chunkCount > 0) {
            for (int count = 0; count < chunkCount; count++) {
                printLog(level, tag, text.substring(offset, offset + MAX_CHUNK_LENGTH));
                offset += MAX_CHUNK_LENGTH;
            }
            text = text.substring(offset);
        }
        printLog(level, tag, text);
    }

    @Override
    public void log(int level, String tag, String text, Throwable throwable) {
        // An empty message is treated as null, so a throwable on its own prints just its trace.
        if (text != null && text.length() == 0) {
            text = null;
        }

        if (text == null) {
            if (throwable == null) {
                return; // Nothing to print
            }
            text = stackTraceToString(throwable);
        } else if (throwable != null) {
            // Text and trace are joined into one string so that both go through the same chunking.
            text += "\n" + stackTraceToString(throwable);
        }
        logChunked(level, tag, text);
    }
}
