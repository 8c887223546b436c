package com.cyvalio.sdk.pay.common.views;

import android.app.Dialog;
import android.view.View;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.payment.PayType;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.pay.PayActivity;

/**
 * The confirm panel every pay flow starts from (layout mqaw_pay_detail_dialog, its confirm button
 * mqaw_paydetail_confirm). start() lets the flow set itself up (init) and shows the panel. The
 * flow's pay id stands under the names the flows read it by (type, channelId, channel ...), the
 * confirm button likewise (confirmButton, payButton ...), the waiting dialog as loadingDialog or
 * dialog.
 */
public abstract class BaseDialog extends Dialog {
    public PayActivity activity;
    public OrderInfo orderInfo;
    public RoleInfo roleInfo;
    public PayType payType;
    public PayType payTypeInfo;
    public int type;
    public int channelId;
    public int callbackCode;
    public int channel;
    public int transType;
    public int requestCode;
    public int amountCount;
    public Dialog loadingDialog;
    public Dialog dialog;
    public View confirmButton;
    public View payButton;
    public View confirmView;

    public BaseDialog(PayActivity activity, int type) {
        super(activity, ResUtil.getStyleId(activity, "mqaw_app_dialog"));
        this.activity = activity;
        this.type = channelId = callbackCode = channel = transType = requestCode = amountCount = type;
        setContentView(ResUtil.getLayoutId(activity, "mqaw_pay_detail_dialog"));
        confirmButton = payButton = confirmView = findViewById(ResUtil.getId(activity, "mqaw_paydetail_confirm"));
    }

    public void init() {
    }

    public void start() {
        init();
        activity.payPanel = this;
        show();
    }

    public void showMessage(String message) {
        activity.showToastMsg(message);
    }

    public void showError(String message) {
        showMessage(message);
    }
}
