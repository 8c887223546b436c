package com.cyvalio.sdk.core.payment;

import com.cyvalio.sdk.core.service.Payment;

import org.json.JSONObject;

/**
 * A pay type as the pay screen lists it: the server's Payment plus the product name ("f"), the
 * balance limit flag ("g", "1" = no balance pay together with a coupon) and the selection. The
 * pay id goes by the names getPayId/getId/getPayTypeId/getChannel, the pay code (feeCode) by
 * getPayCode/getCode/getChannelCode/getPayWay; the price is actualFee.
 */
public class PayType extends Payment {
    private int payId;
    private String productName;
    private String limitFlag;
    private boolean selected;
    private String url;
    private int quota;

    @Override
    public void fromJson(JSONObject json) {
        super.fromJson(json);
        if (json != null) {
            payId = getPaymentId();
            productName = json.optString("f");
            limitFlag = json.optString("g");
            url = json.optString("n");
            quota = json.optInt("o");
        }
    }

    public String getUrl() {
        return url;
    }

    public int getQuota() {
        return quota;
    }

    public int getPayId() {
        return payId;
    }

    public int getId() {
        return payId;
    }

    public int getPayTypeId() {
        return payId;
    }

    public int getChannel() {
        return payId;
    }

    public void setPayId(int payId) {
        this.payId = payId;
    }

    public void setChannel(int channel) {
        this.payId = channel;
    }

    public String getPayCode() {
        return getFeeCode();
    }

    public String getCode() {
        return getFeeCode();
    }

    public String getChannelCode() {
        return getFeeCode();
    }

    public String getPayWay() {
        return getFeeCode();
    }

    public String getTransId() {
        return getFeeCodeExtra();
    }

    public int getPayMode() {
        return getType();
    }

    public String getName() {
        return getPaymentName();
    }

    public String getProductName() {
        return productName;
    }

    public String getNote() {
        return getDescription();
    }

    public String getLimitFlag() {
        return limitFlag;
    }

    public double getPrice() {
        return getActualFee();
    }

    public double getMoney() {
        return getActualFee();
    }

    public void setPrice(double price) {
        setActualFee(price);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
