package com.cyvalio.sdk.core.dialog;

/**
 * Told by a DialogController when its window closes.
 */
public interface OnWindowDismissListener {
    void onDismiss();
}
