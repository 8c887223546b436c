/*
 * Collects a pay result through setters, several of which are aliases that write the same field,
 * and flattens it into one JSON object in toJson. fromJson does nothing, so a payload only ever
 * travels outward, named "PayResult" by getKey for the request that carries it.
 */
package com.cyvalio.sdk.core.payment;

import com.cyvalio.sdk.core.info.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A pay result as reported to the backend (PayResultThread): the order, the pay id, the status
 * ("0"/"success" paid, "-1"/"failed", "cancel" ...) and what the channel returned. The order
 * number is one id under the names orderNo/orderId/tradeNo; the pay id one id under
 * payType/payTypeId/channel/channelId.
 */
public class ApiPayload implements JsonEntity {
    private String orderId;
    private String transId;
    /**
     * payType is a primitive int, so a payload whose pay id was never set goes out with payType 0
     * rather than leaving the key out.
     */
    private int payType;
    private String payCode;
    private String payWay;
    private String code;
    private String resultCode;
    private String status;
    private String message;
    private String result;
    private String extra;
    private String rawResult;
    private String data;

    @Override
    public JSONObject toJson() {
        // Each field goes under its own name. A null String makes JSONObject.put drop that key, so
        // unset string fields are absent from the output rather than sent as null.
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", orderId);
            json.put("transId", transId);
            json.put("payType", payType);
            json.put("payCode", payCode);
            json.put("payWay", payWay);
            json.put("code", code);
            json.put("resultCode", resultCode);
            json.put("status", status);
            json.put("message", message);
            json.put("result", result);
            json.put("extra", extra);
            json.put("rawResult", rawResult);
            json.put("data", data);
        } catch (JSONException e) {
            // A failure here is only printed, and the partly filled object is still returned to
            // the caller.
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Left empty, so reading a payload back from JSON leaves every field as it was.
     */
    @Override
    public void fromJson(JSONObject json) {
    }

    @Override
    public String getKey() {
        return "PayResult";
    }

    public String getOrderId() {
        return orderId;
    }

    public String getStatus() {
        return status;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * setOrderNo and setTradeNo write the same orderId as setOrderId, so whichever of the three is
     * called last decides the value sent.
     */
    public void setOrderNo(String orderNo) {
        this.orderId = orderNo;
    }

    public void setTradeNo(String tradeNo) {
        this.orderId = tradeNo;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    /**
     * setPayTypeId, setChannel and setChannelId all overwrite payType. For example, setPayType(3)
     * followed by setChannel(7) sends payType 7.
     */
    public void setPayTypeId(int payTypeId) {
        this.payType = payTypeId;
    }

    public void setChannel(int channel) {
        this.payType = channel;
    }

    public void setChannelId(int channelId) {
        this.payType = channelId;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setRawResult(String rawResult) {
        this.rawResult = rawResult;
    }

    public void setData(String data) {
        this.data = data;
    }
}
