package com.cyvalio.sdk.core.window;

import android.app.Dialog;

import com.cyvalio.sdk.window.WindowType;

/**
 * One window queued in WindowManager2: the dialog to show and its priority (higher first).
 */
public class WindowRequest {
    private final int priority;
    private final Dialog dialog;
    private final WindowType type;
    private final boolean cancelable;
    private final String tag;

    public WindowRequest(Builder builder) {
        this.priority = builder.priority;
        this.dialog = builder.dialog;
        this.type = builder.type;
        this.cancelable = builder.cancelable;
        this.tag = builder.tag;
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
        private WindowType type;
        private boolean cancelable;
        private String tag;

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setView(Dialog dialog) {
            this.dialog = dialog;
            return this;
        }

        public Builder setType(WindowType type) {
            this.type = type;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }
    }
}
