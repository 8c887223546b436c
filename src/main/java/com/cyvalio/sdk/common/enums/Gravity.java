package com.cyvalio.sdk.common.enums;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;

/**
 * Indicates where the content of something will be placed.
 */
public enum Gravity {
    /**
     * Show the content at the start of the display.
     * For left-to-right languages the start is the left side. (Android < 4.2 does not support RTL)
     * For right-to-left languages the start is the right side.
     */
    START,

    /**
     * Show the content at the center of the display.
     */
    CENTER,

    /**
     * Show the content at the end of the display.
     * For left-to-right languages the end is the right side. (Android < 4.2 does not support RTL)
     * For right-to-left languages the end is the left side.
     */
    END,

    ;

    /**
     * Evaluated once, when the class loads. Below API 17 it is false.
     */
    private static final boolean supportsRtl = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;

    /**
     * @return The constant to be passed to {@link android.view.Gravity}. Below Android 4.2 the
     * left/right constants are used, as RTL is not supported there.
     */
    @SuppressLint("RtlHardcoded")
    public int getGravity() {
        switch (this) {
            case START:
                // Below API 17 there is no RTL support, so START becomes LEFT there.
                return supportsRtl ? android.view.Gravity.START : android.view.Gravity.LEFT;
            case CENTER:
                // Only the horizontal axis is set, leaving the vertical one to the caller.
                return android.view.Gravity.CENTER_HORIZONTAL;
            case END:
                return supportsRtl ? android.view.Gravity.END : android.view.Gravity.RIGHT;
            default:
                // Reached only if a constant is added without a case here.
                throw new IllegalStateException("Invalid gravity constant");
        }
    }

    /**
     * @return The matching {@link android.view.View} text alignment constant.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public int getLayoutGravity() {
        // Needs API 17. START, and any constant added later, fall to VIEW_START.
        switch (this) {
            case CENTER:
                return android.view.View.TEXT_ALIGNMENT_CENTER;
            case END:
                return android.view.View.TEXT_ALIGNMENT_VIEW_END;
            default:
                return android.view.View.TEXT_ALIGNMENT_VIEW_START;
        }
    }
}
