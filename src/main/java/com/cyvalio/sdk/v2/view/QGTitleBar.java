/*
 * Lays out a horizontal bar in code: a "‹" back view, a centered title that takes the leftover
 * width, and a "×" close view. The title starts from android:text in the layout and can be
 * replaced with setTitle. Back and close do nothing when clicked until a listener is added.
 */
package com.cyvalio.sdk.v2.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title bar of the SDK's pages: back on the left, the title (android:text in the layout), close on
 * the right.
 */
public class QGTitleBar extends LinearLayout {

    public interface OnBackListener {
        void onBack();
    }

    public interface OnCloseListener {
        void onClose();
    }

    private final TextView back;
    private final TextView title;
    private final TextView close;

    public QGTitleBar(Context context) {
        this(context, null);
    }

    public QGTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        back = new TextView(context);
        back.setText("‹");
        back.setTextSize(24);
        back.setPadding(24, 0, 24, 0);
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(17);
        // With null attrs the text read is null, so a bar built with the one-argument constructor
        // starts with no title.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        title.setText(a.getText(0));
        a.recycle();
        // Width 0 with weight 1 gives the title all width between the two icons.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        close = new TextView(context);
        close.setText("×");
        close.setTextSize(24);
        close.setPadding(24, 0, 24, 0);
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    /**
     * Each call replaces the earlier back listener; the same holds for addCloseListener.
     */
    public void addBackListener(final OnBackListener listener) {
        back.setOnClickListener(v -> listener.onBack());
    }

    public void addCloseListener(final OnCloseListener listener) {
        close.setOnClickListener(v -> listener.onClose());
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden view's width, so the title stays centered
     * between equal sides.
     */
    public void hideBackIcon() {
        back.setVisibility(INVISIBLE);
    }

    public void hideCloseIcon() {
        close.setVisibility(INVISIBLE);
    }
}
