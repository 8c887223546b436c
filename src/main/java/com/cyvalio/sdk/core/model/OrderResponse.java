package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.core.info.AccountInfo;

import org.json.JSONObject;

/**
 * The reply to an order request for an outside-app or page pay (the order under "data"): the
 * order id (transId is the same id), the WeChat prepay fields, the page's URL and parameters.
 * PayListResponse is this reply under another name.
 */
public class OrderResponse extends AccountInfo {
    public String orderId;
    public String transId;
    public String prepayId;
    public String prepayInfo;
    public String appId;
    public String partnerId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String payUrl;
    public String payParams;

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        JSONObject data = json == null ? null : json.optJSONObject("data");
        if (data == null) {
            return;
        }
        orderId = data.optString("orderId");
        transId = orderId;
        prepayId = data.optString("prepayId");
        prepayInfo = data.optString("prepayInfo");
        appId = data.optString("appId");
        partnerId = data.optString("partnerId");
        nonceStr = data.optString("nonceStr");
        timeStamp = data.optString("timeStamp");
        packageValue = data.optString("packageValue");
        sign = data.optString("sign");
        payUrl = data.optString("payUrl");
        payParams = data.optString("payParams");
    }
}
