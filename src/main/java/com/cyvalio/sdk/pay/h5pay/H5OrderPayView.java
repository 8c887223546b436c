/*
 * Creates a payment order on the server in a background task, opens the returned payment page in a
 * web view, and turns that page's result into an app callback plus a background result report.
 * openPayPage saves the channel, shows a loading dialog and runs OrderRequestTask. doInBackground
 * builds the PayInfo request that later reports reuse, and onResult parses the reply, stores
 * orderId, and either launches WebViewActivity with payCallback or shows a failure tip with a
 * numeric suffix. payCallback and the reporting methods each build an ApiPayload keyed by orderId
 * and the channel, then start a PayResultThread with it, so the order task must finish before a
 * report carries real order data.
 */
package com.cyvalio.sdk.pay.h5pay;

import android.app.Activity;
import android.view.View;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.callback.PageCallback;
import com.cyvalio.sdk.core.dialog.DialogHelper;
import com.cyvalio.sdk.core.info.AccountInfo;
import com.cyvalio.sdk.core.info.OrderRequest;
import com.cyvalio.sdk.core.json.JsonUtil;
import com.cyvalio.sdk.core.log.Logger;
import com.cyvalio.sdk.core.payment.ApiPayload;
import com.cyvalio.sdk.core.payment.PayResult;
import com.cyvalio.sdk.core.payment.PayInfo;
import com.cyvalio.sdk.core.payment.PayExtra;
import com.cyvalio.sdk.core.payment.PayResponse;
import com.cyvalio.sdk.core.payment.PayType;
import com.cyvalio.sdk.core.poll.PayResultThread;
import com.cyvalio.sdk.core.poll.PayChannelHelper;
import com.cyvalio.sdk.core.result.CallbackResult;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.pay.PayActivity;
import com.cyvalio.sdk.pay.WebViewActivity;
import com.cyvalio.sdk.pay.common.views.BaseDialog;

public class H5OrderPayView extends BaseDialog implements View.OnClickListener {

    /**
     * Assigned only in doInBackground, then passed to every PayResultThread so each report carries
     * the same order data that was sent to the server.
     */
    private PayInfo orderParams;

    /**
     * Set from the server reply in onResult and null until then; reports use it as the order id.
     */
    private String orderId;//订单id

    private OrderRequestTask orderTask;//订单请求任务

    private PayExtra payRecord;


    public H5OrderPayView(PayActivity activity, int requestCode) {
        super(activity, requestCode);
    }


    /**
     * Stores the order, role and pay type in inherited fields that the order task and callbacks
     * read; payRecord may be null, and doInBackground then creates one.
     */
    public H5OrderPayView(PayActivity activity, int requestCode, OrderInfo orderInfo,
                          RoleInfo roleInfo, PayType payType, PayExtra payRecord) {
        super(activity, requestCode);
        this.orderInfo = orderInfo;
        this.roleInfo = roleInfo;
        this.payType = payType;
        this.payRecord = payRecord;
    }

    /**
     * 支付结果回调
     */
    public PageCallback payCallback = new PageCallback() {
        @Override
        public void onResult(CallbackResult result) {

            // The payload is created before the try block so the report below still goes out if
            // filling it throws partway.
            ApiPayload apiPayload = new ApiPayload();
            try {
                apiPayload.setOrderId(orderId);
                apiPayload.setChannel(payType.getChannel());
                apiPayload.setMessage(result.getMessage());
                // 回调方法
                apiPayload.setTransId(result.getData());
                String status = result.getResult();
                // A result of "0" counts as success: status "0", and a PayResult with code 0, the
                // pay type's quota as data and a resource message. Any other value, null included,
                // gives status "-1" and the failure callback.
                if ("0".equalsIgnoreCase(status)) {
                    apiPayload.setStatus("0");
                    PayResult callbackInfo = new PayResult();
                    callbackInfo.code = 0;
                    callbackInfo.data = payType.getQuota();
                    callbackInfo.message = activity
                            .getResources()
                            .getString(ResUtil.getStringId(activity, "mqaw_pay_success_des"));
                    activity.callback(callbackInfo);
                } else {
                    apiPayload.setStatus("-1");
                    activity.callbackFaild();
                }

            } catch (Exception e) {
            }

            // Runs after the try block, so the server is told of the outcome whichever branch was
            // taken.
            new PayResultThread(activity, orderParams, apiPayload).start();
        }
    };

    /**
     * 上报结果回调
     */
    public void reportPayResult(int code, String orderId, String payCode, boolean showDialog) {
        // The orderId parameter becomes the transaction id, while this.orderId from the order
        // reply stays the order id; no status or message is set.
        ApiPayload apiPayload = new ApiPayload();
        apiPayload.setOrderId(this.orderId);
        apiPayload.setChannel(payType.getChannel());
        apiPayload.setTransId(orderId);
        new PayResultThread(activity, orderParams, apiPayload).start();
    }


    /**
     * 通知统一回调
     *
     * @param code       应答码
     * @param orderId    交易号
     * @param payCode    结果信息
     * @param showDialog 是否显示失败对话框
     */
    private void notifyResult(int code, String orderId, String payCode, boolean showDialog) {
        // The status is the code as text, so code 3 gives status "3" and a tip of the fail text, a
        // space, and the transaction id.
        ApiPayload apiPayload = new ApiPayload();
        apiPayload.setOrderId(this.orderId);
        apiPayload.setChannel(payType.getChannel());
        apiPayload.setTransId(orderId);
        // 回调方法
        apiPayload.setStatus(code + "");
        apiPayload.setTransId(orderId);
        if (code == 0) {
            apiPayload.setStatus("0");
            if (payCode != null) {
                apiPayload.setMessage(payCode);
            }
            activity.callbackSuccess();
        } else {
            apiPayload.setStatus(code + "");
            String errorinfo = activity.getResources().getString(
                    ResUtil.getStringId(activity, "mqaw_pay_fail"));
            StringBuilder builder = new StringBuilder();
            builder.append(errorinfo);
            builder.append(" ");
            builder.append(orderId);
            String errordes = builder.toString();
            // A dialog is shown only when showDialog is true and the activity is still running;
            // otherwise the failure callback is used.
            if (activity != null && !activity.isFinishing() && showDialog) {
                activity.showFailDialogTip(errordes);
            } else {

                activity.callbackFaild();
            }
        }

        new PayResultThread(activity, orderParams, apiPayload).start();
    }

    @Override
    public void init() {
        // 初始化数据
        bindListeners();
    }

    /**
     * 绑定监听器
     */
    public void bindListeners() {
        payButton.setOnClickListener(this);
    }

    // 调起支付页面
    public void openPayPage() {
        // Records the channel before the order request, so it is saved even if the request fails.
        PayChannelHelper.saveChannel(activity, requestCode);

        // Every path in onResult dismisses this dialog.
        loadingDialog = DialogHelper.showLoading(activity);
        orderTask = new OrderRequestTask();
        orderTask.execute();

    }


    @Override
    public void onClick(View v) {
    }


    public class OrderRequestTask extends AsyncCallback<String> {


        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public String doInBackground() {
            // Each run replaces orderParams with a new object, so a repeated request keeps no
            // fields from an earlier one.
            if (orderParams != null) {
                orderParams = null;
            }
            orderParams = new PayInfo();
            orderParams.setTransId(orderInfo.getCallBackInfo());
            orderParams.setPayType(payType.getChannel());
            orderParams.setProductId(orderInfo.getGoodsID());
            orderParams.setProductName(orderInfo.getGoodsName());
            orderParams.setCpOrderId(orderInfo.getCpOrderID());

            // Quota comes from the order count, money from the pay type, and fee from the order
            // amount.
            orderParams.setSupportQuota(orderInfo.getCount());
            orderParams.setMoney(payType.getMoney());
            orderParams.setFee(orderInfo.getAmount());
            //其他部分参数
            OrderRequest role = new OrderRequest(H5OrderPayView.this.roleInfo.getServerID(),
                    H5OrderPayView.this.roleInfo.getServerName(),
                    H5OrderPayView.this.roleInfo.getGameRoleName(),
                    H5OrderPayView.this.roleInfo.getGameRoleID(),
                    H5OrderPayView.this.roleInfo.getGameRoleLevel(),
                    H5OrderPayView.this.roleInfo.getVipLevel(), "order");
            Logger.log("\u83b7\u53d6\u8ba2\u5355\u53f7");

            // A missing record is created here; its product id is overwritten with the goods ID on
            // every run.
            if (payRecord == null) {
                payRecord = new PayExtra();
            }
            payRecord.setProductId(orderInfo.getGoodsID());

            return ApiClient.getInstance(activity)
                    .createOrder(orderParams, role, payRecord, null);
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onResult(String result) {
            // Failure suffixes: (10003) when the reply succeeded but had no page URL, (10001) when
            // the page was not launched and the reply had a non-empty message, and (10002) when
            // the reply was empty. Any other failure shows the plain text.
            String errorinfo = activity.getResources().getString(
                    ResUtil.getStringId(activity, "mqaw_pay_fail"));
            ///解析订单数据
            if (!StringUtils.isEmpty(result)) {
                AccountInfo info = JsonUtil.parseObject(AccountInfo.class, result);
                if (info != null && info.code == 0) {
                    // The payment details are parsed separately from the code and message, so a
                    // code-0 reply whose details fail to parse falls through to the shared failure
                    // path below.
                    PayResponse payResponse = JsonUtil.parseData(PayResponse.class, result);
                    if (payResponse != null) {
                        Logger.log(payResponse);
                        orderId = payResponse.getOrderId();
                        String requestUrl = payResponse.getPayUrl();
                        if (StringUtils.isEmpty(requestUrl)) {
                            errorinfo = activity
                                    .getResources()
                                    .getString(ResUtil.getStringId(activity, "mqaw_pay_fail"));
                            DialogHelper.dismiss(loadingDialog);
                            errorinfo += "(10003)";
                            activity.showFailDialogTip(errorinfo);
                        } else {
                            //加载页面
                            WebViewActivity.launch(activity, payCallback,
                                    requestUrl, payResponse.getWapReqBody(), payResponse.getReferer(),
                                    requestCode, orderId);
                            DialogHelper.dismiss(loadingDialog);
                        }
                        // Returns after both branches so the shared failure handling below does
                        // not run a second time.
                        return;
                    }
                }
                if (info != null && info.message != null && info.message.length() != 0) {
                    errorinfo += "(10001)";
                }

            } else {
                errorinfo += "(10002)";
            }

            DialogHelper.dismiss(loadingDialog);

            activity.showFailDialogTip(errorinfo);
        }

    }

}
