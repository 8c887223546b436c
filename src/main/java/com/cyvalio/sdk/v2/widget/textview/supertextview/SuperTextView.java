/*
 * Builds a horizontal settings row in code: a left icon, a left label, a right text, a right icon
 * and a switch, added in that order as child views. The left label takes its start text from
 * android:text in the layout. Each setter returns the row, so calls can be chained. The two icons
 * and the switch start hidden and become visible only through their setters, and no method hides
 * them again.
 */
package com.cyvalio.sdk.v2.widget.textview.supertextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

/**
 * A settings row: left icon, left label (android:text in the layout), right text, right icon, and a switch
 * that shows once the row is given a switch state or listener.
 */
public class SuperTextView extends LinearLayout {
    /**
     * Each of the five child views is created once in the constructor and reused by the setters.
     */
    private final ImageView leftIcon;
    private final TextView leftText;
    private final TextView rightText;
    private final ImageView rightIcon;
    private final Switch switchView;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Centres the icons, texts and switch vertically within the row's height.
        setGravity(Gravity.CENTER_VERTICAL);
        leftIcon = new ImageView(context);
        // GONE rather than INVISIBLE, so an icon that is never set takes no width in the row.
        leftIcon.setVisibility(GONE);
        addView(leftIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        leftText = new TextView(context);
        // Reads a single attribute, so index 0 below is android:text. A missing attribute gives
        // null, which leaves the label empty.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        leftText.setText(a.getText(0));
        // The TypedArray must be recycled once it has been read. The text was already copied into
        // the label above.
        a.recycle();
        // Width 0 with weight 1 gives the left label all spare width. This pushes the right text,
        // right icon and switch to the row's end.
        addView(leftText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightText = new TextView(context);
        // The right text is always in the layout. Until setRightString is called it is empty and
        // takes no width.
        addView(rightText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        rightIcon = new ImageView(context);
        rightIcon.setVisibility(GONE);
        addView(rightIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        switchView = new Switch(context);
        switchView.setVisibility(GONE);
        addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Replaces any text the label got from android:text in the constructor.
     */
    public SuperTextView setLeftString(String text) {
        leftText.setText(text);
        return this;
    }

    public SuperTextView setLeftIcon(int resId) {
        leftIcon.setImageResource(resId);
        leftIcon.setVisibility(VISIBLE);
        return this;
    }

    public SuperTextView setRightString(String text) {
        rightText.setText(text);
        return this;
    }

    public SuperTextView setRightIcon(int resId) {
        rightIcon.setImageResource(resId);
        rightIcon.setVisibility(VISIBLE);
        return this;
    }

    /**
     * Shows the switch even when checked is false. Any call at all brings the switch into the row.
     */
    public SuperTextView setSwitchIsChecked(boolean checked) {
        switchView.setVisibility(VISIBLE);
        switchView.setChecked(checked);
        return this;
    }

    /**
     * Also shows the switch. If this listener is set before setSwitchIsChecked, that later call
     * fires the listener whenever it changes the switch's state.
     */
    public SuperTextView setSwitchCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        switchView.setVisibility(VISIBLE);
        switchView.setOnCheckedChangeListener(listener);
        return this;
    }
}
