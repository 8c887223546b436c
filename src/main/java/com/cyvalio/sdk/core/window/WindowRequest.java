package com.cyvalio.sdk.core.window;

import android.app.Dialog;

import com.cyvalio.sdk.window.WindowType;

/**
 * One window queued in WindowManager2: the dialog to show and its priority (higher first). The
 * queue needs nothing else: the type, cancelable flag and tag its callers set are not kept.
 */
public class WindowRequest {
    private final int priority;
    private final Dialog dialog;

    public WindowRequest(Builder builder) {
        this.priority = builder.priority;
        this.dialog = builder.dialog;
    }

    public int getPriority() {
        return priority;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public static class Builder {
        private int priority;
        private Dialog dialog;

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setView(Dialog dialog) {
            this.dialog = dialog;
            return this;
        }

        public Builder setType(WindowType type) {
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            return this;
        }

        public Builder setTag(String tag) {
            return this;
        }
    }
}
