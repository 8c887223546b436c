/*
 * Provides one process-wide factory that implements the dialog2 DialogFactory interface by
 * forwarding every createDialog overload unchanged to a replaceable delegate. The delegate starts
 * as DefaultDialogFactory, and setDelegate swaps it for all later calls made through the shared
 * instance. Callers get the instance through getInstance, which builds it lazily under
 * double-checked locking.
 */
package com.cyvalio.sdk.core.dialogfactory;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cyvalio.sdk.core.dialog2.InputInfo;
import com.cyvalio.sdk.core.dialog2.TextInputCallback;
import com.cyvalio.sdk.v2.widget.dialog.strategy.impl.impl.DefaultDialogFactory;

public class DialogFactory implements com.cyvalio.sdk.core.dialog2.DialogFactory {

    /**
     * Starting with a default delegate lets dialogs be created before setDelegate is ever called.
     */
    private com.cyvalio.sdk.core.dialog2.DialogFactory mDelegate = new DefaultDialogFactory();

    /**
     * volatile ensures that a thread reading a non-null reference sees a fully constructed
     * instance.
     */
    private static volatile DialogFactory sInstance;

    /**
     * A private constructor forces all access through getInstance.
     */
    private DialogFactory() {}

    public static DialogFactory getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each building an instance.
        if (sInstance == null) {
            synchronized (DialogFactory.class) {
                if (sInstance == null) {
                    sInstance = new DialogFactory();
                }
            }
        }
        return sInstance;
    }

    /**
     * 设置工厂代理
     *
     * @param delegate 代理
     */
    public DialogFactory setDelegate(com.cyvalio.sdk.core.dialog2.DialogFactory delegate) {
        // This affects every caller, because the instance is shared, and applies only to dialogs
        // created afterwards. A null delegate is stored as is, so every later createDialog call
        // then throws NullPointerException.
        this.mDelegate = delegate;
        return this;
    }

    @Override
    public Dialog createDialog(Context context, String title, String message,
                               String positiveText, DialogInterface.OnClickListener positiveListener,
                               String negativeText, DialogInterface.OnClickListener negativeListener) {
        // Arguments are forwarded in their original order. Java picks the overload from the
        // parameter types and their order, so the delegate's matching overload receives the call.
        return mDelegate.createDialog(context, title, message, positiveText, positiveListener, negativeText, negativeListener);
    }

    @Override
    public Dialog createDialog(Context context, String title, int messageRes,
                               DialogInterface.OnClickListener positiveListener) {
        // messageRes is a resource id that the delegate resolves, not literal text.
        return mDelegate.createDialog(context, title, messageRes, positiveListener);
    }

    /**
     * The listener precedes the button text here, which separates this overload from the
     * four-String one.
     */
    @Override
    public Dialog createDialog(Context context, String title, String message,
                               DialogInterface.OnClickListener positiveListener, String positiveText) {
        return mDelegate.createDialog(context, title, message, positiveListener, positiveText);
    }

    @Override
    public Dialog createDialog(Context context, String title, String message,
                               DialogInterface.OnClickListener positiveListener,
                               String positiveText, DialogInterface.OnClickListener negativeListener) {
        // This variant carries a negative listener but no negative button text.
        return mDelegate.createDialog(context, title, message, positiveListener, positiveText, negativeListener);
    }

    @Override
    public Dialog createDialog(Context context, String title, String message, String positiveText) {
        // No listener is passed, so any button behavior is left to the delegate.
        return mDelegate.createDialog(context, title, message, positiveText);
    }

    @Override
    public Dialog createDialog(Context context, String title, String[] items,
                               int choice, DialogInterface.OnClickListener listener,
                               String positiveText, String negativeText) {
        // The choice index is passed through untouched; how it is interpreted is up to the
        // delegate.
        return mDelegate.createDialog(context, title, items, choice, listener, positiveText, negativeText);
    }

    @Override
    public Dialog createDialog(Context context, String title, int itemsResId,
                               int choice, DialogInterface.OnClickListener listener,
                               String positiveText, String negativeText) {
        // itemsResId is an array resource id, unlike the String[] overload above.
        return mDelegate.createDialog(context, title, itemsResId, choice, listener, positiveText, negativeText);
    }

    @Override
    public Dialog createDialog(Context context, String title, String[] items,
                               DialogInterface.OnClickListener listener) {
        return mDelegate.createDialog(context, title, items, listener);
    }

    @Override
    public Dialog createDialog(Context context, int iconRes, String title, String message,
                               InputInfo input, TextInputCallback listener,
                               String positiveText, DialogInterface.OnClickListener positiveListener,
                               String negativeText, DialogInterface.OnClickListener negativeListener) {
        // This is the widest overload: an icon resource, an input description and a text callback
        // are forwarded alongside both buttons.
        return mDelegate.createDialog(context, iconRes, title, message, input, listener, positiveText, positiveListener, negativeText, negativeListener);
    }

    @Override
    public Dialog createDialog(Context context, int iconRes, String title, String message,
                               String buttonName, DialogInterface.OnClickListener listener) {
        return mDelegate.createDialog(context, iconRes, title, message, buttonName, listener);
    }
}
