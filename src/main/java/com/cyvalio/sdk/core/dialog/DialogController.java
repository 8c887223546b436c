package com.cyvalio.sdk.core.dialog;

/**
 * A window that reports its own showing and closing, so that WindowManager2 can show the next
 * queued window once it closes.
 */
public interface DialogController {
    void setOnWindowDismissListener(OnWindowDismissListener listener);

    void setOnWindowShowListener(OnWindowShowListener listener);

    void show();

    void dismiss();
}
