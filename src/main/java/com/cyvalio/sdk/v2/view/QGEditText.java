/*
 * Builds a horizontal row in code: a single-line, borderless EditText that takes all remaining
 * width and a "×" view after it that empties the field. An internal TextWatcher shows the "×" only
 * while the field holds at least one character, so it follows typing, setText and clearing alike.
 * Wrapper methods pass text, input type, filters and transformation straight to the inner
 * EditText. The listener adders turn the platform callbacks into the two small interfaces.
 */
package com.cyvalio.sdk.v2.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An input line with a clear button (shown while the field holds text). The hint comes from
 * android:hint in the layout.
 */
public class QGEditText extends LinearLayout {

    /**
     * A narrowed TextWatcher: beforeTextChanged is not forwarded.
     */
    public interface TextChangedListener {
        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }

    public interface OnFocusChangeListener {
        void onFocusChange(boolean hasFocus);
    }

    private final EditText et;
    private final TextView close;

    public QGEditText(Context context) {
        this(context, null);
    }

    public QGEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        et = new EditText(context);
        et.setSingleLine(true);
        et.setBackground(null);
        // Reads android:hint from the layout attributes; with null attrs, as from the one-argument
        // constructor, getText returns null and no hint is shown.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        et.setHint(a.getText(0));
        // The TypedArray must be recycled once read and not touched afterwards.
        a.recycle();
        // Width 0 with weight 1 lets the field fill whatever width the clear button leaves.
        addView(et, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        close = new TextView(context);
        close.setText("×");
        // Padding values are raw pixels, not dp.
        close.setPadding(16, 0, 16, 0);
        close.setVisibility(GONE);
        // Setting empty text fires afterTextChanged below, which hides the button again.
        close.setOnClickListener(v -> et.setText(""));
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                close.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }
        });
    }

    public String getText() {
        return et.getText().toString();
    }

    public void setText(CharSequence text) {
        et.setText(text);
    }

    public void setInputType(int type) {
        et.setInputType(type);
    }

    public void setFilters(InputFilter[] filters) {
        et.setFilters(filters);
    }

    public void setTransformationMethod(TransformationMethod method) {
        et.setTransformationMethod(method);
    }

    public EditText getEt() {
        return et;
    }

    public View getClose() {
        return close;
    }

    /**
     * Each call adds another watcher and earlier ones stay registered, so adding the same listener
     * twice reports every change twice.
     */
    public void addTextChangedListener(final TextChangedListener listener) {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                listener.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.afterTextChanged(s);
            }
        });
    }

    public void addFocusChangeListener(final OnFocusChangeListener listener) {
        // Unlike the text adder, this replaces any earlier focus listener, since the EditText
        // keeps only one.
        et.setOnFocusChangeListener((v, hasFocus) -> listener.onFocusChange(hasFocus));
    }
}
