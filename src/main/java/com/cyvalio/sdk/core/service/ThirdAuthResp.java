/*
 * Reads a single configuration string from a response in which the object under "ThirdAuthResp"
 * holds it under key "a"; toJson returns null, so the class is only parsed, never written.
 */
package com.cyvalio.sdk.core.service;

import org.json.JSONException;
import org.json.JSONObject;

import com.cyvalio.sdk.core.info.JsonEntity;

/**
 * 第三方授权返回实体
 */
public class ThirdAuthResp implements JsonEntity {
    private static final String RESP_NAME = "ThirdAuthResp";

    private final String keyA = "a";

    private String alipayConfigStr;

    @Override
    public JSONObject toJson() {
        return null;
    }

    public void setAlipayConfigStr(String alipayConfigStr) {
        this.alipayConfigStr = alipayConfigStr;
    }

    @Override
    public void fromJson(JSONObject json) {
        if (json != null) {
            // With no object under the wrapper key the field keeps its old value; a missing or
            // JSON-null "a" sets it to null.
            JSONObject obj = (JSONObject) json.opt(getKey());
            if (obj == null) return;
            try {
                alipayConfigStr = obj.isNull(keyA) ? null : obj.getString(keyA);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getKey() {
        return RESP_NAME;
    }

    public String getAlipayConfigStr() {
        return alipayConfigStr;
    }

    @Override
    public String toString() {
        return "(alipayConfigStr=" + alipayConfigStr
                + ")";
    }
}
