/*
 * Builder gathers texts, callbacks, progress settings and cancel flags; the constructor inflates
 * the layout and applies them once. Each button stores its DialogAction as its view tag, so the
 * single onClick shared by the three buttons maps the tag back to the callback chosen in the
 * builder. After construction, only the content text and the progress bar can change, through
 * setContent, setProgress and setMaxProgress; the title and button texts stay as built. show on
 * the builder builds and shows in one step.
 */
package com.cyvalio.sdk.v2.widget.dialog.materialdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;

/**
 * Dialog with a title, a content text, an optional progress bar and up to three buttons
 * (positive, neutral, negative). A button shows only when it has a text; a click calls that
 * button's callback and then dismisses the dialog.
 */
public class MaterialDialog extends Dialog implements View.OnClickListener {

    /**
     * Called when a button is clicked.
     */
    public interface ButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    /**
     * Kept so onClick looks the callbacks up at press time; a callback set on the builder after
     * build is therefore still used.
     */
    private final Builder builder;
    private final TextView contentView;
    private final ProgressBar progressBar;

    /**
     * Protected: dialogs are made through Builder.build or by subclasses.
     */
    protected MaterialDialog(Builder builder) {
        super(builder.context, ResUtil.getStyleId(builder.context, "mqaw_app_dialog"));
        this.builder = builder;
        Context ctx = builder.context;
        View root = LayoutInflater.from(ctx).inflate(ResUtil.getLayoutId(ctx, "mqaw_material_dialog"), null);
        setContentView(root);
        TextView title = root.findViewById(ResUtil.getId(ctx, "mqaw_md_title"));
        title.setText(builder.title);
        // A null or empty title hides the title view, so the content starts at the top.
        title.setVisibility(TextUtils.isEmpty(builder.title) ? View.GONE : View.VISIBLE);
        contentView = root.findViewById(ResUtil.getId(ctx, "mqaw_md_content"));
        contentView.setText(builder.content);
        progressBar = root.findViewById(ResUtil.getId(ctx, "mqaw_md_progress"));
        // The bar shows only if progress was called on the builder; otherwise indeterminate stays
        // false and max stays 0.
        progressBar.setVisibility(builder.showProgress ? View.VISIBLE : View.GONE);
        progressBar.setIndeterminate(builder.indeterminate);
        progressBar.setMax(builder.maxProgress);
        initButton(root, "mqaw_md_positive", builder.positiveText, DialogAction.POSITIVE);
        initButton(root, "mqaw_md_neutral", builder.neutralText, DialogAction.NEUTRAL);
        initButton(root, "mqaw_md_negative", builder.negativeText, DialogAction.NEGATIVE);
        // Both flags are true unless the builder turned them off.
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        if (builder.showListener != null) {
            setOnShowListener(builder.showListener);
        }
    }

    /**
     * The tag carries the action to onClick; an empty or null text hides the button, so a button
     * without text cannot be clicked.
     */
    private void initButton(View root, String idName, CharSequence text, DialogAction action) {
        Button button = root.findViewById(ResUtil.getId(getContext(), idName));
        button.setText(text);
        button.setTag(action);
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The cast holds because this listener is set only on the buttons that initButton tagged.
        DialogAction which = (DialogAction) v.getTag();
        // POSITIVE and NEGATIVE map directly; anything else, here NEUTRAL, goes to onNeutral.
        ButtonCallback callback = which == DialogAction.POSITIVE ? builder.onPositive
                : which == DialogAction.NEGATIVE ? builder.onNegative : builder.onNeutral;
        if (callback != null) {
            callback.onClick(this, which);
        }
        // Runs after the callback, even when no callback was set, so every button click closes the
        // dialog and the callback sees it still showing.
        dismiss();
    }

    public void setContent(CharSequence content) {
        contentView.setText(content);
    }

    public TextView getContentView() {
        return contentView;
    }

    /**
     * ProgressBar clamps the value to 0..max; with max 4 and progress 9, the bar shows full.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setMaxProgress(int max) {
        progressBar.setMax(max);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private CharSequence neutralText;
        private ButtonCallback onPositive;
        private ButtonCallback onNegative;
        private ButtonCallback onNeutral;
        /**
         * Set only by progress(); false otherwise.
         */
        private boolean showProgress;
        private boolean indeterminate;
        private int maxProgress;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private DialogInterface.OnShowListener showListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        /**
         * Resolves the string resource immediately with the builder's context.
         */
        public Builder positiveText(int textRes) {
            return positiveText(context.getText(textRes));
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder neutralText(CharSequence text) {
            this.neutralText = text;
            return this;
        }

        /**
         * With indeterminate true the bar animates continuously and setProgress has no visible
         * effect.
         */
        public Builder progress(boolean indeterminate, int max, boolean showMinMax) {
            this.showProgress = true;
            this.indeterminate = indeterminate;
            this.maxProgress = max;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * The callback of the positive button (the dialogs built this way confirm with it).
         */
        public Builder callback(ButtonCallback callback) {
            // Same as onPositive; a later onPositive call replaces this callback, and the reverse
            // holds as well.
            return onPositive(callback);
        }

        public Builder onPositive(ButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(ButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public Builder onNeutral(ButtonCallback callback) {
            this.onNeutral = callback;
            return this;
        }

        public Builder showListener(DialogInterface.OnShowListener listener) {
            this.showListener = listener;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        /**
         * Builds a fresh dialog on each call and shows it, so calling this twice opens two
         * dialogs.
         */
        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
