/*
 * Inflates a dialog layout and fills it with a title (icon drawn at its start), a message and two
 * buttons, sending button clicks to one replaceable listener. Button clicks do not dismiss the
 * dialog themselves; the listener decides that. The close view dismisses directly. Every
 * dismissal, whatever its source, reaches the subclass's onDismiss through the dismiss listener
 * set in the constructor.
 */
package com.cyvalio.sdk.v2.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;

/**
 * Dialog with an optional icon, a title, a message, a close icon and a left and a right button.
 * The left button shows only when it has a text. Subclasses say what happens on dismiss.
 */
public abstract class AlertDialog extends Dialog {

    /**
     * Callbacks for the two buttons; nothing is called if no listener is set when the click
     * happens.
     */
    public interface onClick {
        void onLeftClick();

        void onRightClick();
    }

    private final View closeView;
    /**
     * Read when a click happens, not at construction, so setClickListener can be called after the
     * constructor and before or after show.
     */
    private onClick clickListener;

    public AlertDialog(Activity activity, Drawable icon, String title, String message, String leftText, String rightText) {
        super(activity, ResUtil.getStyleId(activity, "mqaw_app_dialog"));
        View root = LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "mqaw_alert_dialog"), null);
        setContentView(root);
        TextView titleView = root.findViewById(ResUtil.getId(activity, "mqaw_alert_title"));
        titleView.setText(title);
        // Puts the icon left of the title text; a null icon leaves the title without a drawable.
        titleView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        ((TextView) root.findViewById(ResUtil.getId(activity, "mqaw_alert_message"))).setText(message);
        Button left = root.findViewById(ResUtil.getId(activity, "mqaw_alert_left"));
        left.setText(leftText);
        // An empty or null leftText hides the left button with GONE, so it takes no space; the
        // right button's visibility stays as the layout sets it.
        left.setVisibility(TextUtils.isEmpty(leftText) ? View.GONE : View.VISIBLE);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onLeftClick();
                }
            }
        });
        Button right = root.findViewById(ResUtil.getId(activity, "mqaw_alert_right"));
        right.setText(rightText);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onRightClick();
                }
            }
        });
        closeView = root.findViewById(ResUtil.getId(activity, "mqaw_alert_close"));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Forwards every dismissal, including the close view's and calls to dismiss from outside,
        // to the abstract onDismiss.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AlertDialog.this.onDismiss();
            }
        });
    }

    public abstract void onDismiss();

    public void setClickListener(onClick listener) {
        this.clickListener = listener;
    }

    /**
     * GONE rather than INVISIBLE, so the close view also gives up its space.
     */
    public void hideClose() {
        closeView.setVisibility(View.GONE);
    }
}
