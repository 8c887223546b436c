/*
 * Turns a game's order and role into the SDK's own order types, asks the API client to create a
 * server order, and hands an accepted order to the payment processor. pay copies the inputs into
 * SubOrderInfo and SubRoleInfo, stores them on the singleton with the channel and listener, shows
 * a loading dialog and starts PayRequestTask. The task builds the request in doInBackground. In
 * onResult it parses the reply, and for resultCode 0 with a parsable order it passes a PayCallback
 * that reports the outcome to the server through PayResultThread and then to the listener. The
 * listener is a static field, so it serves every pay call.
 */
package com.cyvalio.sdk.sub;

import android.app.Activity;
import android.app.Dialog;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.basecommon.sub.entity.SubOrderInfo;
import com.cyvalio.sdk.basecommon.sub.entity.SubRoleInfo;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.core.account.AccountManager;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.api.ClientInfo;
import com.cyvalio.sdk.core.callback.PayCallback;
import com.cyvalio.sdk.core.info.AccountInfo;
import com.cyvalio.sdk.core.info.OrderRequest;
import com.cyvalio.sdk.core.info.SessionStore;
import com.cyvalio.sdk.core.log.Logger;
import com.cyvalio.sdk.core.payment.ApiPayload;
import com.cyvalio.sdk.core.payment.PayInfo;
import com.cyvalio.sdk.core.payment.PayResponse;
import com.cyvalio.sdk.core.poll.PayResultThread;
import com.cyvalio.sdk.core.processor.PaymentProcessor;
import com.cyvalio.sdk.core.model.PayCallbackData;
import com.cyvalio.sdk.core.type.ChannelInfo;
import com.cyvalio.sdk.core.json.JsonUtil;
import com.cyvalio.sdk.core.dialog.DialogHelper;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.listener.PayResultListener;

import java.util.ArrayList;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PayManager {

    private Activity activity = null;
    private AccountManager accountStore;
    private ChannelInfo channelInfo;

    private static PayManager instance;
    private Stack<Dialog> dialogStack = new Stack<>();

    public ArrayList<AccountManager.LoginRecord> reportInfos = new ArrayList<AccountManager.LoginRecord>();
    public ArrayList<ClientInfo.ClientRecord> clientRecords = new ArrayList<ClientInfo.ClientRecord>();
    /**
     * Static, so the listener from the most recent pay call receives reports, including those from
     * callbacks of earlier orders.
     */
    private static PayResultListener payResultListener = null;

    public static boolean isPaying = false;
    public SubOrderInfo orderInfo;

    public SubRoleInfo roleInfo;
    public Dialog payDialog;

    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * An exception while copying or starting is only logged, and the listener is not called for
     * it.
     */
    public void pay(Activity activity, OrderInfo orderInfo,RoleInfo roleInfo,ChannelInfo channelInfo,PayResultListener payResultListener) {

        this.activity = activity;
        accountStore = new AccountManager(this.activity.getBaseContext());
        try {
            SubOrderInfo subOrderInfo = new SubOrderInfo();
            subOrderInfo.setGoodsID(orderInfo.getGoodsID());
            subOrderInfo.setGoodsName(orderInfo.getGoodsName());
            subOrderInfo.setAmount(orderInfo.getAmount());
            subOrderInfo.setCount(orderInfo.getCount());
            subOrderInfo.setCallBackInfo(orderInfo.getCallBackInfo());
            subOrderInfo.setCpOrderID(orderInfo.getCpOrderID());
            SubRoleInfo subRoleInfo = new SubRoleInfo();

            subRoleInfo.setGameRoleID(roleInfo.getGameRoleID());
            subRoleInfo.setGameRoleName(roleInfo.getGameRoleName());
            subRoleInfo.setServerID(roleInfo.getServerID());
            subRoleInfo.setServerName(roleInfo.getServerName());
            subRoleInfo.setGameRoleLevel(roleInfo.getGameRoleLevel());
            subRoleInfo.setVipLevel(roleInfo.getVipLevel());
            this.orderInfo = subOrderInfo;
            this.roleInfo = subRoleInfo;
            // Written through this, but it sets the shared static field.
            this.payResultListener = payResultListener;
            this.channelInfo = channelInfo;
            startPay(activity, subOrderInfo, subRoleInfo,payResultListener);
        } catch (Exception e) {
            Logger.log("initac error." + e.getMessage());
        }
    }

    /**
     * Only the activity argument is used; the task reads the order, role and listener from the
     * singleton's fields.
     */
    private void startPay(Activity activity,SubOrderInfo orderInfo,SubRoleInfo roleInfo,PayResultListener payResultListener) {
        payDialog = DialogHelper.showLoading(activity);
        new PayRequestTask().execute();
    }

    /**
     * An inner class, so it reads the outer instance's orderInfo, roleInfo and channel fields
     * directly.
     */
    public class PayRequestTask extends AsyncCallback<String> {

        /**
         * Kept on the task so the PayCallback can pass the same PayInfo to PayResultThread.
         */
        public PayInfo payOrder = null;

        public PayRequestTask(){};

        @Override
        public Activity getActivity() {
            return PayManager.getActivity(PayManager.this);
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public String doInBackground() {

            payOrder = new PayInfo();
            payOrder.setTransId(orderInfo.getCallBackInfo());
            // The channel id comes from the stored ChannelInfo, or 0 when pay was given none.
            payOrder.setTransType(PayManager.getChannelInfo(PayManager.this) == null ? 0 : PayManager.getChannelInfo(PayManager.this).getChannelId());
            payOrder.setProductId(orderInfo.getGoodsID());
            payOrder.setProductName(orderInfo.getGoodsName());
            payOrder.setPayCode(orderInfo.getCpOrderID());
            payOrder.setSupportQuota(orderInfo.getCount());
            payOrder.setMoney(orderInfo.getAmount());
            // Money and fee are both set to the order amount.
            payOrder.setFee(orderInfo.getAmount());
            final OrderRequest req = new OrderRequest(roleInfo.getServerID(),roleInfo.getServerName(),roleInfo.getGameRoleName(),
                    roleInfo.getGameRoleID(),roleInfo.getGameRoleLevel(),roleInfo.getVipLevel(), "order");
            Logger.log("获取订单号");
            // Returns the raw response string; null or empty is treated as a failure in onResult.
            return ApiClient.getClient(getActivity()).createOrder(payOrder, req, null, null);
        }

        @Override
        public void onResult(String result) {
            // Starts as the generic failure text. It is replaced by a non-empty server message,
            // and set to null only once the order is handed on.
            String failMessage = getActivity().getResources().getString(
                    ResUtil.getStringId(getActivity(), "mqaw_pay_paylist_fail"));
            if (!StringUtils.isEmpty(result)) {
                // The same string is parsed twice: once as AccountInfo for resultCode and message,
                // and once as PayResponse for the order id and keys.
                final AccountInfo info = JsonUtil.parseObject(AccountInfo.class,result);

                // Only resultCode 0 goes on to payment; anything else skips straight to dismissing
                // the dialog and reporting the failure.
                if (info != null && info.resultCode == 0){
                    final PayResponse orderInfo = JsonUtil.parseData(PayResponse.class,result);
                    if (orderInfo != null){
                        Logger.log(orderInfo);
                        final String orderId = orderInfo.getOrderId();
                        final int channelId = PayManager.getChannelInfo(PayManager.this) == null ? 0 : PayManager.getChannelInfo(PayManager.this).getChannelId();
                        // Both outcomes first post a report with the order and channel ids (code
                        // "0" for success, "-1" plus the message for failure) and then tell the
                        // listener; onStatus ignores updates.
                        PayCallback callback = new PayCallback() {
                            @Override
                            public void onSuccess(PayCallbackData payCallbackData) {
                                ApiPayload apiPayload = new ApiPayload();
                                apiPayload.setOrderId(orderId);
                                apiPayload.setChannelId(channelId);
                                apiPayload.setStatus("success");
                                apiPayload.setCode("0");
                                // The report thread is started before the listener is told, and no
                                // result waits for it.
                                new PayResultThread(activity,payOrder,apiPayload).start();
                                if (payResultListener != null){
                                    payResultListener.onSuccess(payCallbackData.getData());
                                }
                            }

                            @Override
                            public void onFailure(PayCallbackData payCallbackData) {
                                ApiPayload apiPayload = new ApiPayload();
                                apiPayload.setOrderId(orderId);
                                apiPayload.setChannelId(channelId);
                                apiPayload.setStatus("failed");
                                apiPayload.setCode("-1");
                                apiPayload.setMessage(payCallbackData.getMessage());
                                new PayResultThread(activity,payOrder,apiPayload).start();
                                if (payResultListener != null){
                                    payResultListener.onFailed(payCallbackData.getMessage());
                                }
                            }

                            @Override
                            public void onStatus(String s) {

                            }
                        };
                        // The phone value from the session store is passed to the processor as the
                        // login id.
                        String loginid = SessionStore.getPhone(PayManager.getActivity(PayManager.this));
                        PaymentProcessor.getInstance().process(activity, orderId, loginid, PayManager.this.orderInfo, PayManager.this.roleInfo, orderInfo.getKeyA(), orderInfo.getKeyB(), orderInfo.getKeyC(), callback);
                        // A null failMessage marks the order as handed on, so no failure is
                        // reported below.
                        failMessage = null;
                    }
                }else {
                    if (info != null && info.message != null && info.message.length() > 0){
                        failMessage = info.message;
                    }
                }
            }

            // The pay dialog is dismissed on every path, whether the order was empty, rejected,
            // unparsable or handed on; an order not handed on is reported as failed.
            DialogHelper.dismiss(payDialog);
            // When no listener is registered, the failure is dropped silently.
            if (failMessage != null && payResultListener != null) {
                payResultListener.onFailed(failMessage);
            }

        }

    }

    /**
     * Lazily creates the singleton; synchronization keeps concurrent first calls from creating
     * two.
     */
    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    private PayManager() {
        super();
    }


    public static Activity getActivity(PayManager manager) {
        return manager.activity;
    }

    public static ChannelInfo getChannelInfo(PayManager manager) {
        return manager.channelInfo;
    }

    /**
     * Returns the listener from the last pay call, or null if none was set.
     */
    public static PayResultListener getPayResultListener() {
        return payResultListener;
    }
}
