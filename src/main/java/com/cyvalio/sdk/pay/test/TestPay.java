/*
 * Runs a test payment dialog. Pressing the confirm button or calling startPayment saves the
 * channel type, shows a loading dialog and runs a new PayOrderCallback. The callback's background
 * step builds a PayInfo from the inherited orderInfo, roleInfo and payType and asks ApiClient to
 * create an order. When the reply parses with code 0 and a PayResponse, it starts a
 * PayResultThread with a payload already marked successful, returns a success PayResult to the
 * activity and sends a PayReporter log. Any other reply shows an error message instead.
 */
package com.cyvalio.sdk.pay.test;

import android.app.Activity;
import android.view.View;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.core.log.Logger;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.info.AccountInfo;
import com.cyvalio.sdk.core.info.OrderRequest;
import com.cyvalio.sdk.core.info.SessionStore;
import com.cyvalio.sdk.core.payment.ApiPayload;
import com.cyvalio.sdk.core.payment.PayExtra;
import com.cyvalio.sdk.core.payment.PayInfo;
import com.cyvalio.sdk.core.payment.PayResponse;
import com.cyvalio.sdk.core.payment.PayResult;
import com.cyvalio.sdk.core.payment.PayType;
import com.cyvalio.sdk.core.poll.PayResultThread;
import com.cyvalio.sdk.core.poll.PayChannelHelper;
import com.cyvalio.sdk.core.service.Coupon;
import com.cyvalio.sdk.core.json.JsonUtil;
import com.cyvalio.sdk.core.dialog.DialogHelper;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.pay.PayActivity;
import com.cyvalio.sdk.pay.common.utils.PayReporter;
import com.cyvalio.sdk.pay.common.views.BaseDialog;

public class TestPay extends BaseDialog implements View.OnClickListener {

    private static final int DEFAULT_TYPE = 1;

    private PayOrderCallback callback;
    /**
     * Rebuilt by every doInBackground run and read by onResult, so onResult depends on that
     * background step having run first.
     */
    private PayInfo request;
    private Coupon coupon;
    /**
     * Order id from the latest server reply, used for both the result payload and the report.
     */
    private String orderId;

    /**
     * The coupon stays null here and is passed to createOrder unchanged.
     */
    public TestPay(PayActivity payActivity, int type) {
        super(payActivity, type);

    }

    /**
     * orderInfo, roleInfo and payType are base-class fields, assigned here so the callback can
     * read them.
     */
    public TestPay(PayActivity payActivity, int type, Coupon coupon, OrderInfo orderInfo, RoleInfo roleInfo,
                   PayType payType) {
        super(payActivity, type);
        this.orderInfo = orderInfo;
        this.roleInfo = roleInfo;
        this.payType = payType;
        this.coupon = coupon;
    }

    @Override
    public void init() {
        bindListeners();
    }

    /**
     * Only the confirm button gets a listener, so onClick checks just that one id.
     */
    public void bindListeners() {
        confirmButton.setOnClickListener(this);
    }

    /**
     * Each call makes a new callback and overwrites the dialog field, so the callback that
     * finishes dismisses whichever dialog is current.
     */
    public void startPayment() {
        PayChannelHelper.saveChannel(activity, type);
        dialog = DialogHelper.showLoading(activity);
        callback = new PayOrderCallback();
        callback.execute();


    }

    @Override
    public void onClick(View view) {
        // The id is looked up by resource name at runtime rather than compared with a constant.
        if (view.getId() == ResUtil.getId(activity, "mqaw_paydetail_confirm")) {

            PayChannelHelper.saveChannel(activity, type);
            dialog = DialogHelper.showLoading(activity);
            callback = new PayOrderCallback();
            callback.execute();
        }

    }

    public class PayOrderCallback extends AsyncCallback<String> {

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public void onResult(String result) {
            // Default error text, used for an empty reply and replaced below when the server sends
            // its own non-empty message.
            String errmsg = getActivity().getResources().getString(ResUtil.getStringId(getActivity(), "mqaw_pay_paylist_fail"));//获取失败
            if (!StringUtils.isEmpty(result)) {
                AccountInfo accountInfo = JsonUtil.parseObject(
                        AccountInfo.class, result);
                // Only code 0 counts as success. A null parse or any other code goes to the error
                // path.
                if (accountInfo != null && accountInfo.code == 0) {
                    PayResponse payResponse = JsonUtil.parseData(
                            PayResponse.class, result);
                    if (payResponse != null) {

                        Logger.log(payResponse);
                        orderId = payResponse.getOrderId();
                        ApiPayload req = new ApiPayload();
                        req.setOrderId(orderId);
                        req.setPayTypeId(payType.getPayTypeId());
                        req.setStatus("success");
                        req.setCode("0");
                        // The payload passed here always carries status "success" and code "0",
                        // whatever the channel.
                        new PayResultThread(activity, request, req).start();

                        PayResult payResult = new PayResult();
                        payResult.code = 0;
                        // Amount comes from orderInfo, while the report uses request.getAmount().
                        // doInBackground copies the same orderInfo value into both.
                        payResult.amount = orderInfo.getAmount();
                        payResult.msg = getActivity().getResources().getString(ResUtil.getStringId(getActivity(), "mqaw_pay_success_des"));
                        activity.callback(payResult);

                        PayReporter.PayLogData logData = new PayReporter.PayLogData();
                        logData.orderId = orderId;
                        logData.amount = request.getAmount();
                        logData.payType = type;
                        logData.userId = SessionStore.getUserId(getActivity());
                        logData.serverId = roleInfo.getServerID();
                        logData.roleId = roleInfo.getGameRoleID();
                        logData.goodsId = orderInfo.getGoodsID();
                        logData.goodsName = orderInfo.getGoodsName();
                        // Appending "" turns the count into the string field the log needs, e.g. 3
                        // becomes "3".
                        logData.count = orderInfo.getCount() + "";
                        logData.cpOrderId = orderInfo.getCpOrderID();
                        new PayReporter(activity).report(logData);

                        DialogHelper.dismiss(dialog);
                        // Returning here keeps the error path below from also running after a
                        // success.
                        return;
                    }
                }
                // Reached when the code is not 0 or the PayResponse is null. The server message
                // replaces the default text only if it is non-empty.
                if (accountInfo != null) {
                    String message = accountInfo.message;
                    if (message != null && message.length() != 0) {
                        errmsg = accountInfo.message;
                    }
                }
            }
            DialogHelper.dismiss(dialog);
            showMessage(errmsg);
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground() {

            if (request != null) {
                // A fresh PayInfo is built each time, so no fields carry over from an earlier
                // attempt.
                request = null;
            }
            request = new PayInfo();
            request.setCallBackInfo(orderInfo.getCallBackInfo());

            request.setPayTypeId(payType.getPayTypeId());
            request.setGoodsId(orderInfo.getGoodsID());

            request.setGoodsName(orderInfo.getGoodsName());
            request.setCpOrderId(orderInfo.getCpOrderID());
            request.setCount(orderInfo.getCount());

            request.setPayMode(payType.getPayMode());
            request.setAmount(orderInfo.getAmount());
            // Role data plus the literal "order" as the last argument.
            OrderRequest info = new OrderRequest(roleInfo.getServerID(),
                    roleInfo.getServerName(), roleInfo.getGameRoleName(),
                    roleInfo.getGameRoleID(), roleInfo.getGameRoleLevel(),
                    roleInfo.getVipLevel(), "order");
            Logger.log("获取订单号");
            PayExtra payExtra = new PayExtra();
            payExtra.setGoodsId(orderInfo.getGoodsID());
            // Returns the raw JSON reply, which onResult parses for code, message and the
            // PayResponse data.
            return ApiClient.getInstance(activity).createOrder(request, info, payExtra, coupon);
        }
    }
}
