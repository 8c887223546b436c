/*
 * Parses a gift-bag balance from a response in which the object under "GiftBagBalanceResp" holds
 * three amounts under "a", "b" and "c" and a descriptive string under "d". The amounts are kept as
 * doubles, and toJson returns null, so the class only reads data.
 */
package com.cyvalio.sdk.core.service;

import org.json.JSONException;
import org.json.JSONObject;

import com.cyvalio.sdk.core.info.JsonEntity;

/**
 * 礼包余额
 */
public class GiftBagBalanceResp implements JsonEntity {
    private static final String RESP_NAME = "GiftBagBalanceResp";

    private final String keyA = "a";
    private final String keyB = "b";
    private final String keyC = "c";
    private final String keyD = "d";

    private double giftDueFee;
    private double giftExchangeFee;
    private double giftActualFee;
    private String dueFeeDesc;


    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void fromJson(JSONObject json) {
        if (json != null) {
            // A missing wrapper object returns early, leaving the amounts at their default of 0 or
            // at the values from an earlier call.
            JSONObject obj = (JSONObject) json.opt(getKey());
            if (obj == null) return;
            try {

                // A missing or JSON-null amount becomes 0; for example an inner object {"a":12.5}
                // sets giftDueFee to 12.5 and the other two amounts to 0.
                giftDueFee = obj.isNull(keyA) ? 0 : obj.getDouble(keyA);
                giftExchangeFee = obj.isNull(keyB) ? 0 : obj.getDouble(keyB);
                giftActualFee = obj.isNull(keyC) ? 0 : obj.getDouble(keyC);
                dueFeeDesc = obj.isNull(keyD) ? null : obj.getString(keyD);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getKey() {
        return RESP_NAME;
    }

    public String getDueFeeDesc() {
        return dueFeeDesc;
    }

    public double getGiftActualFee() {
        return giftActualFee;
    }

    public double getGiftDueFee() {
        return giftDueFee;
    }

    public double getGiftExchangeFee() {
        return giftExchangeFee;
    }


    @Override
    public String toString() {
        return "GiftBagBalanceResp{" +
                "giftDueFee=" + giftDueFee +
                ", giftExchangeFee=" + giftExchangeFee +
                ", giftActualFee=" + giftActualFee +
                ", dueFeeDesc='" + dueFeeDesc + '\'' +
                '}';
    }
}
