/*
 * Wraps a focusable PopupWindow that is shown below an anchor view. setContentView must run before
 * show: it sets the content and the size, then calls onViewCreated. show calls buildList before
 * each display, so the content is rebuilt every time the popup appears.
 */
package com.cyvalio.sdk.core.ui2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup under an anchor view; subclasses build its content in buildList.
 */
public abstract class BasePopup {
    private final Context context;
    private final PopupWindow window;
    /**
     * Read only when setContentView runs, so a subclass must change it before that call for the
     * new width to take effect.
     */
    protected int width = ViewGroup.LayoutParams.WRAP_CONTENT;

    public BasePopup(Context context) {
        this.context = context;
        this.window = new PopupWindow(context);
        window.setFocusable(true);
    }

    public Context getContext() {
        return context;
    }

    public void setContentView(View view) {
        window.setContentView(view);
        window.setWidth(width);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        onViewCreated(view);
    }

    public abstract void onViewCreated(View contentView);

    public abstract void buildList();

    public void show(View anchor) {
        buildList();
        window.showAsDropDown(anchor);
    }

    public void dismiss() {
        window.dismiss();
    }
}
