/*
 * Pairs an exchange code with its value and converts the pair to and from a flat JSON object, with
 * code under "a" and value under "b".
 */
package com.cyvalio.sdk.core.service;

import org.json.JSONException;
import org.json.JSONObject;

import com.cyvalio.sdk.core.info.JsonEntity;

/**
 * 兑换码
 */
public class ExchangeCode implements JsonEntity {
    private final String keyA = "a";
    private final String keyB = "b";

    /**
     * 兑换码
     */
    private String code;

    /**
     * 对应的值
     */
    private String value;

    @Override
    public JSONObject toJson() {
        // Returns null instead of a partial object on JSONException; a null field is left out of
        // the result because put with null removes the key.
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(keyA, code);
            json.put(keyB, value);
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public void fromJson(JSONObject json) {
        if (json != null) {
            try {
                // A missing or JSON-null key gives a null field; a null argument leaves both
                // fields as they were.
                code = json.isNull(keyA) ? null : json.getString(keyA);
                value = json.isNull(keyB) ? null : json.getString(keyB);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getKey() {
        return "ExchangeCode";
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
