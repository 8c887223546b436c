package com.cyvalio.sdk.v2.widget;

import android.content.Context;
import android.widget.ListView;

/**
 * A ListView as tall as its items, up to maxHeight pixels (no limit when 0 or less).
 */
public class XUIWrapContentListView extends ListView {
    private final int maxHeight;

    public XUIWrapContentListView(Context context, int maxHeight) {
        super(context);
        this.maxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int limit = maxHeight > 0 ? maxHeight : Integer.MAX_VALUE >> 2;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST));
    }
}
