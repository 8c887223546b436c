/*
 * Wraps one single-line EditText that fills the layout's width. Text, input type and watchers are
 * passed through to it, so callers never reach the inner field.
 */
package com.cyvalio.sdk.basecommon.mui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.RelativeLayout;

/**
 * Input field of the login screens; the hint comes from android:hint in the layout.
 */
public class MqawEditText extends RelativeLayout {
    private final EditText editText;

    public MqawEditText(Context context) {
        this(context, null);
    }

    public MqawEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setSingleLine(true);
        // Only the hint attribute is read; with null attrs, as from the one-argument constructor,
        // the field gets no hint.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        editText.setHint(a.getText(0));
        // A TypedArray must be recycled once read.
        a.recycle();
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }
}
