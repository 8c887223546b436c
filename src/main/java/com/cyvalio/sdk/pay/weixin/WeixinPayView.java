/*
 * Runs a payment flow in a dialog. A click on the confirm button, or a call to initPayment, shows
 * a loading dialog and runs queryOrder, which builds a PayInfo from the order and role data and
 * asks ApiClient to create the order. On a good response it hands the returned transaction id and
 * app id to the payment channel registered under id 23. Every result path (that channel's
 * callbacks, payResultCallback and resultHandler) passes an ApiPayload with status "0" or "-1" to
 * a started PayResultThread, and on success also sends a PayResult with code 0 to the activity.
 * The static orderId and the instance fields amount and payParams are written during order
 * creation and read by those result paths, so they only describe an order after queryOrder has
 * returned a good response.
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
import com.cyvalio.sdk.core.dialog.DialogHelper;
import com.cyvalio.sdk.core.info.OrderRequest;
import com.cyvalio.sdk.core.info.SessionStore;
import com.cyvalio.sdk.core.log.Logger;
import com.cyvalio.sdk.core.model.PayCallbackData;
import com.cyvalio.sdk.core.callback.PageCallback;
import com.cyvalio.sdk.core.payment.ApiPayload;
import com.cyvalio.sdk.core.payment.PayInfo;
import com.cyvalio.sdk.core.payment.PayResult;
import com.cyvalio.sdk.core.payment.PayType;
import com.cyvalio.sdk.core.poll.PayResultThread;
import com.cyvalio.sdk.core.poll.PayChannelHelper;
import com.cyvalio.sdk.core.util.StringResolver;
import com.cyvalio.sdk.core.model.OrderResponse;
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
 * 微信支付页面
 */
public class WeixinPayView extends BaseDialog implements View.OnClickListener {
    /**
     * Copied from orderInfo.getAmount() in queryOrder's doInBackground; payResultCallback and
     * resultHandler report it as the paid amount, so it stays 0 until an order has been built.
     */
    public double amount = 0;
    /**
     * Static, so every instance shares it: it is set to response.transId only when order creation
     * returns code 0, and payResultCallback and resultHandler read it as the order id of their
     * payloads, so it holds the last such order's id, or "" before any.
     */
    public static String orderId = "";
    /**
     * Built anew on each queryOrder call and passed to every PayResultThread, so it carries the
     * data of the most recent order request.
     */
    private PayInfo payParams;
    /**
     * Set only by the longer constructor; after the shorter one it stays null and is passed to
     * createOrder as null.
     */
    private Coupon coupon;
    private PayReporter orderRecord;
    /**
     * Static copy of AppConfig.wxAppId, refreshed each time initPayment runs.
     */
    public static String wxAppId = "";
    public LayoutInflater inflater = null;
    private boolean enabled = true;

    public WeixinPayView(PayActivity activity, int type) {
        super(activity, type);
    }

    /**
     * The only constructor that sets orderInfo, roleInfo, payType and coupon. queryOrder
     * dereferences all four, so the shorter constructor needs them assigned elsewhere first.
     */
    public WeixinPayView(PayActivity activity, int type,
                         Coupon coupon, OrderInfo info, RoleInfo roleInfo, PayType payType) {
        super(activity, type);
        this.orderInfo = info;
        this.roleInfo = roleInfo;
        this.payType = payType;
        this.coupon = coupon;
    }

    @Override
    public void init() {
        // Wires payButton to onClick, which is the path that starts an order from the dialog.
        bindClickListener();
    }

    @Override
    public void showMessage(String message) {
        // All user-facing text from this view, success or failure, is shown as a toast through
        // this method.
        PayChannelHelper.showToast(this.activity, message);
    }

    /**
     * Encodes each byte as two lowercase hex digits, high nibble first; for the byte -89, -89 &
     * 240 is 160, shifted right by 4 gives index 10, "a", and -89 & 15 gives 7, so "a7" is
     * appended. Masking after the byte widens to int keeps both indexes in 0..15 even for negative
     * bytes. Null or empty input gives an empty string.
     */
    private static String toHex(byte[] data) {
        String[] chars = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};
        StringBuffer sb = new StringBuffer();
        if (data != null && data.length > 0) {
            int len = data.length;

            for(int i = 0; i < len; ++i) {
                byte b = data[i];
                sb.append(chars[(b & 240) >> 4]);
                sb.append(chars[b & 15]);
            }
        }

        return sb.toString();
    }

    /**
     * MD5 fingerprints of the signing certificates of the given package.
     */
    public static String[] getAppSignatures(Context context, String packageName) {
        // Returns null rather than an empty array when the context or its PackageManager is null,
        // when the package has no signatures, or when any step throws.
        try {
            if (context != null && context.getPackageManager() != null) {
                // GET_SIGNATURES fills packageInfo.signatures; an unknown package name makes
                // getPackageInfo throw, which the catch turns into null.
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                Signature[] signatures = packageInfo.signatures;
                if (signatures != null && signatures.length > 0) {
                    String[] arr = new String[signatures.length];
                    int i = 0;
                    int total = signatures.length;

                    for(int index = 0; index < total; ++index) {
                        Signature signature = signatures[index];
                        // A fresh MD5 digest per certificate, so each entry is a 16-byte hash
                        // rendered by toHex as 32 hex characters, in the same order as
                        // packageInfo.signatures.
                        MessageDigest md = MessageDigest.getInstance("MD5");
                        md.update(signature.toByteArray());
                        String result = toHex(md.digest());
                        arr[i++] = result;
                    }

                    return arr;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void bindClickListener() {
        this.payButton.setOnClickListener(this);
    }

    public void initPayment() {
        // Same steps as onClick plus the channel init; the loading dialog kept in this.dialog is
        // dismissed by queryOrder's onResult.
        PayChannelHelper.saveChannel(this.activity, this.amountCount);
        this.dialog = DialogHelper.showLoading(this.activity);
        String appId = AppConfig.wxAppId;
        wxAppId = AppConfig.wxAppId;
        // Initialises the channel registered under id 23 with the configured app id and ignores
        // all of its callbacks; this runs before queryOrder, so the init precedes the pay call
        // that onResult makes on the same channel.
        ChannelRegistry.getInstance().getChannel(23).init(this.activity, appId, new PayCallback() {
            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onSuccess(PayCallbackData data) {
            }

            @Override
            public void onFailure(PayCallbackData data) {

            }
        });
        this.queryOrder();
    }

    /**
     * Replaced by a new instance on each queryOrder call, so it holds the most recently started
     * order task.
     */
    public AsyncCallback<OrderResponse> orderQueryCallback = null;

    public void queryOrder() {
        try {
            this.orderQueryCallback = new AsyncCallback<OrderResponse>() {
                public OrderResponse doInBackground() {
                    // setPayTypeId is called twice below, first with amountCount and then with
                    // payType.getId(), and the later value is the one kept.
                    payParams = new PayInfo();
                    payParams.setCallBackInfo(orderInfo.getCallBackInfo());
                    payParams.setPayTypeId(amountCount);
                    payParams.setGoodsId(orderInfo.getGoodsID());
                    payParams.setGoodsName(orderInfo.getGoodsName());
                    payParams.setCpOrderId(orderInfo.getCpOrderID());
                    payParams.setCount(orderInfo.getCount());
                    payParams.setPayTypeId(payType.getId());
                    payParams.setAmount(orderInfo.getAmount());
                    // Recorded here because payResultCallback and resultHandler report this field
                    // rather than reading orderInfo.
                    amount = orderInfo.getAmount();
                    OrderRequest orderRequest = new OrderRequest(roleInfo.getServerID(),
                            roleInfo.getServerName(), roleInfo.getGameRoleName(),
                            roleInfo.getGameRoleID(), roleInfo.getGameRoleLevel(),
                            roleInfo.getVipLevel(), "order");
                    // The coupon is passed as held, null included, and the returned OrderResponse
                    // is what onResult inspects.
                    return ApiClient
                            .getInstance(activity).createOrder(payParams,
                                    orderRequest, coupon);
                }

                public Activity getActivity() {
                    return activity;
                }

                public void onResult(OrderResponse response) {
                    // Default failure text; it also survives when the code is 0 but prepayInfo is
                    // empty, so that case is shown as a failure too.
                    String message = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_paylist_fail"));
                    if (response != null) {
                        // Only code 0 with a non-empty prepayInfo starts a payment; every other
                        // case falls through to the dismiss and toast at the end.
                        if (response.code == 0) {
                            orderId = response.transId;
                            if (!StringUtils.isEmpty(response.prepayInfo)) {
                                DialogHelper.dismiss(dialog);
                                // Only the response's appId goes to the channel as JSON, and
                                // transId is passed as the order argument; prepayInfo is checked
                                // for emptiness but not forwarded.
                                JSONObject jObject = new JSONObject();
                                try {
                                    jObject.put("appId", response.appId);
                                }catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String jsonParams = jObject.toString();
                                ChannelRegistry.getInstance().getChannel(23).pay(activity, response.transId, jsonParams, new PayCallback() {
                                    // A failure still starts a PayResultThread with status "-1"
                                    // and the channel's error message, then shows the generic
                                    // failure toast.
                                    public void onFailure(PayCallbackData data) {
                                        ApiPayload payload = new ApiPayload();
                                        payload.setOrderId(response.transId);
                                        payload.setPayCode(payType.getPayCode());
                                        payload.setMessage(data.getErrorMessage());
                                        payload.setStatus("-1");
                                        PayResultThread pollThread = new PayResultThread(activity, payParams, payload);
                                        pollThread.start();
                                        showMessage(activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_fail")));
                                    }

                                    @Override
                                    public void onMessage(String message) {

                                    }

                                    // On success the activity is called back first with the
                                    // order's amount, then a status "0" payload is sent through
                                    // PayResultThread.
                                    public void onSuccess(PayCallbackData data) {
                                        PayResult payResult = new PayResult();
                                        payResult.code = 0;
                                        payResult.amount = orderInfo.getAmount();
                                        payResult.message = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_success_des"));
                                        activity.callback(payResult);
                                        ApiPayload payload = new ApiPayload();
                                        payload.setOrderId(response.transId);
                                        payload.setPayCode(payType.getPayCode());
                                        payload.setMessage(data.getResultMessage());
                                        payload.setStatus("0");
                                        PayResultThread pollThread = new PayResultThread(activity, payParams, payload);
                                        pollThread.start();
                                    }
                                });
                                // The report is sent right after pay is invoked, without waiting
                                // for its callbacks; its amount is amountCount, not orderInfo's
                                // amount.
                                PayReporter.PayLogData params = new PayReporter.PayLogData();
                                params.orderId = response.transId;
                                params.orderNo = payParams.getOrderId();
                                params.amount = amountCount;
                                params.userId = SessionStore.getUserId(activity);
                                params.serverId = roleInfo.getServerID();
                                params.roleId = roleInfo.getGameRoleID();
                                params.goodsId = orderInfo.getGoodsID();
                                params.goodsName = orderInfo.getGoodsName();
                                params.count = orderInfo.getCount() + "";
                                params.cpOrderId = orderInfo.getCpOrderID();

                                orderRecord = new PayReporter(activity);
                                orderRecord.report(params);
                                // The activity is finished and the method returns, so the
                                // dismiss-and-toast steps below run only when no payment was
                                // started.
                                if (activity != null) {
                                    activity.finish();
                                }
                                return;
                            }
                        } else {
                            // A null or empty server error message keeps the default failure text.
                            String errMsg = response.errorMessage;
                            if (errMsg != null && !"".equals(errMsg)) {
                                message = response.errorMessage;
                            }
                        }
                    } else {
                        // A null response is treated as a network error.
                        message = StringResolver.getString(activity, ResUtil.getStringId(activity, "mqaw_netwrok_error"));
                    }
                    DialogHelper.dismiss(dialog);
                    showMessage(message);
                }

                @Override
                public void onCancel() {

                }
            };
            // Any exception thrown while creating or starting the task is caught below and shown
            // as the generic failure toast.
            this.orderQueryCallback.execute();
        } catch (Exception e) {
            e.printStackTrace();
            PayChannelHelper.showToast(this.activity, this.activity.getResources().getString(ResUtil.getStringId(this.activity, "mqaw_pay_fail")));
        }

    }

    /**
     * The branch for code "0" and the branch for any other code run identical steps, so the
     * outcome depends only on getResult(): "success" in any letter case gives status "0" plus a
     * PayResult with the stored amount, and anything else gives status "-1" and a failure toast.
     * Exceptions while filling the payload are swallowed, and the PayResultThread still starts
     * with whatever was set.
     */
    public PageCallback payResultCallback = new PageCallback() {

        @Override
        public void onResult(CallbackResult result) {
            PayResultThread pollThread;
            if (result != null) {
                if (!StringUtils.isEmpty(result.getCode()) && result.getCode().equals("0")) {

                    ApiPayload payload = new ApiPayload();
                    // A null getResult() counts as a failure, like any text but "success".
                    try {
                        payload.setOrderId(orderId);
                        payload.setPayCode(payType.getPayCode());
                        payload.setResult(result.getResult());
                        if ("success".equalsIgnoreCase(result.getResult())) {
                            payload.setStatus("0");
                            PayResult payResult = new PayResult();
                            payResult.code = 0;
                            payResult.amount = amount;
                            payResult.message = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_success_des"));
                            activity.callback(payResult);
                        } else {
                            payload.setStatus("-1");
                            showMessage(activity.getResources().getString(ResUtil.getStringId(activity,
                                    "mqaw_pay_fail")));
                        }
                    }catch(Exception e){

                    }
                    pollThread = new PayResultThread(activity, payParams, payload);
                    pollThread.start();
                } else {
                    ApiPayload payload = new ApiPayload();
                    try {
                        payload.setOrderId(orderId);
                        payload.setPayCode(payType.getPayCode());
                        payload.setResult(result.getResult());
                        if ("success".equalsIgnoreCase(result.getResult())) {
                            payload.setStatus("0");
                            PayResult payResult = new PayResult();
                            payResult.code = 0;
                            payResult.amount = amount;
                            payResult.message = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_success_des"));
                            activity.callback(payResult);
                        } else {
                            payload.setStatus("-1");
                            showMessage(activity.getResources().getString(ResUtil.getStringId(activity,
                                    "mqaw_pay_fail")));
                        }
                    }catch(Exception e){

                    }
                    pollThread = new PayResultThread(activity, payParams, payload);
                    pollThread.start();
                }
            } else {
                // With no result object, the failure text itself is stored as the payload result
                // and the status is always "-1".
                String message = StringResolver.getString(activity, ResUtil.getStringId(activity, "mqaw_pay_fail"));
                ApiPayload payload = new ApiPayload();
                try {
                    payload.setOrderId(orderId);
                    payload.setPayCode(payType.getPayCode());
                    payload.setResult(message);
                    payload.setStatus("-1");
                    showMessage(message);
                }catch(Exception e){
                    ;
                }
                pollThread = new PayResultThread(activity, payParams, payload);
                pollThread.start();
            }
        }
    };

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs this view.
     */
    private Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
            // msg.obj must be non-null, since it is converted with toString() here and again below
            // without a null check.
            Logger.log(msg.obj.toString());
            ApiPayload payload = new ApiPayload();
            payload.setOrderId(orderId);
            payload.setPayCode(payType.getPayCode());
            String rs = msg.obj.toString();
            payload.setResult(rs);
            // Only "success", ignoring case, counts as paid; the result string is stored in the
            // payload either way.
            if (rs.equalsIgnoreCase("success")) {
                payload.setStatus("0");
                PayResult payResult = new PayResult();
                payResult.code = 0;
                payResult.amount = amount;
                payResult.message = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_success_des"));
                activity.callback(payResult);
            } else {
                payload.setStatus("-1");
                showMessage(activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_fail")));
            }
            PayResultThread pollThread = new PayResultThread(activity, payParams, payload);
            pollThread.start();
        }

    };

    @Override
    public void onClick(View v) {
        // Only the confirm button starts an order; unlike initPayment, this path does not
        // initialise the payment channel again before queryOrder.
        if (v.getId() == ResUtil.getId(activity, "mqaw_paydetail_confirm")) {
            PayChannelHelper.saveChannel(this.activity, this.amountCount);
            this.dialog = DialogHelper.showLoading(activity);
            queryOrder();
        }
    }
}
