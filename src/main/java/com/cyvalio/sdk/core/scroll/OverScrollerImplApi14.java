/*
 * Same OverScroller adapter, except that computeScrollOffset makes a single call and never
 * consults the needsPrime flag.
 */
package com.cyvalio.sdk.core.scroll;

import android.annotation.TargetApi;
import android.content.Context;

@TargetApi(14)
public class OverScrollerImplApi14 extends OverScrollerImpl {
    public OverScrollerImplApi14(Context context) {
        super(context);
    }

    @Override
    public boolean computeScrollOffset() {
        return this.scroller.computeScrollOffset();
    }

}
