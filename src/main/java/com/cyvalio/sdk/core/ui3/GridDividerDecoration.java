/*
 * Draws grid lines between RecyclerView items laid out in spanCount columns. getItemOffsets splits
 * the horizontal gap so that every column gives up the same width. It leaves the last row without
 * bottom space, using isLastRow to apply the layout manager's rules. onDraw then paints a bar
 * below each attached child, and a bar to its right unless the child is in the last column. Bars
 * come from the theme's listDivider drawable, from a solid Paint given to the four-argument
 * constructor, or from both.
 */
package com.cyvalio.sdk.core.ui3;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import androidx.core.view.ViewCompat;

import com.cyvalio.sdk.core.util.DisplayUtil;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Paint dividerPaint;
    private Drawable divider;
    private int spanCount;
    private int dividerSize;

    public GridDividerDecoration(Context context, int spanCount) {
        this.spanCount = spanCount;
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
        // The default thickness is the drawable's intrinsic height, or 1dp when the theme has no
        // divider.
        dividerSize = divider != null ? divider.getIntrinsicHeight() : DisplayUtil.dpToPx(context, 1.0F);
    }

    public GridDividerDecoration(Context context, int spanCount, int dividerSize) {
        this(context, spanCount);
        this.dividerSize = dividerSize;
    }

    public GridDividerDecoration(Context context, int spanCount, int dividerSize, int color) {
        this(context, spanCount);
        this.dividerSize = dividerSize;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(color);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int childPosition = parent.getChildAdapterPosition(view);
        if (parent.getAdapter() != null) {
            int itemCount = parent.getAdapter().getItemCount();
            boolean lastRow = isLastRow(parent, childPosition, spanCount, itemCount);

            if (lastRow) {
                // 如果是最后一行，则不需要绘制底部
                // 按列数均分间距
                int shareSpace = (spanCount - 1) * dividerSize / spanCount;

                // The column is taken as position modulo spanCount, which holds only when every
                // item fills a single span.
                int left = (childPosition % spanCount) * (dividerSize - shareSpace);
                int right = shareSpace - left;

                outRect.set(left, 0, right, 0);

            } else {
                int shareSpace = (spanCount - 1) * dividerSize / spanCount;

                int left = (childPosition % spanCount) * (dividerSize - shareSpace);
                int right = shareSpace - left;

                // Uses the same horizontal split as the last row, plus dividerSize of space below.
                outRect.set(left, 0, right, dividerSize);
            }

        } else {
            // Without an adapter there is no item count. Every item gets space below, and all but
            // each spanCount-th item also get space on the right.
            if (((childPosition + 1) % spanCount) > 0) {
                outRect.set(0, 0, dividerSize, dividerSize);
            } else {
                outRect.set(0, 0, 0, dividerSize);
            }
        }
    }

    private boolean isLastRow(RecyclerView parent, int position, int spanCount, int itemCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int lines = itemCount % spanCount;
            // Compares the row count, rounded up, with the item's 1-based row. With 10 items in 3
            // columns there are 4 rows, and only position 9 is in the last one.
            return itemCount / spanCount + (lines != 0 ? 1 : 0) == position / spanCount + 1;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            // StaggeredGridLayoutManager 且纵向滚动
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                // The last (itemCount - 1) % spanCount + 1 positions count as the last row: one
                // item for 10 items in 3 spans, three items for 9.
                return position >= itemCount - ((itemCount - 1) % spanCount + 1);
            } else {
                // StaggeredGridLayoutManager 且横向滚动
                return (position + 1) % spanCount == 0;
            }
        }
        // Other layout managers never report a last row, so all their items get bottom space.
        return false;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int parentChildCount = parent.getChildCount();
        for (int i = 0; i < parentChildCount; i++) {
            View child = parent.getChildAt(i);
            int childPosition = parent.getChildAdapterPosition(child);
            // Gives a 1-based column. With spanCount 3, position 2 maps to column 3 and position 4
            // to column 2.
            int column = ((childPosition + 1) % spanCount == 0 ? spanCount : (childPosition + 1) % spanCount);

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Translation is added so that the bars follow items while they animate.
            int top = child.getBottom() + layoutParams.bottomMargin + Math.round(ViewCompat.getTranslationY(child));
            int bottom = top + dividerSize;
            int left = child.getRight() + layoutParams.rightMargin + Math.round(ViewCompat.getTranslationX(child));
            int right = left + dividerSize;

            if (divider != null) {
                // The bottom bar runs from the child's left edge to right, which lies dividerSize
                // past the child's right side, so it also fills the corner where the two bars
                // meet.
                divider.setBounds(child.getLeft(), top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(child.getLeft(), top, right, bottom, dividerPaint);
            }

            //不需要绘制最后一列
            if (column < spanCount) {
                if (divider != null) {
                    // The side bar reaches down to bottom and joins the bar below.
                    divider.setBounds(left, child.getTop(), right, bottom);
                    divider.draw(c);
                }
                if (dividerPaint != null) {
                    c.drawRect(left, child.getTop(), right, bottom, dividerPaint);
                }
            }
        }
    }
}
