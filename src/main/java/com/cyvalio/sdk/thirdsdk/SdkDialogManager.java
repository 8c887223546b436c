/*
 * Keeps one lazily created manager for the process and builds and shows a MessageDialog for an
 * activity through showDialog. Each dialog closes on either button, and the confirm button also
 * calls onRelease on the shared instance. The lifecycle, event and payment-record hooks take their
 * arguments and have empty bodies.
 */
package com.cyvalio.sdk.thirdsdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.cyvalio.sdk.common.views.MessageDialog;
import com.cyvalio.sdk.core.type.LoginType;
import com.cyvalio.sdk.pay.PayActivity;

/**
 * sdk相关的 Dialog 管理类
 */
public class SdkDialogManager {
    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static SdkDialogManager instance;

    private MessageDialog dialog;
    private LoginType channelInfo;

    private static Class sdkClass = null;
    /**
     * Starts at 0 and is handed back unchanged by getState.
     */
    private int state = 0;
    /**
     * Public static flags that any caller can set; both default to false.
     */
    public static boolean debugEnabled = false;
    public static boolean fullScreenEnabled = false;


    /**
     * Private, so an instance can only come from getInstance.
     */
    private SdkDialogManager() {
    }

    /**
     * Synchronized on the class, so two threads making the first call at the same time cannot
     * create two managers; after that, the cached instance is returned.
     */
    public static synchronized SdkDialogManager getInstance() {
        if (instance == null) {
            instance = new SdkDialogManager();
        }
        return instance;
    }

    public void onAttach(Activity activity) {

    }

    public void onPayAttach(PayActivity activity) {

    }

    /**
     * Returns the stored channel info, which is null until it has been assigned.
     */
    public LoginType getChannelInfo() {
        return channelInfo;
    }

    public void onEvent(String eventId) {

    }

    public void onPayRecord(String cpOrderId, String goodsId, String goodsName, int goodsCount, String callBackInfo, double purchaseQuantity) {

    }

    public void onMessage(String json) {

    }

    public void onDestroy(final Activity activity) {

    }

    public void onRelease() {
    }

    public int getState() {
        return state;
    }

    /**
     * 显示各种Dialog
     */
    public void showDialog(Activity activity, int type, String message) {
        Dialog dialog;
        // Type 102 and every other type build the same dialog with the same listeners, so
        // showDialog(a, 102, "x") and showDialog(a, 5, "x") show the same thing.
        switch (type) {
            case 102:
                // Declared final so the anonymous click listeners can capture it.
                final MessageDialog payDialog = new MessageDialog(activity, message);
                dialog = payDialog;
                payDialog
                        .getCancelButton()
                        .setOnClickListener(
                                new View.OnClickListener() {
                                    public void onClick(View v) {
                                        payDialog.cancel();
                                    }
                                });
                payDialog
                        .getConfirmButton()
                        .setOnClickListener(
                                new View.OnClickListener() {
                                    public void onClick(View v) {
                                        // The dialog is cancelled before onRelease runs, so it is
                                        // already closed when the release hook is called.
                                        payDialog.cancel();
                                        SdkDialogManager.getInstance().onRelease();
                                    }
                                });
                break;
            default:
                final MessageDialog messageDialog = new MessageDialog(activity, message);
                dialog = messageDialog;
                messageDialog
                        .getCancelButton()
                        .setOnClickListener(
                                new View.OnClickListener() {
                                    public void onClick(View v) {
                                        messageDialog.cancel();
                                    }
                                });
                messageDialog
                        .getConfirmButton()
                        .setOnClickListener(
                                new View.OnClickListener() {
                                    public void onClick(View v) {
                                        messageDialog.cancel();
                                        SdkDialogManager.getInstance().onRelease();
                                    }
                                });
                break;
        }
        // Android dialogs are created and shown on the UI thread, so callers must invoke
        // showDialog from the activity's UI thread.
        dialog.show();
    }
}
