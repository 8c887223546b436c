package com.cyvalio.sdk.window;

/**
 * Kind of window a WindowRequest carries.
 */
public enum WindowType {
    DIALOG
}
