package com.cyvalio.sdk.core.floatmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.cyvalio.sdk.floatball.menu.FloatBallMenu;

/**
 * The items of the float ball's menu, laid out on an arc around the ball between the angles
 * set by animateRotate (degrees, 0 = right, 90 = down). isShowing tells whether the menu is open;
 * isExpanded whether it is still moving (items ignore taps then): it lays its items out at once, so
 * never. expand() switches the menu open or, when open, collapses it through the FloatBallMenu it
 * sits in.
 */
public class MenuView extends ViewGroup {

    private int childSize;
    private int startAngle;
    private int endAngle;
    private int position;
    private boolean expanded;

    public MenuView(Context context) {
        super(context);
    }

    public void setChildSize(int childSize) {
        this.childSize = childSize;
    }

    public void animateRotate(int startAngle, int endAngle, int position) {
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        this.position = position;
        requestLayout();
    }

    public boolean isShowing() {
        return expanded;
    }

    public boolean isExpanded() {
        return false;
    }

    public void setExpand(boolean expand) {
        expanded = expand;
    }

    public void expand(int position, int delay) {
        this.position = position;
        if (expanded) {
            ViewParent parent = getParent();
            if (parent instanceof FloatBallMenu) {
                ((FloatBallMenu) parent).collapse();
            } else {
                expanded = false;
            }
        } else {
            expanded = true;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int spec = MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        int half = childSize / 2;
        boolean left = position == FloatBallMenu.POSITION_TOP_LEFT || position == FloatBallMenu.POSITION_LEFT
                || position == FloatBallMenu.POSITION_BOTTOM_LEFT;
        boolean right = position == FloatBallMenu.POSITION_TOP_RIGHT || position == FloatBallMenu.POSITION_RIGHT
                || position == FloatBallMenu.POSITION_BOTTOM_RIGHT;
        boolean top = position == FloatBallMenu.POSITION_TOP_LEFT || position == FloatBallMenu.POSITION_TOP
                || position == FloatBallMenu.POSITION_TOP_RIGHT;
        boolean bottom = position == FloatBallMenu.POSITION_BOTTOM_LEFT || position == FloatBallMenu.POSITION_BOTTOM
                || position == FloatBallMenu.POSITION_BOTTOM_RIGHT;
        int cx = left ? half : right ? w - half : w / 2;
        int cy = top ? half : bottom ? h - half : h / 2;
        int radius = Math.min(w, h) / 2 - half;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            double angle = Math.toRadians(startAngle + (endAngle - startAngle) * (i + 1.0) / (count + 1));
            int x = cx + (int) (radius * Math.cos(angle));
            int y = cy + (int) (radius * Math.sin(angle));
            child.layout(x - half, y - half, x + half, y + half);
        }
    }
}
