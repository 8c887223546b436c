/*
 * Declares overloads of createDialog, each building an android Dialog from a Context plus some mix
 * of title, message, button labels, click listeners and an icon resource. One overload adds
 * InputInfo and TextInputCallback for text entry. Others take a list of choices, from an items
 * resource or a String array, some with a checked index. Only the signatures are fixed here: what
 * each dialog shows and when its listeners fire is left to implementations.
 */
package com.cyvalio.sdk.core.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

public interface DialogFactory {

    /**
     * Single-button form, where only the OK label and its listener are given.
     */
    public Dialog createDialog(Context context, String title,
                                      String message, DialogInterface.OnClickListener onOkListener,
                                      String labelOk);


    /**
     * Adds a cancel listener to the previous form. Here the OK label comes after its listener, but
     * in the next overload it comes before it, so callers must match each order.
     */
    public Dialog createDialog(Context context, String title,
                                      String message, DialogInterface.OnClickListener onOkListener,
                                      String labelOk, OnClickListener onCancelListener);


    public Dialog createDialog(Context context, String title,
                                      String message, String labelOk,
                                      OnClickListener onOkListener, String labelCancel,
                                      OnClickListener onCancelListener);


    public Dialog createDialog(Context context, String title,
                                      String message, String labelOk);


    public Dialog createDialog(Context context, int iconRes, String title, String message, String labelOk, final DialogInterface.OnClickListener onOkListener);


    /**
     * The message is an int here, not a String, and one listener serves the whole dialog.
     */
    public Dialog createDialog(Context context, String title,
                                      int message, OnClickListener onClickListener);



    public Dialog createDialog(Context context, int iconRes,
                                      String title, String message, InputInfo inputInfo,
                                      TextInputCallback textInputCallback, String labelOk,
                                      DialogInterface.OnClickListener onOkListener,
                                      String labelCancel,
                                      DialogInterface.OnClickListener onCancelListener);


    public Dialog createDialog(Context context, String title,
                                      int itemsResId, int checkedItem,
                                      OnClickListener callback, String labelOk,
                                      String labelCancel);



    public Dialog createDialog(Context context, String title,
                                      String[] msgCheckedArray, OnClickListener callback);

    public Dialog createDialog(Context context, String title,
                                      String[] msgCheckedArray, int checkedItem,
                                      OnClickListener callback, String labelOk,
                                      String labelCancel);


}
