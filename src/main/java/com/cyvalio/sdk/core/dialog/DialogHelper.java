package com.cyvalio.sdk.core.dialog;

import android.app.Activity;
import android.app.Dialog;

/**
 * Shows and closes the loading dialog of a running request.
 */
public class DialogHelper {

    public static Dialog showLoading(Activity activity) {
        Dialog dialog = new LoadingDialog(activity);
        dialog.show();
        return dialog;
    }

    /**
     * Null and dialogs already closed are skipped.
     */
    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
