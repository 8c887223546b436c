/*
 * Binds one view to one skinned attribute and sets that attribute again from its resource id each
 * time apply is called.
 */
package com.cyvalio.sdk.core.skinview;

import android.view.View;
import android.widget.TextView;

/**
 * One skinned attribute of a view: "background" or "textColor", and the resource it takes.
 */
public class SkinView {
    public View view;
    public String attrName;
    public int attrValueResId;

    public SkinView(View view, String attrName, int attrValueResId) {
        this.view = view;
        this.attrName = attrName;
        this.attrValueResId = attrValueResId;
    }

    /**
     * Only "background" on any view and "textColor" on a TextView change anything; any other name,
     * or textColor on a non-TextView, leaves the view untouched.
     */
    public void apply() {
        if ("background".equals(attrName)) {
            view.setBackgroundResource(attrValueResId);
        } else if ("textColor".equals(attrName) && view instanceof TextView) {
            ((TextView) view).setTextColor(view.getResources().getColorStateList(attrValueResId, null));
        }
    }
}
