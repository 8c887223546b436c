/*
 * A process-wide singleton tied to the first Activity passed to getInstance, which later calls
 * return unchanged. It redeems a rebate on a new thread and then reloads login state, shows toasts
 * on that activity's UI thread, and has a Handler that shows a MessageDialog for MSG_SHOW_DIALOG
 * messages.
 */
package com.cyvalio.sdk.managementCenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cyvalio.sdk.common.views.MessageDialog;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.service.GiftBagItem;
import com.cyvalio.sdk.login.LoginManager;

/**
 * 消息处理类
 */

public class MessageHelper {

    private final int MSG_SHOW_DIALOG = 2;

    private static MessageHelper instance;

    private Activity activity;

    private MessageHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Lazily creates the instance under the class lock. After the first call, the activity
     * argument is ignored.
     */
    public static synchronized MessageHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new MessageHelper(activity);
        }
        return instance;
    }

    public void reset() {

    }

    public void redeemRebate(final GiftBagItem item) {
        // Each call starts its own thread, so separate redeem calls are not ordered relative to
        // each other.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The redeem call runs off the main thread; reload() follows once it has returned.
                ApiClient.getInstance(activity).redeemRebate(item);
                LoginManager.getInstance().reload();
            }
        }).start();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case MSG_SHOW_DIALOG:
                    // msg.obj must hold the message String.
                    String message = (String) msg.obj;

                    MessageDialog dialog = new MessageDialog(activity, message);
                    dialog.show();
                    break;
                default:
                    break;

            }
        }
    };

    public void showToast(final String msg) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
