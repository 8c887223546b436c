package com.cyvalio.sdk.core.floatmenu;

import android.graphics.drawable.Drawable;

/**
 * One entry of the float ball's menu: its icon and what a tap on it does.
 */
public abstract class MenuItem {
    public Drawable icon;

    public MenuItem(Drawable icon) {
        this.icon = icon;
    }

    public abstract void action();
}
