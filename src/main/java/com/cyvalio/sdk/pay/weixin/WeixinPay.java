/*
 * Runs a WeChat-style payment from a dialog: requestPrepay builds a PayInfo and an OrderRequest
 * from the order and role data and asks ApiClient to create an order. If the reply carries a
 * prepay id, its fields go into JSON for the pay channel registered under id 23. That channel's
 * callbacks report the result to the PayActivity and start a PayResultThread with an ApiPayload.
 * After the hand-off the order is logged through PayReporter and the activity is finished. The
 * static tradeNo and appId are shared by every instance. The channel must be initialised in
 * initPay before a pay call, and a confirm click repeats only the order request.
 */
package com.cyvalio.sdk.pay.weixin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvalio.sdk.core.appconfig.AppConfig;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.callback.PayCallback;
import com.cyvalio.sdk.core.channel.ChannelRegistry;
import com.cyvalio.sdk.core.channel.PayChannel;
import com.cyvalio.sdk.core.model.PayCallbackData;
import com.cyvalio.sdk.core.dialog.DialogHelper;
import com.cyvalio.sdk.core.info.OrderRequest;
import com.cyvalio.sdk.core.info.SessionStore;
import com.cyvalio.sdk.core.callback.PageCallback;
import com.cyvalio.sdk.core.log.Logger;
import com.cyvalio.sdk.core.model.OrderResponse;
import com.cyvalio.sdk.core.payment.ApiPayload;
import com.cyvalio.sdk.core.payment.PayInfo;
import com.cyvalio.sdk.core.payment.PayResult;
import com.cyvalio.sdk.core.payment.PayType;
import com.cyvalio.sdk.core.poll.PayResultThread;
import com.cyvalio.sdk.core.poll.PayChannelHelper;
import com.cyvalio.sdk.core.util.StringResolver;
import com.cyvalio.sdk.core.result.CallbackResult;
import com.cyvalio.sdk.core.service.Coupon;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.pay.PayActivity;
import com.cyvalio.sdk.pay.common.utils.PayReporter;
import com.cyvalio.sdk.pay.common.views.BaseDialog;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A dialog whose activity, orderInfo, roleInfo, payType, callbackCode, loadingDialog and
 * confirmButton fields are inherited from BaseDialog. The two-argument constructor sets none of
 * orderInfo, roleInfo, payType or coupon, and doInBackground reads all of them.
 */
public class WeixinPay extends BaseDialog implements View.OnClickListener {
    /**
     * Copied from the order amount in doInBackground, and reported as PayResult.amount by
     * payCallback and handler.
     */
    public double amount = 0.0D;
    /**
     * Static, so one value is shared by all instances. It is overwritten whenever an order reply
     * has code 0, even if no prepay id comes back.
     */
    public static String tradeNo = "";
    public LayoutInflater inflater = null;
    private boolean enabled = true;
    /**
     * Static; assigned in initPay and passed to the channel's init call.
     */
    public static String appId = "";
    /**
     * Passed unchanged to ApiClient.createOrder as its third argument.
     */
    private Coupon coupon;
    /**
     * Null until doInBackground builds it. Every PayResultThread started here receives it.
     */
    private PayInfo payParams;
    private PayReporter orderReporter;
    /**
     * Each branch builds an ApiPayload from tradeNo, the pay way and the result message, then
     * starts a PayResultThread. The message alone decides the outcome: "success" in any case
     * gives status "0" and a success callback, and anything else gives "-1" and an error toast.
     */
    public PageCallback payCallback = new PageCallback() {
        @Override
        public void onResult(CallbackResult result) {
            PayResultThread pollThread;
            if (result != null) {
                // The code "0" branch and the other branch run identical steps, so a non-"0" code
                // with a "success" message still counts as paid.
                if (!StringUtils.isEmpty(result.getCode()) && result.getCode().equals("0")) {
                    ApiPayload apiPayload = new ApiPayload();

                    try {
                        // A null message counts as a failure, like any text but "success".
                        apiPayload.setTradeNo(WeixinPay.tradeNo);
                        apiPayload.setPayWay(WeixinPay.this.payType.getPayWay());
                        apiPayload.setResult(result.getMessage());
                        if ("success".equalsIgnoreCase(result.getMessage())) {
                            PayResult payResult;
                            apiPayload.setStatus("0");
                            payResult = new PayResult();
                            payResult.code = 0;
                            payResult.amount = WeixinPay.this.amount;
                            payResult.message = WeixinPay.this.activity.getResources().getString(ResUtil.getStringId(WeixinPay.this.activity, "mqaw_pay_success_des"));
                            WeixinPay.this.activity.callback(payResult);
                        } else {
                            apiPayload.setStatus("-1");
                            WeixinPay.this.showError(WeixinPay.this.activity.getResources().getString(ResUtil.getStringId(WeixinPay.this.activity, "mqaw_pay_fail")));
                        }
                    } catch (Exception e) {
                    }

                    // Runs after the try even if it failed, so a payload is always sent for any
                    // non-null result.
                    pollThread = new PayResultThread(WeixinPay.this.activity, WeixinPay.this.payParams, apiPayload);
                    pollThread.start();
                } else {
                    ApiPayload apiPayload = new ApiPayload();
                    try {
                        apiPayload.setTradeNo(WeixinPay.tradeNo);
                        apiPayload.setPayWay(WeixinPay.this.payType.getPayWay());
                        apiPayload.setResult(result.getMessage());
                        if ("success".equalsIgnoreCase(result.getMessage())) {
                            PayResult payResult;
                            apiPayload.setStatus("0");
                            payResult = new PayResult();
                            payResult.code = 0;
                            payResult.amount = WeixinPay.this.amount;
                            payResult.message = WeixinPay.this.activity.getResources().getString(ResUtil.getStringId(WeixinPay.this.activity, "mqaw_pay_success_des"));
                            WeixinPay.this.activity.callback(payResult);
                        } else {
                            apiPayload.setStatus("-1");
                            WeixinPay.this.showError(WeixinPay.this.activity.getResources().getString(ResUtil.getStringId(WeixinPay.this.activity, "mqaw_pay_fail")));
                        }
                    } catch (Exception e) {
                    }

                    pollThread = new PayResultThread(WeixinPay.this.activity, WeixinPay.this.payParams, apiPayload);
                    pollThread.start();
                }
            } else {
                // With no result at all, the localized failure text becomes both the payload
                // result and the shown error, with status "-1".
                String message = StringResolver.getString(WeixinPay.this.activity, ResUtil.getStringId(WeixinPay.this.activity, "mqaw_pay_fail"));
                ApiPayload apiPayload = new ApiPayload();
                try {
                    apiPayload.setTradeNo(WeixinPay.tradeNo);
                    apiPayload.setPayWay(WeixinPay.this.payType.getPayWay());
                    apiPayload.setResult(message);
                    apiPayload.setStatus("-1");
                    WeixinPay.this.showError(message);
                } catch (Exception e) {
                }

                pollThread = new PayResultThread(WeixinPay.this.activity, WeixinPay.this.payParams, apiPayload);
                pollThread.start();
            }
        }
    };
    /**
     * Uses the no-argument Handler constructor, which binds to the looper of the thread that
     * creates this dialog. msg.obj must be non-null, or the first toString call throws before any
     * payload is built.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.log(msg.obj.toString());

            ApiPayload apiPayload = new ApiPayload();
            apiPayload.setTradeNo(tradeNo);
            apiPayload.setPayWay(WeixinPay.this.payType.getPayWay());
            apiPayload.setResult(msg.obj.toString());
            // Same rule as payCallback: only the case-insensitive text "success" marks the payment
            // as paid.
            if (msg.obj.toString().equalsIgnoreCase("success")) {
                apiPayload.setStatus("0");
                PayResult result = new PayResult();
                result.code = 0;
                result.amount = WeixinPay.this.amount;
                result.message = WeixinPay.this.activity.getResources().getString(ResUtil.getStringId(WeixinPay.this.activity, "mqaw_pay_success_des"));
                WeixinPay.this.activity.callback(result);
            } else {
                apiPayload.setStatus("-1");
                WeixinPay.this.showError(WeixinPay.this.activity.getResources().getString(ResUtil.getStringId(WeixinPay.this.activity, "mqaw_pay_fail")));
            }

            // Started for both success and failure, so the server gets the status either way.
            PayResultThread pollThread = new PayResultThread(
                    WeixinPay.this.activity,
                    WeixinPay.this.payParams,
                    apiPayload);
            pollThread.start();
        }
    };
    /**
     * Replaced by a new callback on every requestPrepay call, so it always holds the most recent
     * order request.
     */
    public AsyncCallback<OrderResponse> requestCallback = null;

    /**
     * Leaves all order, role and pay-type fields unset.
     */
    public WeixinPay(PayActivity activity, int type) {
        super(activity, type);
    }

    /**
     * Stores the order, role, pay type and coupon that doInBackground later reads to build the
     * order.
     */
    public WeixinPay(PayActivity activity, int type, Coupon coupon,
                     OrderInfo orderInfo, RoleInfo roleInfo, PayType payType) {
        super(activity, type);
        this.orderInfo = orderInfo;
        this.roleInfo = roleInfo;
        this.payType = payType;
        this.coupon = coupon;
    }

    @Override
    public void init() {
        this.bindClickListener();
        this.initPay();
    }

    @Override
    public void showError(String message) {
        PayChannelHelper.showToast(this.activity, message);
    }

    /**
     * Returns the MD5 fingerprints of the signing certificates of the given package.
     */
    public static String[] getSignatureMd5s(Context context, String packageName) {
        // Returns null when the context or its package manager is null, when the lookup throws
        // (for example, the package is not installed), or when there are no signatures. Otherwise
        // it returns one lowercase 32-character hex string per certificate, in the order the
        // package manager lists them.
        try {
            if (context != null && context.getPackageManager() != null) {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                Signature[] signatures = packageInfo.signatures;
                if ((signatures != null) && (signatures.length > 0)) {
                    String[] md5s = new String[signatures.length];
                    int numSignatures = signatures.length;
                    // i and n always advance together, so each digest lands at the same index as
                    // its signature.
                    for (int i = 0, n = 0; i < numSignatures; i++, n++) {
                        Signature sign = signatures[i];
                        // A fresh digest per signature keeps one certificate's bytes from mixing
                        // into the next one's hash.
                        MessageDigest md5 = MessageDigest.getInstance("MD5");
                        md5.update(sign.toByteArray());
                        md5s[n] = toHexString(md5.digest());
                    }
                    return md5s;
                }
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Turns each byte into two lowercase hex digits, high nibble first. A null or empty array
     * gives "".
     */
    private static String toHexString(byte[] bytes) {
        String[] HEX = {"0", "1", "2", "3", "4", "5",
                "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};
        StringBuffer sb = new StringBuffer();
        int i = 0;
        if ((bytes != null) && (bytes.length > 0)) {
            int j = bytes.length;
            // The loop condition tests i while bytes are read with n. Both start at 0 and rise by
            // one per pass, so every byte is read once.
            for (int n = 0; i < j; n++) {
                // The byte widens to a signed int, but the masks below keep only its low eight
                // bits. For the byte -85 (0xAB), k & 0xF0 is 0xA0, which shifts to 10 and gives
                // "a". k & 0xF is 11, which gives "b", so the output is "ab".
                int k = bytes[n];
                sb.append(HEX[((k & 0xF0) >> 4)]);
                sb.append(HEX[((k & 0xF) >> 0)]);
                i++;
            }
        }
        return sb.toString();
    }

    /**
     * Only the confirm button is wired; onClick filters on its id.
     */
    public void bindClickListener() {
        this.confirmButton.setOnClickListener(this);
    }

    /**
     * Steps run in order: prepare the helper with callbackCode, show the loading dialog that
     * requestPrepay later dismisses, set appId, initialise channel 23, then request the order.
     */
    public void initPay() {
        PayChannelHelper.saveChannel(this.activity, callbackCode);
        this.loadingDialog = DialogHelper.showLoading(this.activity);
        appId = AppConfig.wxAppId;

        PayCallback paymentCallback = new PayCallback() {
            @Override
            public void onSuccess(PayCallbackData payCallbackData) {
            }

            @Override
            public void onCancel(String msg) {
            }

            @Override
            public void onFailure(PayCallbackData failData) {
            }
        };
        // Channel 23 is initialised with callbacks that do nothing. Real outcomes arrive through
        // the separate callback passed to pay in requestPrepay.
        ChannelRegistry.getInstance().getChannel(23).init(this.activity, WeixinPay.appId, paymentCallback);

        this.requestPrepay();
    }

    /**
     * Creates the async order request and starts it. The loading dialog is expected to be showing
     * already, since every onResult path dismisses it.
     */
    public void requestPrepay() {
        try {
            this.requestCallback = new AsyncCallback<OrderResponse>() {
                @Override
                public void onResult(final OrderResponse detail) {
                    // Default message, used when the reply has code 0 but an empty prepay id.
                    String errorMessage = WeixinPay.this.activity.getResources()
                            .getString(ResUtil.getStringId(WeixinPay.this.activity, "mqaw_pay_paylist_fail"));
                    if (detail != null) {
                        if (detail.code == 0) {
                            // Stored before the prepay check, so a failed reply with code 0 still
                            // changes the shared tradeNo.
                            WeixinPay.tradeNo = detail.orderId;
                            if (!StringUtils.isEmpty(detail.prepayId)) {
                                // Dismissed only on this path before paying. Every other path
                                // reaches the dismiss call near the end of onResult.
                                DialogHelper.dismiss(WeixinPay.this.loadingDialog);
                                // A JSONException here is only printed, so the pay call can
                                // receive JSON with missing keys.
                                JSONObject payJson = new JSONObject();
                                try {
                                    // WeChat pay request parameters
                                    payJson.put("appId", detail.appId);
                                    payJson.put("partnerId", detail.partnerId);
                                    payJson.put("prepayId", detail.prepayId);
                                    payJson.put("nonceStr", detail.nonceStr);
                                    payJson.put("timeStamp", detail.timeStamp);
                                    payJson.put("packageValue", detail.packageValue);
                                    payJson.put("sign", detail.sign);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                final String payData = payJson.toString();
                                final PayChannel payChannel = ChannelRegistry.getInstance().getChannel(23);
                                // When the channel reports itself unavailable, the activity's
                                // failure callback fires instead of pay. The report and finish
                                // below still run.
                                if (!payChannel.available) {
                                    WeixinPay.this.activity.callbackFaild();
                                } else {
                                    PayCallback paymentCallback = new PayCallback() {
                                        @Override
                                        public void onSuccess(PayCallbackData data) {
                                            // Takes the amount from orderInfo directly, not from
                                            // the amount field that payCallback and handler use.
                                            PayResult result = new PayResult();
                                            result.code = 0;
                                            result.amount = WeixinPay.this.orderInfo.getAmount();
                                            result.message = WeixinPay.this.activity.getResources().
                                                    getString(ResUtil.getStringId(WeixinPay.this.activity, "mqaw_pay_success_des"));
                                            WeixinPay.this.activity.callback(result);
                                            report("0", data.getResultData());
                                        }

                                        /**
                                         * Reports the order's result (PayResultThread). This path sets the
                                         * message field of the payload, while payCallback and handler set
                                         * the result field.
                                         */
                                        private void report(String status, String message) {
                                            ApiPayload apiPayload = new ApiPayload();
                                            apiPayload.setTradeNo(detail.orderId);
                                            apiPayload.setPayWay(WeixinPay.this.payType.getPayWay());
                                            apiPayload.setMessage(message);
                                            apiPayload.setStatus(status);

                                            PayResultThread pollThread = new PayResultThread(
                                                    WeixinPay.this.activity, WeixinPay.this.payParams, apiPayload);
                                            pollThread.start();
                                        }

                                        @Override
                                        public void onCancel(String msg) {
                                            report("-1", msg);
                                            WeixinPay.this.showError(WeixinPay.this.activity.getResources().
                                                    getString(ResUtil.getStringId(WeixinPay.this.activity, "mqaw_pay_cancel")));
                                            WeixinPay.this.activity.callbackFaild();
                                        }

                                        @Override
                                        public void onFailure(PayCallbackData failData) {
                                            report("-1", failData.getErrorMessage());

                                            // The failure payload is sent before the error is
                                            // shown.
                                            WeixinPay.this.showError(WeixinPay.this.activity.getResources().
                                                    getString(ResUtil.getStringId(WeixinPay.this.activity, "mqaw_pay_fail")));
                                            WeixinPay.this.activity.callbackFaild();
                                        }
                                    };
                                    payChannel.pay(WeixinPay.this.activity, detail.orderId, payData, paymentCallback);
                                }

                                // Logged whether or not the channel was available, once the reply
                                // has carried a prepay id.
                                PayReporter.PayLogData payLogData = new PayReporter.PayLogData();
                                payLogData.tradeNo = detail.orderId;
                                // payParams was built in doInBackground, so it is non-null by the
                                // time this runs.
                                payLogData.orderId = WeixinPay.this.payParams.getOrderId();
                                payLogData.callbackCode = WeixinPay.this.callbackCode;
                                payLogData.userId = SessionStore.getUserId(WeixinPay.this.activity);
                                payLogData.serverId = WeixinPay.this.roleInfo.getServerID();
                                payLogData.roleId = WeixinPay.this.roleInfo.getGameRoleID();
                                payLogData.goodsId = WeixinPay.this.orderInfo.getGoodsID();
                                payLogData.goodsName = WeixinPay.this.orderInfo.getGoodsName();
                                payLogData.count = ("" + WeixinPay.this.orderInfo.getCount());
                                payLogData.cpOrderId = WeixinPay.this.orderInfo.getCpOrderID();

                                WeixinPay.this.orderReporter = new PayReporter(WeixinPay.this.activity);
                                WeixinPay.this.orderReporter.report(payLogData);
                                // Finishing the activity ends the flow. The return skips the
                                // dismiss and error display meant for failed replies.
                                if (WeixinPay.this.activity != null) {
                                    WeixinPay.this.activity.finish();
                                }
                                return;
                            }
                        } else {
                            // A non-zero code shows the server's message when it has one;
                            // otherwise the default text stays.
                            if ((detail.message != null) && (!"".equals(detail.message))) {
                                errorMessage = detail.message;
                            }
                        }
                    } else {
                        // A null reply is shown as a network error.
                        errorMessage = StringResolver.getString(WeixinPay.this.activity, ResUtil.getStringId(WeixinPay.this.activity, "mqaw_netwrok_error"));
                    }

                    // Reached on every path that did not hand off to the pay channel.
                    DialogHelper.dismiss(WeixinPay.this.loadingDialog);
                    WeixinPay.this.showError(errorMessage);
                }

                @Override
                public Activity getActivity() {
                    return WeixinPay.this.activity;
                }

                @Override
                public void onPreExecute() {
                }

                @Override
                public OrderResponse doInBackground() {
                    WeixinPay.this.payParams = new PayInfo();
                    WeixinPay.this.payParams.setTransId(WeixinPay.this.orderInfo.getCallBackInfo());
                    WeixinPay.this.payParams.setTransType(WeixinPay.this.callbackCode);
                    WeixinPay.this.payParams.setProductId(WeixinPay.this.orderInfo.getGoodsID());
                    WeixinPay.this.payParams.setProductName(WeixinPay.this.orderInfo.getGoodsName());
                    WeixinPay.this.payParams.setPayCode(WeixinPay.this.orderInfo.getCpOrderID());
                    WeixinPay.this.payParams.setSupportQuota(WeixinPay.this.orderInfo.getCount());
                    WeixinPay.this.payParams.setMoney(WeixinPay.this.payType.getMoney());
                    WeixinPay.this.payParams.setFee(WeixinPay.this.orderInfo.getAmount());
                    WeixinPay.this.amount = WeixinPay.this.orderInfo.getAmount();

                    // Carries the role's server and level data with the fixed type "order".
                    OrderRequest orderRequest = new OrderRequest(
                            WeixinPay.this.roleInfo.getServerID(),
                            WeixinPay.this.roleInfo.getServerName(),
                            WeixinPay.this.roleInfo.getGameRoleName(),
                            WeixinPay.this.roleInfo.getGameRoleID(),
                            WeixinPay.this.roleInfo.getGameRoleLevel(),
                            WeixinPay.this.roleInfo.getVipLevel(), "order");
                    ApiClient apiClient = ApiClient.getInstance(WeixinPay.this.activity);
                    // Whatever this returns, including null, is passed to onResult as detail.
                    return apiClient.createOrder(WeixinPay.this.payParams, orderRequest, WeixinPay.this.coupon);
                }
            };

            // Only exceptions thrown while creating or starting the request reach the catch below.
            // Reply failures are handled in onResult.
            this.requestCallback.execute();
        } catch (Exception e) {
            e.printStackTrace();
            // The loading dialog shown by the caller is not dismissed on this path.
            PayChannelHelper.showToast(this.activity,
                    this.activity.getResources().
                            getString(ResUtil.getStringId(this.activity, "mqaw_pay_fail")));
        }
    }

    @Override
    public void onClick(View v) {
        // Repeats initPay's prepare, loading and request steps but not the channel init, so each
        // click creates a new order on the channel set up earlier.
        if (v.getId() == ResUtil.getId(this.activity, "mqaw_paydetail_confirm")) {
            PayChannelHelper.saveChannel(this.activity, this.callbackCode);
            this.loadingDialog = DialogHelper.showLoading(this.activity);
            this.requestPrepay();
        }
    }
}
