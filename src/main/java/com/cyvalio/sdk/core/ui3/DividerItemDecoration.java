/*
 * Draws separator lines between the items of a single-line RecyclerView. getItemOffsets reserves
 * dividerSize pixels after each item, and onDraw paints into that gap. It uses drawHorizontal for
 * vertical lists and drawVertical for horizontal ones. By default the line is the theme's
 * listDivider drawable. Constructors can override its thickness, add a solid-colour Paint and
 * shorten the line at both ends by an inset. When both a drawable and a paint exist, both are
 * drawn, with the rectangle on top.
 */
package com.cyvalio.sdk.core.ui3;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvalio.sdk.core.util.DisplayUtil;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = {android.R.attr.listDivider};
    private Drawable divider;
    private int orientation;
    private int dividerSize;
    private Paint dividerPaint;
    private int inset;

    public DividerItemDecoration(Context context, int orientation) {
        // Only the two LinearLayoutManager constants are accepted; anything else throws before any
        // field is set.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
        // Falls back to 1dp when the theme defines no listDivider drawable.
        dividerSize = divider != null ? divider.getIntrinsicHeight() : DisplayUtil.dpToPx(context, 1.0F);
    }

    public DividerItemDecoration(Context context, int orientation, int dividerSize) {
        // The longer constructors chain here, so the theme drawable is still loaded and then its
        // thickness is overwritten.
        this(context, orientation);
        this.dividerSize = dividerSize;
    }

    public DividerItemDecoration(Context context, int orientation, int dividerSize, int dividerColor) {
        this(context, orientation);
        this.dividerSize = dividerSize;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    public DividerItemDecoration(Context context, int orientation, int dividerSize, int dividerColor, int inset) {
        this(context, orientation);
        this.dividerSize = dividerSize;
        this.inset = inset;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop() + inset;
        // Example: a parent height of 500, padding of 10 top and bottom and an inset of 8 give a
        // line from y 18 to 482.
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom() - inset;

        final int childCount = parent.getChildCount();
        // Stops one short of the child count, so the last attached child gets no line drawn after
        // it.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts just past the child's right margin and is dividerSize pixels wide.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft() + inset;
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight() - inset;

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
           final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Sits below the child's bottom margin, inside the space that getItemOffsets reserved.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    public DividerItemDecoration setDivider(Drawable divider) {
        this.divider = divider;
        // Replaces any thickness given to a constructor with the drawable's intrinsic height, and
        // returns this for chaining.
        this.dividerSize = divider.getIntrinsicHeight();
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Every item, the last included, gets the extra space below it in vertical lists or to
            // its right in horizontal ones.
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }
}
