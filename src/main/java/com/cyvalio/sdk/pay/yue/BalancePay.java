/*
 * Builds a PayInfo from the order and the chosen PayType, and sends it with the role and coupon to
 * ApiClient.createOrder on a worker thread. On a good reply it starts PayResultThread with a
 * payload built here as a success, and at once reports a PayResult carrying the PayType price to
 * PayActivity.callback. Any failed reply closes the panel and shows a fail tip instead.
 */
package com.cyvalio.sdk.pay.yue;

import android.app.Activity;
import android.view.View;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.dialog.DialogHelper;
import com.cyvalio.sdk.core.info.AccountInfo;
import com.cyvalio.sdk.core.info.OrderRequest;
import com.cyvalio.sdk.core.json.JsonUtil;
import com.cyvalio.sdk.core.payment.ApiPayload;
import com.cyvalio.sdk.core.payment.PayExtra;
import com.cyvalio.sdk.core.payment.PayInfo;
import com.cyvalio.sdk.core.payment.PayResponse;
import com.cyvalio.sdk.core.payment.PayResult;
import com.cyvalio.sdk.core.payment.PayType;
import com.cyvalio.sdk.core.poll.PayResultThread;
import com.cyvalio.sdk.core.poll.PayChannelHelper;
import com.cyvalio.sdk.core.service.Coupon;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.pay.PayActivity;
import com.cyvalio.sdk.pay.common.views.BaseDialog;

/**
 * Pays from the account's balance (pay id 20, and any order a coupon makes free): on confirm the
 * backend makes the order and takes the price after the coupon from the balance; a balance too
 * small gives its message as the failure.
 */
public class BalancePay extends BaseDialog implements View.OnClickListener {
    /**
     * Passed unchanged to createOrder along with the order.
     */
    private final Coupon coupon;

    public BalancePay(PayActivity activity, int type, Coupon coupon, OrderInfo orderInfo, RoleInfo roleInfo, PayType payType) {
        super(activity, type);
        this.coupon = coupon;
        this.orderInfo = orderInfo;
        this.roleInfo = roleInfo;
        this.payType = payType;
    }

    @Override
    public void init() {
        // start() runs init() before show(), so the listener is in place before the panel is
        // visible.
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stores this pay id before the request goes out, so it is kept even when the order then
        // fails.
        PayChannelHelper.saveChannel(activity, type);
        dialog = DialogHelper.showLoading(activity);
        final PayInfo request = new PayInfo();
        request.setCallBackInfo(orderInfo.getCallBackInfo());
        request.setPayTypeId(type);
        request.setGoodsId(orderInfo.getGoodsID());
        request.setGoodsName(orderInfo.getGoodsName());
        request.setCpOrderId(orderInfo.getCpOrderID());
        request.setCount(orderInfo.getCount());
        request.setAmount(orderInfo.getAmount());
        // amount is the order's own value, while money is the PayType price. The PayResult below
        // also reports the price.
        request.setMoney(payType.getPrice());
        new AsyncCallback<String>() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public String doInBackground() {
                // The last argument, "order", goes to OrderRequest as a fixed string. The object
                // is built on the worker thread.
                OrderRequest role = new OrderRequest(roleInfo.getServerID(), roleInfo.getServerName(),
                        roleInfo.getGameRoleName(), roleInfo.getGameRoleID(), roleInfo.getGameRoleLevel(),
                        roleInfo.getVipLevel(), "order");
                PayExtra extra = new PayExtra();
                extra.setGoodsId(orderInfo.getGoodsID());
                return ApiClient.getInstance(activity).createOrder(request, role, extra, coupon);
            }

            @Override
            public void onResult(String result) {
                DialogHelper.dismiss(dialog);
                // The same reply text is parsed twice: as AccountInfo for code and message, and
                // through parseData for the order body. A null result skips both parses.
                AccountInfo reply = result == null ? null : JsonUtil.parseObject(AccountInfo.class, result);
                PayResponse order = result == null ? null : JsonUtil.parseData(PayResponse.class, result);
                // Fails when the reply is missing, its code is not 0, or it has no order data. The
                // server message is shown only when it is non-empty; otherwise the mqaw_pay_fail
                // string is shown.
                if (reply == null || reply.code != 0 || order == null) {
                    dismiss();
                    activity.showFailDialogTip(reply != null && reply.message.length() > 0 ? reply.message
                            : activity.getString(ResUtil.getStringId(activity, "mqaw_pay_fail")));
                    return;
                }
                ApiPayload payload = new ApiPayload();
                payload.setOrderId(order.getOrderId());
                payload.setPayTypeId(type);
                payload.setStatus("success");
                payload.setCode("0");
                // Only the order id comes from the reply; status "success" and code "0" are set
                // locally.
                new PayResultThread(activity, request, payload).start();
                PayResult payResult = new PayResult();
                payResult.code = 0;
                payResult.amount = payType.getPrice();
                payResult.message = activity.getString(ResUtil.getStringId(activity, "mqaw_pay_success_des"));
                // The game hears of success without waiting for PayResultThread to finish.
                activity.callback(payResult);
            }
        }.execute();
    }
}
