package com.cyvalio.sdk.core.dialog;

import android.view.View;

/**
 * Marks an input's icon as selected while the input has focus.
 */
public class EditFocusListener implements View.OnFocusChangeListener {

    private final View icon;

    public EditFocusListener(View icon) {
        this.icon = icon;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        icon.setSelected(hasFocus);
    }
}
