package com.cyvalio.sdk.v2.widget.dialog.bottomsheet;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One entry of a BottomSheet: an icon over a text. Its tag is the value given with the item.
 */
public class BottomSheetItemView extends LinearLayout {

    public BottomSheetItemView(Context context, int drawableId, String text, Object tag) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        ImageView icon = new ImageView(context);
        icon.setImageResource(drawableId);
        addView(icon);
        TextView label = new TextView(context);
        label.setText(text);
        addView(label);
        setTag(tag);
    }

    @Override
    public String toString() {
        return "BottomSheetItemView{tag=" + getTag() + "}";
    }
}
