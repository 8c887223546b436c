/*
 * Drives one payment from a confirm click or a startPay call: it saves the channel, shows a
 * loading dialog, then builds a PayInfo and OrderRequest from the order, role and pay type and
 * asks ApiClient to create the order. When the response has code 0 and a pay URL, it opens a web
 * view with pageCallback, reports the order through PayReporter and finishes the hosting activity.
 * Otherwise it dismisses the loading dialog and toasts an error. Results from the web page
 * (pageCallback) or from a Message (resultHandler) become an ApiPayload with status "0" or "-1",
 * notify the activity on success, and start a PayResultThread. lastTransId is static, so all
 * instances share it: it is set when an order is created and read by both result paths.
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

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.callback.PageCallback;
import com.cyvalio.sdk.core.dialog.DialogHelper;
import com.cyvalio.sdk.core.info.OrderRequest;
import com.cyvalio.sdk.core.info.SessionStore;
import com.cyvalio.sdk.core.log.Logger;
import com.cyvalio.sdk.core.payment.ApiPayload;
import com.cyvalio.sdk.core.payment.PayInfo;
import com.cyvalio.sdk.core.payment.PayResult;
import com.cyvalio.sdk.core.payment.PayType;
import com.cyvalio.sdk.core.poll.PayResultThread;
import com.cyvalio.sdk.core.poll.PayChannelHelper;
import com.cyvalio.sdk.core.result.CallbackResult;
import com.cyvalio.sdk.core.service.Coupon;
import com.cyvalio.sdk.core.util.StringResolver;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.pay.PayActivity;
import com.cyvalio.sdk.pay.WebViewActivity;
import com.cyvalio.sdk.pay.common.utils.PayReporter;
import com.cyvalio.sdk.pay.common.views.BaseDialog;

import java.security.MessageDigest;

public class PayDetailView extends BaseDialog implements View.OnClickListener {
    /**
     * Holds the transId of the last response with code 0 and is the only transaction id the result
     * paths put in their payloads.
     */
    public static String lastTransId = "";
    /**
     * Set from the order amount while the order is built, and sent as PayResult.money on success.
     */
    public double amount = 0.0D;
    public LayoutInflater inflater = null;
    private PayInfo payInfo;
    private boolean initialized = true;
    private PayReporter recorder;
    /**
     * Receives the outcome from the web view opened in requestPayList. Both branches for a
     * non-null result do the same work whatever the code: a result of "success" in any case gives
     * status "0" and a success PayResult to the activity, and anything else gives "-1" and a
     * failure toast. A null result gives "-1", with the localized failure text as the result.
     */
    public PageCallback pageCallback = new PageCallback() {

        @Override
        public void onResult(CallbackResult result) {
            if (result != null) {
                if (!StringUtils.isEmpty(result.getCode()) && result.getCode().equals("0")) {
                    ApiPayload payload = new ApiPayload();


                    // An exception here, such as from a null result string, is swallowed, so the
                    // thread below still starts with whatever payload fields were already set.
                    try {
                        payload.setTransId(lastTransId);
                        payload.setPayTypeId(payType.getId());
                        payload.setResult(result.getResult());
                        if (result.getResult().equalsIgnoreCase("success")) {
                            payload.setStatus("0");


                            PayResult payResult = new PayResult();
                            payResult.code = 0;
                            payResult.money = amount;
                            payResult.message = activity
                                    .getResources()
                                    .getString(
                                            ResUtil.getStringId(activity,
                                                    "mqaw_pay_success_des"));
                            activity.callback(payResult);
                        } else {
                            payload.setStatus("-1");
                            showMessage(activity.getResources().getString(
                                    ResUtil.getStringId(activity,
                                            "mqaw_pay_fail")));
                        }
                    } catch (Exception e) {
                    }
                    // Starts on success and on failure alike, carrying this payload and the
                    // PayInfo built for the order.
                    new PayResultThread(PayDetailView.this.activity,
                            payInfo, payload).start();
                } else {
                    ApiPayload payload = new ApiPayload();
                    try {
                        payload.setTransId(lastTransId);
                        payload.setPayTypeId(payType.getId());
                        payload.setResult(result.getResult());
                        if (result.getResult().equalsIgnoreCase("success")) {
                            payload.setStatus("0");


                            PayResult payResult = new PayResult();
                            payResult.code = 0;
                            payResult.money = amount;
                            payResult.message = activity
                                    .getResources()
                                    .getString(
                                            ResUtil.getStringId(activity,
                                                    "mqaw_pay_success_des"));
                            activity.callback(payResult);
                        } else {
                            payload.setStatus("-1");
                            showMessage(activity.getResources().getString(
                                    ResUtil.getStringId(activity,
                                            "mqaw_pay_fail")));
                        }
                    } catch (Exception e) {
                    }
                    new PayResultThread(PayDetailView.this.activity,
                            payInfo, payload).start();
                }
            } else {
                // With no result object, the localized failure text is both the payload result and
                // the toast.
                String errorMsg = StringResolver.getString(activity,
                        ResUtil.getStringId(activity, "mqaw_pay_fail"));
                ApiPayload payload = new ApiPayload();
                try {
                    payload.setTransId(lastTransId);
                    payload.setPayTypeId(payType.getId());
                    payload.setResult(errorMsg);
                    payload.setStatus("-1");
                    showMessage(errorMsg);

                } catch (Exception e) {
                }
                new PayResultThread(PayDetailView.this.activity, payInfo,
                        payload).start();
            }

        }
    };
    /**
     * Uses the same success and failure mapping as pageCallback, but reads the result from
     * msg.obj's string form, so msg.obj must be non-null.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.log(msg.obj.toString());
            ApiPayload payload = new ApiPayload();
            payload.setTransId(lastTransId);
            payload.setPayTypeId(payType.getId());
            String resultStr = msg.obj.toString();
            payload.setResult(resultStr);
            if (resultStr.equalsIgnoreCase("success")) {
                payload.setStatus("0");


                PayResult payResult = new PayResult();
                payResult.code = 0;
                payResult.money = amount;
                payResult.message = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_success_des"));

                activity.callback(payResult);
            } else {
                payload.setStatus("-1");
                showMessage(activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_fail")));

            }
            new PayResultThread(activity, payInfo, payload).start();
        }
    };
    public AsyncCallback<com.cyvalio.sdk.core.model.OrderResponse> payListCallback = null;
    private Coupon coupon;

    /**
     * requestPayList reads orderInfo, roleInfo and payType, and this constructor sets none of
     * them.
     */
    public PayDetailView(PayActivity activity, int transType) {
        super(activity, transType);
    }

    /**
     * Keeps the data that the order request is built from; the coupon is passed on to createOrder.
     */
    public PayDetailView(PayActivity activity, int transType, Coupon coupon, OrderInfo orderInfo, RoleInfo roleInfo, PayType payType) {
        super(activity, transType);
        this.orderInfo = orderInfo;
        this.roleInfo = roleInfo;
        this.payType = payType;
        this.coupon = coupon;


    }


    /**
     * Gives lowercase hex, high nibble first, two characters per byte; for example, byte 0xA3
     * gives "a3". A null or empty array gives an empty string.
     */
    private static String toHex(byte[] buffer) {


        String[] hexDigits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
                "a", "b", "c", "d", "e", "f"};
        StringBuffer sb = new StringBuffer();


        if (buffer != null && buffer.length > 0)
            for (byte b1 : buffer) {

                // The byte is sign-extended to int, so masking before the shift keeps the index
                // within 0..15 for negative bytes too.
                sb.append(hexDigits[(0xF0 & b1) >> 4]);
                sb.append(hexDigits[0x0F & b1]);
            }

        return sb.toString();


    }


    // MD5 hex digests of the signing certificates of the given package
    public static String[] getSignatureHashes(Context context,
                                              String packageName) {

        try {
            if (context != null && context.getPackageManager() != null) {

                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(packageName,
                                PackageManager.GET_SIGNATURES);


                Signature[] signatures = packageInfo.signatures;

                if (signatures != null && signatures.length > 0) {
                    String[] signatureHashes = new String[signatures.length];

                    for (int i = 0; i < signatures.length; i++) {
                        Signature signature = signatures[i];

                        // A fresh digest for each signature makes each entry the 32-character MD5
                        // hex of one certificate, in the order the package manager lists them.
                        MessageDigest md5 = MessageDigest.getInstance("MD5");
                        md5.update(signature.toByteArray());
                        byte[] digest = md5.digest();
                        signatureHashes[i] = toHex(digest);
                    }
                    return signatureHashes;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null when the context or package manager is missing, when the package has no
        // signatures, or on any exception, including a package name that is not installed.
        return null;
    }

    @Override
    public void init() {
        // Only wires the confirm button; payment starts from onClick or startPay.
        bindListeners();
    }

    @Override
    public void showMessage(String message) {
        PayChannelHelper.showToast(activity, message);
    }

    public void bindListeners() {
        this.confirmView.setOnClickListener(this);
    }

    public void startPay() {
        // Takes the same steps as a confirm click; the loading dialog shown here is dismissed
        // later by the order callback.
        PayChannelHelper.saveChannel(activity, transType);
        loadingDialog = DialogHelper.showLoading(activity);
        requestPayList();

    }

    public void requestPayList() {
        try {
            // A new callback is built on each call and kept in payListCallback. doInBackground
            // assembles the order, and onResult turns the response into a hand-off or an error
            // toast.
            payListCallback = new AsyncCallback<com.cyvalio.sdk.core.model.OrderResponse>() {
                @Override
                public com.cyvalio.sdk.core.model.OrderResponse doInBackground() {
                    PayInfo payInfo = new PayInfo();
                    // Stored on the view before the request, so the result handlers and the report
                    // below use this same PayInfo.
                    PayDetailView.this.payInfo = payInfo;
                    payInfo.setTransId(PayDetailView.this.orderInfo.getCallBackInfo());
                    payInfo.setTransType(PayDetailView.this.transType);
                    payInfo.setProductId(PayDetailView.this.orderInfo.getGoodsID());
                    payInfo.setProductName(PayDetailView.this.orderInfo.getGoodsName());
                    payInfo.setPayCode(PayDetailView.this.orderInfo.getCpOrderID());
                    payInfo.setSupportQuota(PayDetailView.this.orderInfo.getCount());
                    // Money comes from the pay type, while fee and amount come from the order.
                    payInfo.setMoney(PayDetailView.this.payType.getMoney());
                    payInfo.setFee(PayDetailView.this.orderInfo.getAmount());


                    PayDetailView.this.amount = PayDetailView.this.orderInfo.getAmount();

                    OrderRequest orderRequest = new OrderRequest(PayDetailView.this.roleInfo.getServerID(), PayDetailView.this.roleInfo.getServerName(), PayDetailView.this.roleInfo.getGameRoleName(), PayDetailView.this.roleInfo.getGameRoleID(), PayDetailView.this.roleInfo.getGameRoleLevel(), PayDetailView.this.roleInfo.getVipLevel(), "order");


                    return ApiClient.getInstance(activity).createOrder(PayDetailView.this.payInfo, orderRequest, coupon);

                }

                @Override
                public void onResult(com.cyvalio.sdk.core.model.OrderResponse result) {


                    // Starts as the pay-list failure text. It is replaced by the server message on
                    // a nonzero code with a non-empty message, or by the network error text when
                    // there is no response.
                    String error = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_paylist_fail"));

                    if (result != null) {


                        if (result.code == 0) {

                            // Set before payUrl is checked, so a code 0 response with no URL still
                            // updates the shared id, even though it ends in the error toast.
                            lastTransId = result.transId;


                            if (!StringUtils.isEmpty(result.payUrl)) {


                                DialogHelper.dismiss(PayDetailView.this.loadingDialog);


                                // The web page's outcome comes back through pageCallback.
                                WebViewActivity.launch(activity, pageCallback, result.payUrl, null, result.payParams, PayDetailView.this.transType, result.transId);


                                PayReporter.PayLogData recordInfo = new PayReporter.PayLogData();
                                recordInfo.transId = result.transId;
                                // The report uses the pay type money held in PayInfo, not the
                                // order amount.
                                recordInfo.money = PayDetailView.this.payInfo.getMoney();
                                recordInfo.transType = PayDetailView.this.transType;
                                recordInfo.userId = SessionStore.getUserId(PayDetailView.this.activity);
                                recordInfo.serverId = PayDetailView.this.roleInfo.getServerID();
                                recordInfo.roleId = PayDetailView.this.roleInfo.getGameRoleID();
                                recordInfo.goodsId = PayDetailView.this.orderInfo.getGoodsID();
                                recordInfo.goodsName = PayDetailView.this.orderInfo.getGoodsName();
                                recordInfo.count = ("" + PayDetailView.this.orderInfo.getCount());
                                recordInfo.cpOrderId = PayDetailView.this.orderInfo.getCpOrderID();
                                PayDetailView.this.recorder = new PayReporter(PayDetailView.this.activity);
                                PayDetailView.this.recorder.report(recordInfo);
                                // The hosting activity is finished after the hand-off, and the
                                // return skips the error path below.
                                if (PayDetailView.this.activity != null) {
                                    PayDetailView.this.activity.finish();
                                }
                                return;
                            }
                        } else if (result.message != null && !"".equals(result.message)) {
                            error = result.message;
                        }

                    } else {
                        error = StringResolver.getString(activity, ResUtil.getStringId(activity, "mqaw_netwrok_error"));
                    }


                    // Reached on a null response, on a nonzero code, or on code 0 with no pay URL.
                    DialogHelper.dismiss(PayDetailView.this.loadingDialog);
                    PayDetailView.this.showMessage(error);
                }

                @Override
                public void onFinish() {
                }

                @Override
                public Activity getActivity() {
                    return activity;
                }
            };
            this.payListCallback.execute();
        } catch (Exception e) {
            // An exception while building or starting the callback ends in the generic payment
            // failure toast.
            e.printStackTrace();
            PayChannelHelper.showToast(activity, activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_fail")));
        }
    }

    @Override
    public void onClick(View v) {

        // Ids are looked up by resource name at runtime, so only a view with id
        // mqaw_paydetail_confirm starts a payment.
        if (v.getId() == ResUtil.getId(activity, "mqaw_paydetail_confirm")) {
            PayChannelHelper.saveChannel(activity, transType);
            loadingDialog = DialogHelper.showLoading(activity);
            requestPayList();
        }
    }
}
