/*
 * Adapts android.widget.Scroller to the ScrollerProxy interface, forwarding every call to one
 * Scroller built from the given Context.
 */
package com.cyvalio.sdk.core.scroll;

import android.content.Context;
import android.widget.Scroller;

public class ScrollerImpl extends uk.co.senab.photoview.scrollerproxy.ScrollerProxy {
    private final Scroller scroller;

    public ScrollerImpl(Context context) {
        this.scroller = new Scroller(context);
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
        // overX and overY are dropped because Scroller.fling has no overscroll range, so flings
        // stop at the min and max bounds.
        this.scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    @Override
    public void forceFinished(boolean finished) {
        this.scroller.forceFinished(finished);
    }

    @Override
    public boolean computeScrollOffset() {
        // Returns true while the animation is still running, after updating the current x and y.
        return this.scroller.computeScrollOffset();
    }

    @Override
    public int getCurrX() {
        return this.scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
        return this.scroller.getCurrY();
    }

    @Override
    public boolean isFinished() {
        return this.scroller.isFinished();
    }
}
