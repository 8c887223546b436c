/*
 * Carries the amount of a gift-bag exchange as a string and converts it to and from a JSON object
 * with the single key "a".
 */
package com.cyvalio.sdk.core.service;

import org.json.JSONException;
import org.json.JSONObject;

import com.cyvalio.sdk.core.info.JsonEntity;

/**
 * 礼包兑换
 */
public class GiftBagExchange implements JsonEntity {
    private final String keyA = "a";

    /**
     * 兑换金额
     */
    private String exchangeFee;


    @Override
    public JSONObject toJson() {
        // A null exchangeFee yields an empty object, since put with null removes the key; on
        // JSONException the result is null.
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(keyA, exchangeFee);
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    public void setExchangeFee(String exchangeFee) {
        this.exchangeFee = exchangeFee;
    }

    @Override
    public void fromJson(JSONObject json) {
        if (json != null) {
            try {
                // A missing or JSON-null key sets the fee to null; a null argument leaves it
                // unchanged.
                exchangeFee = json.isNull(keyA) ? null : json.getString(keyA);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getKey() {
        return "GiftBagExchange";
    }

    public String getExchangeFee() {
        return exchangeFee;
    }

    @Override
    public String toString() {
        return "GiftBagExchange{" +
                "exchangeFee='" + exchangeFee + '\'' +
                '}';
    }
}
