package com.cyvalio.sdk.core.floatmenu;

/**
 * Sizes of the float ball's menu in pixels: one item (childSize) and the square the menu fills
 * (menuSize).
 */
public class MenuConfig {
    public int childSize;
    public int menuSize;

    public MenuConfig(int childSize, int menuSize) {
        this.childSize = childSize;
        this.menuSize = menuSize;
    }
}
