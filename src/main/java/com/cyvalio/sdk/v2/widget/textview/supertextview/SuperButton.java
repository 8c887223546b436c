/*
 * A Button subclass with no behaviour of its own: both constructors only hand their arguments to
 * Button.
 */
package com.cyvalio.sdk.v2.widget.textview.supertextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button of the pay page.
 */
public class SuperButton extends Button {
    public SuperButton(Context context) {
        super(context);
    }

    public SuperButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
