package com.cyvalio.sdk.v2.widget.dialog.materialdialog;

/**
 * The button of a MaterialDialog that was clicked.
 */
public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
