/*
 * Implements each DialogFactory overload by chaining platform AlertDialog.Builder calls and
 * returning the result of show, so every returned dialog is already on screen. The shared builder
 * helper sets title, message and no cancel, which covers the overloads that use it. The two list
 * overloads build their own builder and stay cancelable by back press.
 */
package com.cyvalio.sdk.v2.widget.dialog.strategy.impl.impl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.EditText;

import com.cyvalio.sdk.core.dialog2.DialogFactory;
import com.cyvalio.sdk.core.dialog2.InputInfo;
import com.cyvalio.sdk.core.dialog2.TextInputCallback;

/**
 * Builds each dialog with the platform AlertDialog and shows it at once.
 */
public class DefaultDialogFactory implements DialogFactory {

    /**
     * Not cancelable, so back press and outside touches do nothing and the dialog closes only
     * through a button.
     */
    private static AlertDialog.Builder builder(Context context, String title, CharSequence message) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false);
    }

    @Override
    public Dialog createDialog(Context context, String title, String message, OnClickListener onOkListener, String labelOk) {
        return builder(context, title, message).setPositiveButton(labelOk, onOkListener).show();
    }

    @Override
    public Dialog createDialog(Context context, String title, String message, OnClickListener onOkListener, String labelOk, OnClickListener onCancelListener) {
        // The cancel label comes from the platform's android.R.string.cancel, not from a
        // parameter.
        return builder(context, title, message).setPositiveButton(labelOk, onOkListener)
                .setNegativeButton(android.R.string.cancel, onCancelListener).show();
    }

    @Override
    public Dialog createDialog(Context context, String title, String message, String labelOk, OnClickListener onOkListener, String labelCancel, OnClickListener onCancelListener) {
        return builder(context, title, message).setPositiveButton(labelOk, onOkListener)
                .setNegativeButton(labelCancel, onCancelListener).show();
    }

    @Override
    public Dialog createDialog(Context context, String title, String message, String labelOk) {
        // A null listener still gives a working button, because platform AlertDialog buttons
        // dismiss the dialog after any listener runs.
        return builder(context, title, message).setPositiveButton(labelOk, null).show();
    }

    @Override
    public Dialog createDialog(Context context, int iconRes, String title, String message, String labelOk, OnClickListener onOkListener) {
        return builder(context, title, message).setIcon(iconRes).setPositiveButton(labelOk, onOkListener).show();
    }

    @Override
    public Dialog createDialog(Context context, String title, int message, OnClickListener onClickListener) {
        // getText resolves the message resource with its styling kept; the button uses the
        // platform OK label.
        return builder(context, title, context.getText(message))
                .setPositiveButton(android.R.string.ok, onClickListener).show();
    }

    @Override
    public Dialog createDialog(Context context, int iconRes, String title, String message, InputInfo inputInfo,
                               TextInputCallback textInputCallback, String labelOk, OnClickListener onOkListener,
                               String labelCancel, OnClickListener onCancelListener) {
        // One EditText per dialog, captured by the OK handler, which reads its text when the
        // button is pressed.
        final EditText input = new EditText(context);
        input.setInputType(inputInfo.getInputType());
        input.setHint(inputInfo.getHint());
        input.setText(inputInfo.getPreFill());
        return builder(context, title, message).setIcon(iconRes).setView(input)
                .setPositiveButton(labelOk, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text callback runs before onOkListener, both with the same dialog;
                        // either may be null and is then skipped.
                        if (textInputCallback != null) {
                            textInputCallback.onText(dialog, input.getText());
                        }
                        if (onOkListener != null) {
                            onOkListener.onClick(dialog, which);
                        }
                    }
                })
                .setNegativeButton(labelCancel, onCancelListener).show();
    }

    @Override
    public Dialog createDialog(Context context, String title, int itemsResId, int checkedItem, OnClickListener callback, String labelOk, String labelCancel) {
        // Resolves the string array and delegates to the String[] overload below.
        return createDialog(context, title, context.getResources().getStringArray(itemsResId), checkedItem, callback, labelOk, labelCancel);
    }

    @Override
    public Dialog createDialog(Context context, String title, String[] items, OnClickListener callback) {
        // Tapping an item calls callback with that item's index as which and dismisses the dialog.
        return new AlertDialog.Builder(context).setTitle(title).setItems(items, callback).show();
    }

    @Override
    public Dialog createDialog(Context context, String title, String[] items, int checkedItem, OnClickListener callback, String labelOk, String labelCancel) {
        // Choosing an item calls callback with its index but keeps the dialog open; both buttons
        // have null listeners, so they only dismiss and report nothing further.
        return new AlertDialog.Builder(context).setTitle(title).setSingleChoiceItems(items, checkedItem, callback)
                .setPositiveButton(labelOk, null).setNegativeButton(labelCancel, null).show();
    }
}
