/*
 * A dialog whose only content is a default ProgressBar, styled by the mqaw_app_dialog style looked
 * up by name.
 */
package com.cyvalio.sdk.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;

/**
 * A spinning wheel shown while something loads.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, ResUtil.getStyleId(context, "mqaw_app_dialog"));
        setContentView(new ProgressBar(context));
        // Taps outside do not close it, but Back still can.
        setCanceledOnTouchOutside(false);
    }
}
