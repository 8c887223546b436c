/*
 * Opens a payment-method list page in a web view and sends the user's choice to a matching payment
 * flow. openPayPage saves the channel and launches WebViewActivity with the pay type's URL and
 * payCallback, or shows a failure tip ending in "(-m10)" when there is no URL. payCallback reads a
 * numeric code from the page result and passes it with the page message to startPay. startPay
 * writes the channel into the shared PayType, then starts the Google Play flow for 42, the Huawei
 * flow for 101, or H5OrderPayView for any other number.
 */
package com.cyvalio.sdk.pay.h5pay;

import android.view.View;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.callback.PageCallback;
import com.cyvalio.sdk.core.dialog.DialogHelper;
import com.cyvalio.sdk.core.payment.ApiPayload;
import com.cyvalio.sdk.core.payment.PayInfo;
import com.cyvalio.sdk.core.payment.PayExtra;
import com.cyvalio.sdk.core.payment.PayType;
import com.cyvalio.sdk.core.poll.PayChannelHelper;
import com.cyvalio.sdk.core.result.CallbackResult;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.pay.PayActivity;
import com.cyvalio.sdk.pay.WebViewActivity;
import com.cyvalio.sdk.pay.common.utils.PayHelper;
import com.cyvalio.sdk.pay.common.views.BaseDialog;
import com.cyvalio.sdk.pay.googlepay.GooglePay;
import com.cyvalio.sdk.pay.huawei.HuaweiPayPanel;

public class H5PayListView extends BaseDialog implements View.OnClickListener {

    private PayInfo orderParams;

    private String orderId;

    private PayHelper payHelper;

    public H5PayListView(PayActivity activity, int requestCode) {
        super(activity, requestCode);
    }

    /**
     * Stores the order, role and pay type in inherited fields; startPay passes the same objects on
     * to whichever payment flow is chosen.
     */
    public H5PayListView(PayActivity activity, int requestCode, OrderInfo orderInfo, RoleInfo roleInfo, PayType payType) {
        super(activity, requestCode);
        this.orderInfo = orderInfo;
        this.roleInfo = roleInfo;
        this.payType = payType;
    }

    private static final int DEFAULT_CHANNEL = 1;

    /**
     * setChannel changes the shared PayType, so the chosen flow and its later reports see the new
     * channel.
     */
    private void startPay(int channel, String extra) {
        {
            switch (channel) {
                case 42:  //使用 Google Play支付
                    payType.setChannel(42);
                    new GooglePay(activity, payType.getChannel(), orderInfo, roleInfo, payType)
                            .initPay();
                    break;
                case 101:  //使用 Huawei支付
                    payType.setChannel(101);
                    new HuaweiPayPanel(activity, payType.getChannel(), orderInfo, roleInfo, payType)
                            .initPay();
                    break;
                default: {

                    //使用H5 支付
                    payType.setChannel(channel);
                    // In the H5 case the page message is kept as the record's extra, so the order
                    // request carries it to the server.
                    PayExtra payRecord = new PayExtra();
                    payRecord.setExtra(extra);
                    new H5OrderPayView(activity, payType.getChannel(), orderInfo, roleInfo, payType, payRecord)
                            .openPayPage();
                    break;
                }
            }
        }
    }

    /**
     * 支付结果回调
     */
    public PageCallback payCallback = new PageCallback() {
        @Override
        public void onResult(CallbackResult result) {

            ApiPayload apiPayload = new ApiPayload();
            apiPayload.setOrderId(orderId);
            apiPayload.setChannel(payType.getChannel());
            apiPayload.setTransId(result.getData());
            apiPayload.setStatus(result.getResult());
            apiPayload.setMessage(result.getMessage());
            // 回调方法
            if (!StringUtils.isEmpty(result.getCode()) && (result.getCode().matches("[0-9]+"))) {
                int code = Integer.parseInt(result.getCode());
                //回调扩展数据
                startPay(code, result.getMessage());
            } else {

                activity.callbackFaild();
            }
        }
    };

    @Override
    public void init() {
        // 初始化数据
        bindListeners();
    }

    // 调起支付页面
    public void openPayPage() {
        PayChannelHelper.saveChannel(activity, requestCode);

        loadingDialog = DialogHelper.showLoading(activity);
        // An empty page URL shows the list-failure tip instead of opening the web view.
        if (StringUtils.isEmpty(payType.getUrl())) {
            String errorTip = activity
                    .getResources()
                    .getString(ResUtil.getStringId(activity, "mqaw_pay_paylist_fail"));
            activity.showFailDialogTip(errorTip + "(-m10)");
        } else {
            WebViewActivity.launch(activity, payCallback,
                    payType.getUrl(), "", "", requestCode, orderId);
        }
        // The loading dialog is closed right after the launch or the tip, on both paths.
        DialogHelper.dismiss(loadingDialog);

    }

    /**
     * 绑定监听器
     */
    public void bindListeners() {
        payButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }


}
