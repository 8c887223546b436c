/*
 * setTabTitles rebuilds the row from an array of titles, one equal-width TextView per title, and
 * selects the first. A click marks that tab selected, recolors every tab, then calls the listener
 * with the tab's title and index. The listener is read at click time, so it may be set before or
 * after the titles.
 */
package com.cyvalio.sdk.v2.widget.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs; a click selects the tab and reports its title and position.
 */
public class EasyIndicator extends LinearLayout {
    private static final int COLOR_SELECTED = 0xFFFF7A00;
    private static final int COLOR_NORMAL = 0xFF666666;

    public interface OnTabClickListener {
        void onTabClick(String title, int position);
    }

    private OnTabClickListener listener;

    public EasyIndicator(Context context) {
        this(context, null);
    }

    public EasyIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabTitles(String[] titles) {
        // Clears earlier tabs so positions restart at 0 on every call.
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final String title = titles[i];
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            // Selection changes before the listener runs, so the listener already sees the new tab
            // highlighted.
            tab.setOnClickListener(v -> {
                select(position);
                if (listener != null) {
                    listener.onTabClick(title, position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // With an empty array there are no children, so nothing is selected.
        select(0);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    private void select(int position) {
        // Casts each child to TextView, since setTabTitles adds only TextViews.
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }
}
