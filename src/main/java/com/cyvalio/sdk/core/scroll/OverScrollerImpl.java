/*
 * Adapts android.widget.OverScroller to the ScrollerProxy interface by forwarding each call to one
 * OverScroller built from the given Context.
 */
package com.cyvalio.sdk.core.scroll;

import android.annotation.TargetApi;
import android.content.Context;
import android.widget.OverScroller;

@TargetApi(9)
public class OverScrollerImpl extends uk.co.senab.photoview.scrollerproxy.ScrollerProxy {

    /**
     * Public so OverScrollerImplApi14 can call the OverScroller directly.
     */
    public final OverScroller scroller;

    private boolean needsPrime = false;

    public OverScrollerImpl(Context context) {
        this.scroller = new OverScroller(context);
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
        // overX and overY are passed through, so a fling may travel past the min and max bounds by
        // up to those amounts.
        this.scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
    }

    @Override
    public void forceFinished(boolean finished) {
        this.scroller.forceFinished(finished);
    }

    @Override
    public boolean computeScrollOffset() {
        // When needsPrime is set, one extra computeScrollOffset call runs and clears the flag
        // before the call whose result is returned.
        if (needsPrime) {
            scroller.computeScrollOffset();
            needsPrime = false;
        }
        return scroller.computeScrollOffset();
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
