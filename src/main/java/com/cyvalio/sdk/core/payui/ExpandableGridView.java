/*
 * A GridView that measures itself tall enough to show every row instead of scrolling inside its
 * own bounds, so it can sit inside a scrolling parent.
 */
package com.cyvalio.sdk.core.payui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 自适应高度GridView
 */
public class ExpandableGridView extends GridView {

    public ExpandableGridView(Context context) {
        super(context);
    }

    public ExpandableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 高度按内容完全展开
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 536870911 is Integer.MAX_VALUE >> 2, the largest size a MeasureSpec can carry beside its
        // mode bits; with AT_MOST the grid lays out all rows and reports their full height.
        int expandSpec = MeasureSpec.makeMeasureSpec(536870911,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
