/*
 * Runs one payment attempt inside a pay dialog. initPay saves the channel, shows a loading dialog
 * and starts CreateOrderTask, whose background step builds a PayInfo from the order, pay type and
 * role data and asks ApiClient to create a server order. onResult parses the reply, keeps the
 * order number and passes a JSON of appId, userId and productId to the pay channel registered
 * under 42. Each channel outcome (unavailable, success, fail, cancel) starts a PayResultThread
 * with the order number, pay type, code and raw data. The orderNo and payRequest fields are shared
 * state set by the task and read by its callbacks and by the two result methods, so those methods
 * need a finished order task first.
 */
package com.cyvalio.sdk.pay.googlepay;

import android.app.Activity;
import android.view.View;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.appconfig.AppConfig;
import com.cyvalio.sdk.core.channel.ChannelRegistry;
import com.cyvalio.sdk.core.channel.PayChannel;
import com.cyvalio.sdk.core.dialog.DialogHelper;
import com.cyvalio.sdk.core.info.AccountInfo;
import com.cyvalio.sdk.core.info.OrderRequest;
import com.cyvalio.sdk.core.info.SessionStore;
import com.cyvalio.sdk.core.json.JsonUtil;
import com.cyvalio.sdk.core.callback.PayCallback;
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
 * Pay view that first creates an order on the server, then hands the order number and a JSON of
 * appId, userId and productId to the pay channel registered under 42. Each outcome is sent back
 * through a PayResultThread.
 */
public class GooglePay extends BaseDialog implements View.OnClickListener {
    private static final int DEFAULT_PAY_TYPE = 1;
    /**
     * Task started by initPay; each call replaces it with a new one.
     */
    private CreateOrderTask orderTask;
    /**
     * Handed to createOrder alongside the pay request and role data.
     */
    private Coupon coupon;
    
    /**
     * Server order number, set in onResult once the order response parses; every payload sent
     * afterwards carries it.
     */
    private String orderNo;
    /**
     * Rebuilt by each doInBackground and passed to every PayResultThread; it is null until the
     * first order task runs.
     */
    private PayInfo payRequest;
    
    /**
     * Created only after a successful channel payment, to report the purchase log.
     */
    private PayReporter payRecord;
    
    public GooglePay(PayActivity payActivity, int type) {
        super(payActivity, type);
    }
    
    /**
     * Used when order, role and pay type are known up front; the order task reads all three
     * fields.
     */
    public GooglePay(PayActivity payActivity, int type, OrderInfo orderInfo, RoleInfo roleInfo, PayType payTypeInfo) {
        super(payActivity, type);
        this.orderInfo = orderInfo;
        this.roleInfo = roleInfo;
        this.payTypeInfo = payTypeInfo;
    }
    
    @Override
    public void init() {
        bindClickListener();
    }
    
    /**
     * The payload carries the field orderNo and the pay type, and the orderNo argument is put in
     * as the message; paySource, rawResult and notify are not read here.
     */
    public void reportPayResult(int paySource, String orderNo, String rawResult, boolean notify) {
        ApiPayload payload = new ApiPayload();
        payload.setOrderNo(this.orderNo);
        payload.setPayType(this.payTypeInfo.getType());
        payload.setMessage(orderNo);
        PayResultThread payNotifyTask = new PayResultThread(activity, payRequest, payload);
        payNotifyTask.start();
    }
    
    /**
     * Code 0 counts as success: the raw result is attached when present and the activity is told
     * of success. Any other code builds a tip from the mqaw_pay_fail string plus the message. The
     * tip is shown as a dialog only when notify is set and the activity is not finishing;
     * otherwise the failure callback is used. Either way the payload is then sent by a
     * PayResultThread, so a server record is made whatever the UI does.
     */
    private void notifyPayResult(int resultCode, String message, String rawResult, boolean notify) {
        ApiPayload payload = new ApiPayload();
        payload.setOrderNo(this.orderNo);
        payload.setPayType(this.payTypeInfo.getType());
        payload.setMessage(message);
        payload.setCode("" + resultCode);
        payload.setMessage(message);
        
        if (resultCode == 0) {
            payload.setCode("0");
            if (rawResult != null) {
                payload.setRawResult(rawResult);
            }
            activity.callbackSuccess();
        } else {
            payload.setCode("" + resultCode);
            String tip = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_fail"))
                    + " " + message;
            if (((activity != null) && (!activity.isFinishing())) && (notify)) {
                activity.showFailDialogTip(tip);
            } else {
                activity.callbackFaild();
            }
        }
        PayResultThread payNotifyTask = new PayResultThread(activity, payRequest, payload);
        payNotifyTask.start();
    }
    
    public void bindClickListener() {
        payButton.setOnClickListener(this);
    }
    
    /**
     * Entry point for a payment: the channel is saved first, and the loading dialog shown here is
     * dismissed on each return path of onResult.
     */
    public void initPay() {
        PayChannelHelper.saveChannel(activity, channel);
        loadingDialog = DialogHelper.showLoading(activity);
        
        orderTask = new CreateOrderTask();
        orderTask.execute();
    }
    
    @Override
    public void onClick(View v) {
    }
    
    /**
     * AsyncCallback whose doInBackground result, the raw server response string, is handed to
     * onResult.
     */
    public class CreateOrderTask extends AsyncCallback<String> {
        public CreateOrderTask() {
        }
        
        @Override
        public void onCancel() {
        }
        
        // Builds the pay request and asks the server for an order number
        @Override
        public String doInBackground() {
            // Each attempt starts from a new PayInfo; the request from any earlier attempt is
            // discarded.
            if (payRequest != null) {
                payRequest = null;
            }
            
            payRequest = new PayInfo();
            // transId comes from the order's callback info and payCode from the CP order ID; money
            // comes from the pay type, while fee is the order amount.
            payRequest.setTransId(orderInfo.getCallBackInfo());
            payRequest.setPayType(payTypeInfo.getType());
            payRequest.setProductId(orderInfo.getGoodsID());
            payRequest.setProductName(orderInfo.getGoodsName());
            payRequest.setPayCode(orderInfo.getCpOrderID());
            payRequest.setSupportQuota(orderInfo.getCount());
            payRequest.setMoney(payTypeInfo.getMoney());
            payRequest.setFee(orderInfo.getAmount());
            
            // Role data plus the fixed tag "order" describe who the order is for.
            OrderRequest orderRequest = new OrderRequest(roleInfo.getServerID(), roleInfo.getServerName(), roleInfo.getGameRoleName(), roleInfo.getGameRoleID(),
                    roleInfo.getGameRoleLevel(), roleInfo.getVipLevel(), "order");
            Logger.log("获取订单号");
            
            PayExtra extra = new PayExtra();
            extra.setProductId(orderInfo.getGoodsID());
            // Returns the raw response; onResult treats an empty one as failure 42002.
            return ApiClient.getInstance(activity).createOrder(payRequest, orderRequest, extra, coupon);
        }
        
        @Override
        public void onResult(String orderResp) {
            
            // Base failure text; the branches below append a code in parentheses.
            String tip = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_paylist_fail"));
            if (StringUtils.isEmpty(orderResp)) {
                tip = tip + "(" + "42002" + ")";
                DialogHelper.dismiss(loadingDialog);
                activity.showFailDialogTip(tip);
                return;
            }
            
            // The response is read twice: first as AccountInfo for code and msg, then as
            // PayResponse. Only code 0 with a parsed PayResponse reaches the channel; anything
            // else falls through to the generic fail tip at the end.
            AccountInfo result = JsonUtil.parseObject(AccountInfo.class, orderResp);
            if ((result != null) && (result.code == 0)) {
                PayResponse orderResult = JsonUtil.parseData(PayResponse.class, orderResp);
                if (orderResult != null) {
                    Logger.log(orderResult);
                    // Stored before the channel call so every later callback and payload uses this
                    // order number.
                    orderNo = orderResult.getOrderNo();
                    
                    // Prebuilt success payload; only the unavailable branch below sends it, after
                    // overwriting its fields.
                    ApiPayload payload = new ApiPayload();
                    payload.setOrderNo(orderNo);
                    payload.setPayType(payTypeInfo.getType());
                    payload.setMessage("success");
                    payload.setCode("0");
                    
                    String productId = orderResult.getProductId();
                    // The server must return a product ID for the channel; without one the attempt
                    // stops with a product error tip.
                    if (StringUtils.isEmpty(productId)) {
                        String productErr = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_product_error"));
                        DialogHelper.dismiss(loadingDialog);
                        activity.showFailDialogTip(productErr);
                        return;
                    }
                    //googlePay支付参数
                    JSONObject payData = new JSONObject();
                    // A JSONException is only printed, so the channel still receives whatever keys
                    // were added.
                    try {
                        payData.put("appId", AppConfig.googleClientId);
                        payData.put("userId", SessionStore.getUserId(activity));
                        payData.put("productId", productId);
                        
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    
                    
                    // If channel 42 is not available, the game gets a failure callback and the
                    // server gets code -1 with message pay_init_failed and an empty raw result.
                    PayChannel googlePay = ChannelRegistry.getInstance().get(42);
                    if (!googlePay.available) {
                        activity.callbackFaild();
                        payload.setOrderNo(orderNo);
                        payload.setPayType(payTypeInfo.getType());
                        payload.setMessage("pay_init_failed");
                        payload.setCode("-1");
                        payload.setRawResult("");
                        PayResultThread payNotifyTask = new PayResultThread(activity, payRequest, payload);
                        payNotifyTask.start();
                    } else {
                        googlePay.pay(activity, orderNo, payData.toString(), new PayCallback() {
                            @Override
                            public void onSuccess(PayCallbackData result) {
                                // The game is told of success, with the order amount and the
                                // success text, before the server payload is sent.
                                PayResult paySuccessInfo = new PayResult();
                                paySuccessInfo.code = 0;
                                paySuccessInfo.amount = orderInfo.getAmount();
                                paySuccessInfo.message = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_success_des"));
                                activity.callback(paySuccessInfo);
                                
                                ApiPayload payload = new ApiPayload();
                                payload.setOrderNo(orderNo);
                                payload.setPayType(payTypeInfo.getType());
                                // The message holds the channel's own result code, while the
                                // payload code stays "0".
                                payload.setMessage(result.getCode());
                                payload.setCode("0");
                                payload.setRawResult(result.getRawData());
                                PayResultThread payNotifyTask = new PayResultThread(activity, payRequest, payload);
                                payNotifyTask.start();

                                // Purchase log for the finished payment; count is sent as a
                                // string.
                                payRecord = new PayReporter(activity);
                                PayReporter.PayLogData info = new PayReporter.PayLogData();
                                info.orderNo = orderNo;
                                info.money = payRequest.getMoney();
                                info.channel = channel;
                                info.userId = SessionStore.getUserId(activity);
                                info.serverId = roleInfo.getServerID();
                                info.roleId = roleInfo.getGameRoleID();
                                info.goodsId = orderInfo.getGoodsID();
                                info.goodsName = orderInfo.getGoodsName();
                                info.count = "" + orderInfo.getCount();
                                info.cpOrderId = orderInfo.getCpOrderID();
                                payRecord.report(info);

                            }
                            
                            @Override
                            public void onFail(PayCallbackData result) {
                                ApiPayload payload = new ApiPayload();
                                payload.setOrderNo(orderNo);
                                payload.setPayType(payTypeInfo.getType());
                                // Message joins the channel message and code, e.g. message "error"
                                // with code "7" gives "error_7".
                                payload.setMessage(result.getMessage() + "_" + result.getCode());
                                payload.setCode("-1");
                                payload.setRawResult(result.getRawData());
                                PayResultThread payNotifyTask = new PayResultThread(activity, payRequest, payload);
                                payNotifyTask.start();
                                String errTip = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_fail")) + " " +
                                        result.getMessage();
                                // A fail dialog is shown while the activity is alive; otherwise
                                // only the failure callback fires.
                                if ((activity != null) && (!activity.isFinishing())) {
                                    activity.showFailDialogTip(errTip);
                                } else {
                                    activity.callbackFaild();
                                }
                            }
                            
                            @Override
                            public void onCancel(String rawResult) {
                                ApiPayload payload = new ApiPayload();
                                payload.setOrderNo(orderNo);
                                payload.setPayType(payTypeInfo.getType());
                                payload.setMessage("cancel");
                                payload.setCode("-1");
                                payload.setRawResult(rawResult);
                                
                                PayResultThread payNotifyTask = new PayResultThread(activity, payRequest, payload);
                                payNotifyTask.start();
                                activity.callbackFaild();
                            }
                        });
                    }
                    // Dismissed right after the channel call starts, without waiting for its
                    // callbacks.
                    DialogHelper.dismiss(loadingDialog);
                    return;
                }
            }
            // Code 42001 is appended only when the server sent a non-empty msg; e.g. code 1 with a
            // msg gives the fail text followed by "(42001)", while no msg gives the plain text.
            if (result != null) {
                String errorMsg = result.msg;
                if ((errorMsg != null) && (errorMsg.length() != 0)) {
                    tip = tip + "(" + "42001" + ")";
                }
            }
            DialogHelper.dismiss(loadingDialog);
            activity.showFailDialogTip(tip);
        }
        
        @Override
        public Activity getActivity() {
            return activity;
        }
    }
}
