/*
 * Creates an order on the server and reports the payment outcome back to PayActivity. startPayment
 * saves the chosen channel, shows a loading dialog and runs OrderTask. OrderTask builds a PayInfo
 * and an OrderRequest from orderInfo and roleInfo in the background, calls createOrder, then
 * parses the reply in onResult, dismissing the loading dialog on each branch. resultListener is
 * called later with the payment page's outcome. It passes success or failure to the activity and
 * starts a PayResultThread with the request and orderId that OrderTask stored, so an order must
 * have been created before it fires.
 */
package com.cyvalio.sdk.thirdsdk;

import android.app.Activity;
import android.view.View;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.core.dialog.DialogHelper;
import com.cyvalio.sdk.core.info.AccountInfo;
import com.cyvalio.sdk.core.info.OrderRequest;
import com.cyvalio.sdk.core.info.SessionStore;
import com.cyvalio.sdk.core.json.JsonUtil;
import com.cyvalio.sdk.core.log.Logger;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.callback.PageCallback;
import com.cyvalio.sdk.core.payment.ApiPayload;
import com.cyvalio.sdk.core.payment.PayInfo;
import com.cyvalio.sdk.core.payment.PayExtra;
import com.cyvalio.sdk.core.payment.PayResponse;
import com.cyvalio.sdk.core.payment.PayResult;
import com.cyvalio.sdk.core.poll.PayResultThread;
import com.cyvalio.sdk.core.poll.PayChannelHelper;
import com.cyvalio.sdk.core.result.CallbackResult;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.pay.PayActivity;
import com.cyvalio.sdk.pay.common.views.BaseDialog;

/**
 * 支付
 */
public class PayDialogView extends BaseDialog implements View.OnClickListener {

    /**
     * Kept after OrderTask finishes so that resultListener can hand the same order data to
     * PayResultThread.
     */
    private PayInfo request;
    private String orderId;
    private PayExtra payParams;
    private OrderTask orderTask;
    public PayDialogView(PayActivity activity, int payType) {
        super(activity, payType);
    }

    public PayDialogView(PayActivity activity, int payType, OrderInfo orderInfo, RoleInfo roleInfo) {
        super(activity, payType);
        this.orderInfo = orderInfo;
        this.roleInfo = roleInfo;
    }

    @Override
    public void init() {
        bindClickListener();
    }

    public void bindClickListener() {
        confirmButton.setOnClickListener(this);
    }

    /**
     * 通道支付
     */
    public void startPayment() {
        // The channel is saved before any order request is made.
        PayChannelHelper.saveChannel(activity, type);
        loadingDialog = DialogHelper.showLoading(activity);
        orderTask = new OrderTask();
        orderTask.execute();
    }

    @Override
    public void onClick(View v) {
    }

    public class OrderTask extends AsyncCallback<String> {

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public String doInBackground() {
            if (request != null) {
                request = null;
            }
            // Each run builds a fresh PayInfo, replacing the one from any earlier run.
            request = new PayInfo();
            request.setCallBackInfo(orderInfo.getCallBackInfo());
            request.setPayType(type);
            request.setGoodsId(orderInfo.getGoodsID());
            request.setGoodsName(orderInfo.getGoodsName());
            request.setCpOrderId(orderInfo.getCpOrderID());
            request.setCount(orderInfo.getCount());
            request.setAmount(orderInfo.getAmount());
            // The order amount fills both the amount and the money fields.
            request.setMoney(orderInfo.getAmount());
            OrderRequest order = new OrderRequest(roleInfo.getServerID(), roleInfo.getServerName(),
                    roleInfo.getGameRoleName(), roleInfo.getGameRoleID(), roleInfo.getGameRoleLevel(),
                    roleInfo.getVipLevel(), "order");
            Logger.log("获取订单号");
            // payParams is reused across runs and only goodsId is overwritten, so any other values
            // set earlier carry over.
            if (payParams == null) {
                payParams = new PayExtra();
            }
            payParams.setGoodsId(orderInfo.getGoodsID());
            // The raw response string goes to onResult; a null or empty string leads to the
            // "(10002)" failure tip.
            return ApiClient.getInstance(activity).createOrder(request, order, payParams, null);
        }

        @Override
        public void onResult(String msg) {
            // Base failure text from the "mqaw_pay_fail" string resource, to which the error
            // branches append a code.
            String failTip = activity.getResources().getString(
                    ResUtil.getStringId(activity, "mqaw_pay_fail"));
            PayResponse order;
            if (!StringUtils.isEmpty(msg)) {
                AccountInfo accountResult = JsonUtil.parseObject(AccountInfo.class, msg);
                // Short-circuiting means the PayResponse is parsed only after the account result
                // is present and its resultCode is 0.
                if (accountResult != null && accountResult.resultCode == 0
                        && (order = JsonUtil.parseData(PayResponse.class, msg)) != null) {
                    Logger.log(order);
                    orderId = order.getOrderId();
                    Logger.log(order);
                    orderId = order.getOrderId();
                    String pid = order.getPayId();
                    order.getOuterOrderId();
                    String appLaunchData = order.getAppLaunchData();
                    // With neither a pay id nor app launch data, the flow cannot continue, so the
                    // fixed tip "支付失败-2" is shown.
                    if ((StringUtils.isEmpty(pid) && StringUtils.isEmpty(appLaunchData))) {
                        DialogHelper.dismiss(loadingDialog);
                        failTip = "支付失败-2";
                        activity.showFailDialogTip(failTip);
                        return;
                    }
                    SessionStore.getPhone(activity);
                    // Launch data present means the dialog closes the activity right after
                    // dismissing the loader.
                    if (!StringUtils.isEmpty(appLaunchData)) {
                        DialogHelper.dismiss(loadingDialog);
                        if (activity != null) {
                            activity.finish();
                        }
                        return;
                    }
                    // Only a pay id is present: the loader is dismissed and the outcome is left to
                    // resultListener.
                    DialogHelper.dismiss(loadingDialog);
                    return;
                } else {
                    // "(10001)" is appended only when the server sent a non-empty message; the
                    // message text itself is not shown.
                    if (accountResult != null) {
                        String tip = accountResult.message;
                        if (tip != null && tip.length() != 0) {
                            failTip += "(10001)";
                        }
                    }
                    DialogHelper.dismiss(loadingDialog);
                    activity.showFailDialogTip(failTip);
                    return;
                }
            } else {
                // An empty or null reply from createOrder ends here with the "(10002)" code.
                failTip += "(10002)";
                DialogHelper.dismiss(loadingDialog);
                activity.showFailDialogTip(failTip);
                return;
            }

        }
        @Override
        public void onFinish() {
        }
    }

    /**
     * Receives the payment page's outcome and builds an ApiPayload status report from the stored
     * orderId and the current type.
     */
    public PageCallback resultListener = new PageCallback() {
        @Override
        public void onResult(CallbackResult status) {
            ApiPayload req = new ApiPayload();
            try {
                req.setOrderId(orderId);
                req.setPayType(type);
                req.setCode(status.getCode());
                req.setMessage(status.getMessage());
                // The result is compared case-insensitively with "0". "0" maps to status "0" and a
                // success callback, and anything else maps to "-1" and a failure callback.
                if (status.getResult().equalsIgnoreCase("0")) {
                    req.setStatus("0");
                    PayResult result = new PayResult();
                    result.code = 0;
                    // The reported amount comes from orderInfo, not from the server reply.
                    result.amount = orderInfo.getAmount();
                    result.message = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_success_des"));
                    activity.callback(result);
                } else {
                    req.setStatus("-1");
                    activity.callbackFaild();
                }
            } catch (Exception e) {
            }
            // Runs after the try block, so the report is sent even if building the callback threw
            // part way through.
            new PayResultThread(activity, request, req).start();
        }
    };
}
