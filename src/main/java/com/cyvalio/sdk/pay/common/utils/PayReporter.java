/*
 * Builds one JSON object from a PayLogData and logs it through Logger.info, after the host app's
 * package name. Each value that has several alternative fields takes the first one that is set:
 * string fields through first(), number fields by the first non-zero one. A flow therefore only
 * needs to fill the field it knows.
 */
package com.cyvalio.sdk.pay.common.utils;

import android.app.Activity;

import com.cyvalio.sdk.core.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pay log: one line per order a flow has made (order, pay id, user, amount, role, goods),
 * written to the SDK's log. The flows fill the entry under their own field names; the log reads
 * each value from whichever name is set.
 */
public class PayReporter {
    private final Activity activity;

    public PayReporter(Activity activity) {
        this.activity = activity;
    }

    public void report(PayLogData data) {
        JSONObject line = new JSONObject();
        try {
            // When all four order fields are null or empty, first() returns null. JSONObject.put
            // with a null value removes the key, so the line then has no orderId at all.
            line.put("orderId", first(data.orderId, data.orderNo, data.tradeNo, data.transId));
            // Example: payType 0, channel 0 and transType 5 log 5. When all five ids are 0,
            // callbackCode is logged even if it is 0 too.
            line.put("payId", data.payType != 0 ? data.payType : data.channel != 0 ? data.channel
                    : data.transType != 0 ? data.transType : data.payId != 0 ? data.payId
                    : data.channelId != 0 ? data.channelId : data.callbackCode);
            line.put("userId", first(data.userId, data.token, data.refreshToken));
            // money is used only when amount is exactly 0.
            line.put("amount", data.amount != 0 ? data.amount : data.money);
            line.put("serverId", data.serverId);
            line.put("roleId", data.roleId);
            line.put("goodsId", data.goodsId);
            line.put("goodsName", data.goodsName);
            line.put("count", data.count);
            line.put("cpOrderId", data.cpOrderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.info("pay log " + activity.getPackageName() + ": " + line);
    }

    /**
     * Returns the first argument that is neither null nor empty, in argument order, or null.
     * Example: an empty orderId falls through to orderNo.
     */
    private static String first(String... values) {
        for (String value : values) {
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return null;
    }

    public static class PayLogData {
        public String orderId;
        public String orderNo;
        public String tradeNo;
        public String transId;
        public int payType;
        public int channel;
        public int transType;
        public int payId;
        public int channelId;
        public int callbackCode;
        public String payCode;
        public String userId;
        public String token;
        public String refreshToken;
        public double amount;
        public double money;
        public String serverId;
        public String roleId;
        public String goodsId;
        public String goodsName;
        public String count;
        public String cpOrderId;
    }
}
