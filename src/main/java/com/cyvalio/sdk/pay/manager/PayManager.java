/*
 * Starts a payment for one order and sees it through to its result, keeping the state of the
 * payment in a single shared PayManager. startPay stores the activity, order, role and pay
 * parameters in fields, shows a loading dialog and runs an OrderCallback. Its fetchOrderNumber
 * asks the server to create the order, and onResponse parses the reply. It then hands the order
 * number and a JSON bundle of extras to the PayHandler registered for the pay type. A PayCallback
 * built in onResponse starts a PayResultThread on success, failure and cancel, and the payment
 * attempt is also logged through PayReporter.
 */
package com.cyvalio.sdk.pay.manager;

import android.app.Activity;
import android.app.Dialog;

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
import com.cyvalio.sdk.core.processor.PayHandler;
import com.cyvalio.sdk.core.processor.PayProcessorRegistry;
import com.cyvalio.sdk.core.service.Coupon;
import com.cyvalio.sdk.core.model.PayCallbackData;
import com.cyvalio.sdk.core.callback.PayCallback;
import com.cyvalio.sdk.core.json.JsonUtil;
import com.cyvalio.sdk.core.dialog.DialogHelper;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.pay.PayActivity;
import com.cyvalio.sdk.pay.common.utils.PayReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {
    /**
     * Lazily created under the class lock in getInstance, so every caller shares one set of
     * payment fields.
     */
    private static PayManager instance;
    /**
     * Copied from payParams in startPay; used to pick the PayHandler and as the pay type reported
     * on success and in the log.
     */
    public int payType;

    public PayType payParams;
    public OrderInfo orderInfo;

    public RoleInfo roleInfo;
    /**
     * Passed through unchanged to ApiClient.createOrder.
     */
    private Coupon coupon;
    /**
     * Shown in startPay and dismissed in onResponse on every path that returns normally.
     */
    public Dialog loadingDialog;
    private PayActivity activity;
    private PayReporter statisticsHelper;
    /**
     * Rebuilt on every fetchOrderNumber from the current roleInfo.
     */
    private OrderRequest roleData;

    public static synchronized PayManager getInstance() {
        try {
            if (instance == null) {
                instance = new PayManager();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    /**
     * Overwrites all shared fields before starting, so a second call before the first finishes
     * changes what the earlier callbacks read through activity, orderInfo and payParams.
     */
    public void startPay(PayActivity activity, Coupon coupon, OrderInfo orderInfo,
                         RoleInfo roleInfo, PayType payParams) {
        this.activity = activity;
        this.orderInfo = orderInfo;
        this.roleInfo = roleInfo;
        this.payParams = payParams;
        this.coupon = coupon;
        // Read here, so payParams must not be null.
        this.payType = payParams.getType();
        // A new reporter per payment, bound to this payment's activity.
        statisticsHelper = new PayReporter(this.activity);
        loadingDialog = DialogHelper.showLoading(activity);
        // The order request, the result handling and the reporting all happen inside this
        // callback, so startPay returns before any result is known.
        OrderCallback orderCallback = new OrderCallback();
        orderCallback.execute();
    }

    public class OrderCallback extends AsyncCallback<String> {
        /**
         * Kept after fetchOrderNumber because the PayCallback and the log later read it, for
         * example its pay code.
         */
        private PayInfo orderRequest;

        @Override
        public String doInBackground() {
            // Starts from a fresh PayInfo on every call, so running the callback again never
            // reuses fields from an earlier request.
            if (this.orderRequest != null) {
                this.orderRequest = null;
            }
            this.orderRequest = new PayInfo();
            this.orderRequest.setCallBackInfo(orderInfo.getCallBackInfo());
            this.orderRequest.setPayType(payParams.getType());
            this.orderRequest.setGoodsId(orderInfo.getGoodsID());
            this.orderRequest.setGoodsName(orderInfo.getGoodsName());
            this.orderRequest.setCpOrderId(orderInfo.getCpOrderID());
            this.orderRequest.setCount(orderInfo.getCount());
            this.orderRequest.setMoney(payParams.getMoney());
            this.orderRequest.setAmount(orderInfo.getAmount());
            // The role data is built with the literal "order" as its last argument and kept in
            // roleData.
            roleData = new OrderRequest(roleInfo.getServerID(), roleInfo.getServerName(), roleInfo.getGameRoleName(), roleInfo.getGameRoleID(), roleInfo.getGameRoleLevel(), roleInfo.getVipLevel(), "order");
            Logger.log("获取订单号");
            PayExtra extraInfo = new PayExtra();
            extraInfo.setGoodsId(orderInfo.getGoodsID());
            // Its String result is the reply that onResponse parses.
            return ApiClient.getInstance(activity).createOrder(this.orderRequest, roleData
                    , extraInfo, coupon);

        }

        @Override
        public void onResult(String result) {
            // Shown when no order comes back, replaced by the server's message when it has one.
            String listFailMessage = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_paylist_fail"));
            if (!StringUtils.isEmpty(result)) {
                // The reply is parsed twice: first as AccountInfo to read the envelope code, where
                // only 0 goes on, then as PayResponse for the order details.
                AccountInfo baseEntity = JsonUtil.parseObject(AccountInfo.class, result);
                if (baseEntity != null) {
                    if (baseEntity.code == 0) {
                        PayResponse response = JsonUtil.parseData(PayResponse.class, result);
                        if (response != null) {
                            Logger.log(response);
                            final String orderNumber = response.getOrderNo();
                            // The loading dialog closes before the payment UI opens, so the
                            // success path never reaches the dismiss at the end.
                            DialogHelper.dismiss(loadingDialog);
                            // Each outcome starts a PayResultThread carrying the server order
                            // number, the pay type, a status of "0" for success or "-1" otherwise,
                            // and a result code.
                            PayCallback callback = new PayCallback() {

                                @Override
                                public void onCancel(String from) {

                                    // 回调取消
                                    ApiPayload params = new ApiPayload();
                                    params.setOrderNo(orderNumber);
                                    params.setPayType(payParams.getType());
                                    // A cancel is sent as result code "cancel", and the extra
                                    // field carries where the cancel came from.
                                    params.setResultCode("cancel");
                                    params.setStatus("-1");
                                    params.setExtra(from);
                                    PayResultThread pollThread = new PayResultThread(activity, orderRequest, params);
                                    pollThread.start();
                                    String cancelMessage = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_cancel"));
                                    activity.callbackFaild();
                                }

                                @Override
                                public void onFailure(PayCallbackData callbackData) {
                                    ApiPayload params = new ApiPayload();
                                    params.setOrderNo(orderNumber);
                                    params.setPayType(payParams.getType());
                                    // Code and message are joined with an underscore, so code "-1"
                                    // with message "fail" gives "-1_fail".
                                    params.setResultCode(callbackData.getCode() + "_" + callbackData.getMessage());
                                    params.setStatus("-1");
                                    params.setExtra(callbackData.getExtra());
                                    PayResultThread pollThread = new PayResultThread(activity, orderRequest, params);
                                    pollThread.start();
                                    String failMessage = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_fail")) + " " + callbackData.getCode();

                                    // When the activity is finishing, the failure is sent back
                                    // through callbackFaild instead of a dialog.
                                    if (activity == null || activity.isFinishing()) {
                                        activity.callbackFaild();
                                    } else {
                                        activity.showFailDialogTip(failMessage);
                                    }

                                }

                                @Override
                                public void onSuccess(PayCallbackData callbackData) {
                                    // The caller is told of success before the poll thread starts,
                                    // with the amount taken from the original order.
                                    PayResult payResult = new PayResult();
                                    payResult.code = 0;
                                    payResult.amount = orderInfo.getAmount();
                                    payResult.message = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_success_des"));
                                    activity.callback(payResult);

                                    ApiPayload params = new ApiPayload();
                                    params.setOrderNo(orderNumber);
                                    params.setPayType(payType);
                                    params.setResultCode(callbackData.getMessage());
                                    params.setStatus("0");
                                    params.setExtra(callbackData.getExtra());
                                    PayResultThread pollThread = new PayResultThread(activity, orderRequest, params);
                                    pollThread.start();
                                }
                            };

                            // If no handler is registered for the pay type, the activity is told
                            // the pay failed, without starting a payment or logging it.
                            PayHandler processor = PayProcessorRegistry.getInstance().getProcessor(payType);
                            if (processor == null) {
                                activity.callbackFaild();
                                return;
                            }
                            // The session's user id, both as an argument and inside the JSON extras.
                            String userId = SessionStore.getUserId(activity);

                            JSONObject jsonObject = new JSONObject();
                            try {
                                String productId = response.getProductId();
                                String wapUrl = response.getWapUrl();
                                String wapReqBody = response.getWapReqBody();
                                String referer = response.getReferer();

                                int payType = payParams.getType();
                                // For pay type 14, wapUrl is taken from the response's pay URL.
                                if (payType == 14) {
                                    wapUrl = response.getPayUrl();
                                    wapReqBody = response.getWapReqBody();
                                }
                                jsonObject.put("userId", userId);
                                jsonObject.put("productId", productId);
                                jsonObject.put("wapUrl", wapUrl);
                                jsonObject.put("wapReqBody", wapReqBody);
                                jsonObject.put("referer", referer);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Uses the payType field, since the local declared inside the try ends
                            // with that block.
                            processor.startPayment(activity, payType, orderNumber, userId, jsonObject.toString(), callback);
                            //上报日志
                            PayReporter.PayLogData payLogData = new PayReporter.PayLogData();
                            payLogData.orderNo = orderNumber;
                            payLogData.payCode = orderRequest.getPayCode();
                            payLogData.payType = payType;
                            payLogData.userId = userId;
                            payLogData.serverId = roleInfo.getServerID();
                            payLogData.roleId = roleInfo.getGameRoleID();
                            payLogData.goodsId = orderInfo.getGoodsID();
                            payLogData.goodsName = orderInfo.getGoodsName();
                            // The count is turned into a String by concatenation, so 3 becomes
                            // "3".
                            payLogData.count = orderInfo.getCount() + "";
                            payLogData.cpOrderId = orderInfo.getCpOrderID();
                            statisticsHelper.report(payLogData);
                            return;
                        }
                    } else if (baseEntity != null) {
                        if (baseEntity.message != null && baseEntity.message.length() != 0) {
                            listFailMessage = baseEntity.message;
                        }
                    }
                }
            }
            // Reached on an empty reply, an unparsable reply, a nonzero code or a null
            // PayResponse: closes the dialog and shows why, the activity telling the game.
            DialogHelper.dismiss(loadingDialog);
            activity.showFailDialogTip(listFailMessage);
        }

        @Override
        public void onFinish() {

        }

        @Override
        public Activity getActivity() {
            return activity;
        }
    }

}
