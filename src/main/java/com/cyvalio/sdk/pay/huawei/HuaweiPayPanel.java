/*
 * Creates a server order for a purchase, then passes the returned order id to a payment channel
 * and reports what happens. initPay saves the channel, shows a loading dialog and runs
 * OrderRequestTask. doInBackground fills requestParams from the order, role and price data and
 * requests the order. onResult either shows a failure dialog or calls the channel's pay, whose
 * callbacks notify the activity and send reports. requestParams and orderId are set during that
 * task and read by every later report, so the reporting methods depend on initPay having run
 * first.
 */
package com.cyvalio.sdk.pay.huawei;

import android.app.Activity;
import android.view.View;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.callback.PayCallback;
import com.cyvalio.sdk.core.channel.ChannelRegistry;
import com.cyvalio.sdk.core.channel.PayChannel;
import com.cyvalio.sdk.core.dialog.DialogHelper;
import com.cyvalio.sdk.core.info.AccountInfo;
import com.cyvalio.sdk.core.info.OrderRequest;
import com.cyvalio.sdk.core.info.SessionStore;
import com.cyvalio.sdk.core.json.JsonUtil;
import com.cyvalio.sdk.core.log.Logger;
import com.cyvalio.sdk.core.model.PayCallbackData;
import com.cyvalio.sdk.core.payment.ApiPayload;
import com.cyvalio.sdk.core.payment.PayInfo;
import com.cyvalio.sdk.core.payment.PayExtra;
import com.cyvalio.sdk.core.payment.PayResponse;
import com.cyvalio.sdk.core.payment.PayResult;
import com.cyvalio.sdk.core.payment.PayType;
import com.cyvalio.sdk.core.poll.PayResultThread;
import com.cyvalio.sdk.core.poll.PayChannelHelper;
import com.cyvalio.sdk.core.service.Coupon;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.pay.PayActivity;
import com.cyvalio.sdk.pay.common.utils.PayReporter;
import com.cyvalio.sdk.pay.common.views.BaseDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment view that creates an order on the server, then hands it to the pay channel registered
 * under 101 and reports each outcome through PayResultThread.
 */
public class HuaweiPayPanel extends BaseDialog implements View.OnClickListener {

    private static final int PAY_CHANNEL = 1;
    /**
     * Replaced by a new task on each initPay call.
     */
    private OrderRequestTask orderRequestTask;
    /**
     * Passed as-is to requestOrder; no method here assigns it.
     */
    private Coupon coupon;
    /**
     * Created anew in each channel success callback.
     */
    private PayReporter reporter;
    /**
     * Built in doInBackground and shared by every PayResultThread report, so reports always carry
     * the parameters of the latest order request.
     */
    private PayInfo requestParams;
    /**
     * Server transaction id from the last successful order response; it is null until then, and
     * every report sends it as the order id.
     */
    private String orderId;

    /**
     * This constructor does not assign orderInfo, roleInfo or payType, which the order task and
     * every report read.
     */
    public HuaweiPayPanel(PayActivity activity, int channel) {
        super(activity, channel);
    }

    /**
     * Stores the order, role and price data in inherited fields that doInBackground and the
     * reports read.
     */
    public HuaweiPayPanel(PayActivity activity, int channel, OrderInfo orderInfo, RoleInfo roleInfo, PayType payType) {
        super(activity, channel);
        this.orderInfo = orderInfo;
        this.roleInfo = roleInfo;
        this.payType = payType;
    }


    @Override
    public void init() {

        // Routes payButton clicks to onClick.
        bindClick();

    }

    /**
     * Sends transId as the status for the current orderId on a background PayResultThread; unlike
     * reportResult, the report has no code set.
     */
    public void startPayment(int payChannel, String transId, String response, boolean isAsyncNotify) {
        // 上报日志
        ApiPayload payload = new ApiPayload();
        payload.setOrderId(orderId);
        payload.setExtra(payType.getCode());
        payload.setStatus(transId);
        new PayResultThread(activity, requestParams, payload).start();
    }

    public void bindClick() {
        payButton.setOnClickListener(this);
    }

    /**
     * The dialog is kept in a field so that onResult can close it.
     */
    public void initPay() {

        ///初始化支付渠道
        PayChannelHelper.saveChannel(activity, channel);
        // Each exit path of onResult dismisses this dialog.
        dialog = DialogHelper.showLoading(activity);
        orderRequestTask = new OrderRequestTask();
        orderRequestTask.execute();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * A code of 0 means success; any other value is sent as the code, so code 3 is
     * sent as "3".
     */
    private void reportResult(int code, String transId, String cpOrderId, boolean asyncNotify) {
        // 上报日志
        ApiPayload payload = new ApiPayload();
        payload.setOrderId(orderId);
        payload.setExtra(payType.getCode());
        payload.setStatus(transId);
        payload.setCode(code+"");
        payload.setStatus(transId);
        // On success, cpOrderId replaces the payType code as extra when it is non-null.
        if (code==0) {
            payload.setCode("0");
            if (cpOrderId!=null){
                payload.setExtra(cpOrderId);
            }
            activity.callbackSuccess();
        } else {
            payload.setCode(code+"");
            // Failure text is the localized fail string, a space, then transId.
            String infoErr = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_fail")) + " " + transId;
            // The failure dialog appears only for async notifies while the activity is still
            // running; otherwise the failure callback is used.
            if (activity!=null&&!activity.isFinishing()&&asyncNotify){
                activity.showFailDialogTip(infoErr);
            }else {

                activity.callbackFaild();
            }
        }
        // Sent on both branches, after the activity has been notified.
        new PayResultThread(activity,requestParams, payload).start();

    }

    public class OrderRequestTask extends AsyncCallback<String> {

        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground() {
            // Each run builds a fresh PayInfo rather than reusing the previous one.
            if (requestParams != null) {
                requestParams = null;
            }
            requestParams = new PayInfo();
            // The order's callback info goes in as transId and the cp order id as payCode. Money
            // comes from payType, while fee is the order amount.
            requestParams.setTransId(orderInfo.getCallBackInfo());
            requestParams.setPayType(payType.getType());
            requestParams.setProductId(orderInfo.getGoodsID());
            requestParams.setProductName(orderInfo.getGoodsName());
            requestParams.setPayCode(orderInfo.getCpOrderID());
            requestParams.setSupportQuota(orderInfo.getCount());
            requestParams.setMoney(payType.getMoney());
            requestParams.setFee(orderInfo.getAmount());
            // Role fields plus the fixed tag "order".
            OrderRequest requestOrder = new OrderRequest(roleInfo.getServerID(), roleInfo.getServerName(), roleInfo.getGameRoleName(), roleInfo.getGameRoleID(), roleInfo.getGameRoleLevel(), roleInfo.getVipLevel(), "order");
            Logger.log("获取订单号");
            PayExtra extra = new PayExtra();
            extra.setGoodsId(orderInfo.getGoodsID());
            // Runs off the main thread; the raw response string is handed to onResult.
            return ApiClient.getInstance(activity).requestOrder(requestParams, requestOrder, extra, coupon);
        }

        @Override
        public void onResult(String response) {

            // Suffixes tell the failure cases apart: 42002 means an empty response, and 42001
            // means the server returned an error message.
            String errorMsg = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_paylist_fail"));

            if (StringUtils.isEmpty(response)) {
                errorMsg = errorMsg + "(42002)";
                DialogHelper.dismiss(dialog);
                activity.showFailDialogTip(errorMsg);
                return;
            }

            // The response is parsed twice: the envelope for its code, then the data part as
            // PayResponse.
            AccountInfo baseRsp = JsonUtil.parseObject(AccountInfo.class, response);
            // Only code 0 with parsable data reaches the channel. Any other outcome falls through
            // to the generic failure at the end.
            if (baseRsp != null && baseRsp.code == 0) {
                PayResponse rsp = JsonUtil.parseData(PayResponse.class, response);
                if (rsp != null) {//请求成功，
                    Logger.log(rsp);
                    // Set before the channel call so that its callbacks and later reports carry
                    // this id.
                    orderId = rsp.getTransId();
                    ApiPayload payload = new ApiPayload();
                    payload.setOrderId(orderId);
                    payload.setExtra(payType.getCode());
                    payload.setStatus("success");
                    payload.setCode("0");
                    String appId = rsp.getAppId();
                    String productId = rsp.getProductId();
                    // A missing product id stops here, before the channel is called.
                    if (StringUtils.isEmpty(productId)) {
                        String configErr = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_product_error"));
                        DialogHelper.dismiss(dialog);
                        activity.showFailDialogTip(configErr);
                        return;
                    }
                    JSONObject jsRsp = new JSONObject();
                    // If put throws, the remaining keys are skipped, yet pay still proceeds with
                    // the partial JSON.
                    try {
                        jsRsp.put("appId", appId);
                        // The session's user id; the same value goes into the success report.
                        jsRsp.put("userId", SessionStore.getUserId(activity));
                        jsRsp.put("productId", productId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // If the channel is unavailable, only the failure callback fires: no message
                    // and no report. The dialog is still dismissed below.
                    PayChannel channel = ChannelRegistry.getInstance().getChannel(101);
                    if (!channel.available) {
                        activity.callbackFaild();
                    } else {
                        // The server order id is passed as the order reference, and the JSON
                        // string carries appId, userId and productId.
                        channel.pay(activity, orderId, jsRsp.toString(), new PayCallback() {
                            @Override
                            public void onSuccess(PayCallbackData data) {

                                PayResult payResult = new PayResult();
                                payResult.code = 0;
                                // The amount reported to the activity is the order amount.
                                payResult.amount = orderInfo.getAmount();
                                payResult.message = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_success_des"));
                                activity.callback(payResult);
                                ApiPayload payload = new ApiPayload();
                                payload.setOrderId(orderId);
                                payload.setExtra(payType.getCode());
                                // Status is the channel's transaction id. The second setExtra
                                // replaces the payType code with the sign.
                                payload.setStatus(data.getTransId());
                                payload.setCode("0");
                                payload.setExtra(data.getSign());
                                new PayResultThread(activity, requestParams, payload).start();
                                reporter = new PayReporter(activity);
                                PayReporter.PayLogData report = new PayReporter.PayLogData();
                                report.orderId = orderId;
                                // Money comes from requestParams, which holds payType's money
                                // rather than the order amount.
                                report.money = requestParams.getMoney();
                                // The qualified name is needed because the local variable channel
                                // shadows the field. The report uses the panel's channel, not 101.
                                report.channel = HuaweiPayPanel.this.channel;
                                report.userId = SessionStore.getUserId(activity);
                                report.serverId = roleInfo.getServerID();
                                report.roleId = roleInfo.getGameRoleID();
                                report.goodsId = orderInfo.getGoodsID();
                                report.goodsName = orderInfo.getGoodsName();
                                // The count becomes a string by concatenation, so 5 becomes "5".
                                report.count = orderInfo.getCount() + "";
                                report.cpOrderId = orderInfo.getCpOrderID();
                                reporter.report(report);
                            }

                            @Override
                            public void onCancel(String msg) {

                                ApiPayload payload = new ApiPayload();
                                payload.setOrderId(orderId);
                                payload.setExtra(payType.getCode());
                                // A cancel reports status "cancel" and code "-1", and the cancel
                                // message ends up as extra.
                                payload.setStatus("cancel");
                                payload.setCode("-1");
                                payload.setExtra(msg);
                                new PayResultThread(activity, requestParams, payload).start();
                                activity.callbackFaild();
                            }

                            @Override
                            public void onFailure(PayCallbackData data) {
                                ApiPayload payload = new ApiPayload();
                                payload.setOrderId(orderId);
                                payload.setExtra(payType.getCode());
                                // Message and transaction id are joined with an underscore, so
                                // "timeout" and "abc" give "timeout_abc".
                                payload.setStatus(data.getMessage() + "_" + data.getTransId());
                                payload.setCode("-1");
                                payload.setExtra(data.getSign());
                                new PayResultThread(activity, requestParams, payload).start();
                                String infoErr = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_fail")) + " " + data.getMessage();
                                // A running activity shows the failure dialog. Otherwise the
                                // failure callback is used.
                                if (activity!=null&&!activity.isFinishing()){
                                    activity.showFailDialogTip(infoErr);
                                }else {
                                    activity.callbackFaild();
                                }

                            }
                        });
                    }
                    // Dismissed right after handing off, because the pay callbacks may arrive
                    // later.
                    DialogHelper.dismiss(dialog);
                    return;
                }
            }

            // 42001 is appended only when the envelope parsed and had a non-empty message. Code 0
            // with unparsable data also ends here with the bare message.
            if (baseRsp != null) {//请求完成，请求失败
                if (baseRsp.message != null && baseRsp.message.length() != 0) {
                    errorMsg = errorMsg + "(42001)";
                }
            }
            DialogHelper.dismiss(dialog);
            activity.showFailDialogTip(errorMsg);

        }

        @Override
        public Activity getActivity() {
            // Supplies the panel's activity to the AsyncCallback base.
            return activity;
        }

    }

}
