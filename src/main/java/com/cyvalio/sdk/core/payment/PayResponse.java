package com.cyvalio.sdk.core.payment;

import com.cyvalio.sdk.core.info.JsonEntity;

import org.json.JSONObject;

/**
 * The order the backend made (the "data" part of its reply to an order request): the order id
 * (orderNo is the same id) and what the chosen flow needs to pay it (pay data or URL, app ids,
 * the channel's own fields). A missing field reads as "".
 */
public class PayResponse implements JsonEntity {
    private JSONObject json = new JSONObject();

    @Override
    public JSONObject toJson() {
        return json;
    }

    @Override
    public void fromJson(JSONObject json) {
        if (json != null) {
            this.json = json;
        }
    }

    @Override
    public String getKey() {
        return "data";
    }

    private String get(String key) {
        return json.optString(key);
    }

    public String getOrderId() {
        return get("orderId");
    }

    /** The channel SDK's own three fields (sub-SDK pay). */
    public String getKeyA() {
        return get("keyA");
    }

    public String getKeyB() {
        return get("keyB");
    }

    public String getKeyC() {
        return get("keyC");
    }

    public String getOrderNo() {
        return get("orderId");
    }

    public String getTransId() {
        return get("transId");
    }

    public String getProductId() {
        return get("productId");
    }

    public String getAppId() {
        return get("appId");
    }

    public String getPayId() {
        return get("payId");
    }

    public String getPayUrl() {
        return get("payUrl");
    }

    public String getWapUrl() {
        return get("wapUrl");
    }

    public String getWapReqBody() {
        return get("wapReqBody");
    }

    public String getReferer() {
        return get("referer");
    }

    public String getPayData() {
        return get("payData");
    }

    public String getExtraData() {
        return get("extraData");
    }

    public String getTitle() {
        return get("title");
    }

    public String getDesc() {
        return get("desc");
    }

    public String getOuterOrderId() {
        return get("outerOrderId");
    }

    public String getAppLaunchData() {
        return get("appLaunchData");
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
