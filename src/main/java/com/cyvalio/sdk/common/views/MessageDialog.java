/*
 * Builds its view from a layout, style and ids looked up by name through ResUtil, so these
 * resources must exist in the app's package under those names. The getters hand out the three
 * buttons so a caller can put its own action on them.
 */
package com.cyvalio.sdk.common.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;

/**
 * Dialog showing one message with confirm, cancel and close buttons. Each button dismisses the
 * dialog until the caller sets its own listener.
 */
public class MessageDialog extends Dialog {

    private final View confirmButton;
    private final View cancelButton;
    private final View closeButton;

    public MessageDialog(Context context, String message) {
        super(context, ResUtil.getStyleId(context, "mqaw_app_dialog"));
        View root = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "mqaw_message_dialog"), null);
        setContentView(root);
        ((TextView) root.findViewById(ResUtil.getId(context, "mqaw_message_text"))).setText(message);
        confirmButton = root.findViewById(ResUtil.getId(context, "mqaw_message_confirm"));
        cancelButton = root.findViewById(ResUtil.getId(context, "mqaw_message_cancel"));
        closeButton = root.findViewById(ResUtil.getId(context, "mqaw_message_close"));
        // One listener is shared by all three buttons; a caller's setOnClickListener replaces it,
        // so that button then no longer dismisses unless the new listener does.
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        confirmButton.setOnClickListener(dismiss);
        cancelButton.setOnClickListener(dismiss);
        closeButton.setOnClickListener(dismiss);
    }

    public View getConfirmButton() {
        return confirmButton;
    }

    public View getCancelButton() {
        return cancelButton;
    }

    public View getCloseButton() {
        return closeButton;
    }
}
