/*
 * Runs one payment for the game. start parks the order, role and listener in static fields and
 * launches the activity. onCreate takes them over and fetches pay types and coupons in the
 * background, then shows them in a PayView or explains the failure. The exits shown here (back,
 * destruction, the fail dialog, and results passed to callback, callbackSuccess or callbackFaild)
 * all lead into end, which reports to the listener at most once and finishes the screen. Because
 * the hand-off is static, start must run before each launch.
 */
package com.cyvalio.sdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.common.views.MessageDialog;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.dialog.DialogHelper;
import com.cyvalio.sdk.core.info.OrderRequest;
import com.cyvalio.sdk.core.payment.PayInfo;
import com.cyvalio.sdk.core.payment.PayOrder;
import com.cyvalio.sdk.core.payment.PayResult;
import com.cyvalio.sdk.core.payment.PayType;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.listener.PayResultListener;
import com.cyvalio.sdk.pay.common.views.BaseDialog;
import com.cyvalio.sdk.pay.common.views.PayView;

import java.util.List;

/**
 * The pay screen. Fetches the pay types and the user's coupons for the game's order, shows them
 * in PayView, and hands the end of the chosen flow to the game's PayResultListener once:
 * callback (code 0 = onSuccess), callbackSuccess, callbackFaild, showFailDialogTip (after the
 * user has read it) and leaving the screen (onFailed "cancelled").
 */
public class PayActivity extends Activity {
    /**
     * Hand-off slots written by start and read in onCreate. They hold one pending pay at a time,
     * so a second start before onCreate overwrites the first.
     */
    private static OrderInfo pendingOrder;
    private static RoleInfo pendingRole;
    private static PayResultListener pendingListener;

    public OrderInfo orderInfo;
    public RoleInfo roleInfo;
    public List<PayType> chargeLists;
    public BaseDialog payPanel;
    private PayResultListener listener;
    private Dialog loadingDialog;

    public static void start(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo, PayResultListener listener) {
        pendingOrder = orderInfo;
        pendingRole = roleInfo;
        pendingListener = listener;
        activity.startActivity(new Intent(activity, PayActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderInfo = pendingOrder;
        roleInfo = pendingRole;
        listener = pendingListener;
        // Only the listener is cleared. If the activity is created again, it keeps the old order
        // and role but has no listener to report to.
        pendingListener = null;
        // A missing order or role fails at once through end, before any loading dialog is shown or
        // any request is made.
        if (orderInfo == null || roleInfo == null) {
            callbackFaild();
            return;
        }
        loadingDialog = DialogHelper.showLoading(this);
        new AsyncCallback<PayOrder>() {
            @Override
            public Activity getActivity() {
                return PayActivity.this;
            }

            @Override
            public PayOrder doInBackground() {
                PayInfo order = new PayInfo();
                order.setGoodsId(orderInfo.getGoodsID());
                order.setGoodsName(orderInfo.getGoodsName());
                order.setCpOrderId(orderInfo.getCpOrderID());
                order.setCount(orderInfo.getCount());
                order.setAmount(orderInfo.getAmount());
                order.setCallBackInfo(orderInfo.getCallBackInfo());
                OrderRequest role = new OrderRequest(roleInfo.getServerID(), roleInfo.getServerName(),
                        roleInfo.getGameRoleName(), roleInfo.getGameRoleID(), roleInfo.getGameRoleLevel(),
                        roleInfo.getVipLevel(), "order");
                return ApiClient.getInstance(PayActivity.this).getPayTypes(order, role);
            }

            @Override
            public void onResult(PayOrder result) {
                DialogHelper.dismiss(loadingDialog);
                // An empty pay-type list counts as a failure even with code 0. The server message
                // is shown only when the code is non-zero and the message is non-empty. For
                // example, code 0 with no pay types shows the generic pay-list failure string.
                if (result == null || result.code != 0 || result.chargeLists.isEmpty()) {
                    showFailDialogTip(result != null && result.code != 0 && result.message.length() > 0
                            ? result.message : getString(ResUtil.getStringId(PayActivity.this, "mqaw_pay_paylist_fail")));
                    return;
                }
                chargeLists = result.chargeLists;
                PayView payView = new PayView(PayActivity.this, result, chargeLists, result.coupons);
                // The PayView back icon goes through onBackPressed, so it reports the same
                // cancellation as the hardware back key.
                payView.getBackIv().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
                setContentView(payView);
            }
        }.execute();
    }

    @Override
    public void onBackPressed() {
        end(false, getString(ResUtil.getStringId(this, "mqaw_operate_cancelled")));
    }

    @Override
    protected void onDestroy() {
        if (payPanel != null) {
            payPanel.dismiss();
        }
        DialogHelper.dismiss(loadingDialog);
        // A flow that finished the screen itself (WebPayProcessor's page) reports through it later.
        if (!isFinishing()) {
            end(false, getString(ResUtil.getStringId(this, "mqaw_operate_cancelled")));
        }
        super.onDestroy();
    }

    /** Tells the game how the pay ended (once) and closes the screen. */
    private void end(boolean success, String message) {
        // The listener is taken and nulled before it is called, so a later call, such as onDestroy
        // after onBackPressed, reports nothing more.
        PayResultListener l = listener;
        listener = null;
        if (l != null) {
            if (success) {
                l.onSuccess(message);
            } else {
                l.onFailed(message);
            }
        }
        if (!isFinishing()) {
            finish();
        }
    }

    public void callback(PayResult result) {
        // Prefers message and falls back to msg when it is null. Only code 0 counts as success.
        String message = result.message != null ? result.message : result.msg;
        end(result.code == 0, message);
    }

    public void callbackSuccess() {
        end(true, getString(ResUtil.getStringId(this, "mqaw_pay_success_des")));
    }

    public void callbackFaild() {
        end(false, getString(ResUtil.getStringId(this, "mqaw_pay_fail")));
    }

    /** Shows why the pay failed; the game is told when the user closes the message. */
    public void showFailDialogTip(final String message) {
        final MessageDialog dialog = new MessageDialog(this, message);
        // All three buttons share one handler and the dialog cannot be cancelled, so the game
        // hears of the failure only after a button press.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                end(false, message);
            }
        };
        dialog.getConfirmButton().setOnClickListener(close);
        dialog.getCancelButton().setOnClickListener(close);
        dialog.getCloseButton().setOnClickListener(close);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void showToastMsg(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
