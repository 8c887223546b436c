/*
 * Shows the shared loading dialog with a cancel listener attached, and closes it through
 * DialogHelper.
 */
package com.cyvalio.sdk.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * DialogHelper's loading dialog, with a listener for Back.
 */
public class DialogUtils {

    public static Dialog showLoading(Activity activity, DialogInterface.OnCancelListener listener) {
        Dialog dialog = DialogHelper.showLoading(activity);
        // The listener is attached after show(), to the dialog that is already on screen.
        dialog.setOnCancelListener(listener);
        return dialog;
    }

    public static void dismiss(Dialog dialog) {
        DialogHelper.dismiss(dialog);
    }
}
