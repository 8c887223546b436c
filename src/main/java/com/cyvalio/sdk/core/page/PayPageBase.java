package com.cyvalio.sdk.core.page;

import android.view.View;

/**
 * A page of the pay screen (PayListPage, PayHelpView): createView builds its view and calls init
 * to fill it.
 */
public abstract class PayPageBase {

    public abstract View createView();

    public void init() {
    }
}
