package com.cyvalio.sdk.core.dialog;

/**
 * Told by a DialogController once its window is on screen.
 */
public interface OnWindowShowListener {
    void onShow();
}
