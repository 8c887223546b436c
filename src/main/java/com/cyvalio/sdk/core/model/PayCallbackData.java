/*
 * A plain holder for one pay channel's result. The channel flow fills each field through its
 * setter, and whoever receives the callback reads it back through a getter. There are no checks or
 * defaults, so any field that was never set reads as null.
 */
package com.cyvalio.sdk.core.model;

/**
 * The result a pay channel hands its PayCallback: code ("0" = paid), message, and what the
 * channel returned (data, result, raw data, transaction id, signature, extra).
 * getErrorMessage/getResultMessage read the message, getResultData the data.
 */
public class PayCallbackData {
    private String code;
    private String message;
    private String extra;
    private String data;
    private String result;
    private String rawData;
    private String transId;
    private String sign;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * getErrorMessage and getResultMessage both return the same message field as getMessage.
     * Setting the message once feeds all three readers, whether the pay succeeded or failed.
     */
    public String getErrorMessage() {
        return message;
    }

    public String getResultMessage() {
        return message;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getData() {
        return data;
    }

    /**
     * getResultData is another name for getData; both read the one field that setData writes.
     */
    public String getResultData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
