/*
 * Holds a third-party authorization request of two int codes and two strings, and converts it to
 * and from a flat JSON object with thirdType, authType, userId and authCode under "a" to "d".
 * Callers fill it through the setters before calling toJson, and fromJson restores the same four
 * values from such an object.
 */
package com.cyvalio.sdk.core.service;

import org.json.JSONException;
import org.json.JSONObject;

import com.cyvalio.sdk.core.info.JsonEntity;

/**
 * 第三方授权实体类
 *
 */

public class ThirdAuth implements JsonEntity {
    private final String keyA = "a";
    private final String keyB = "b";
    private final String keyC = "c";
    private final String keyD = "d";

    /** 第三方类型 */
    private int thirdType;
    private int authType;
    private String userId;
    //授权码
    private String authCode;

    @Override
    public JSONObject toJson() {
        // Both int codes are always written, while a null userId or authCode is left out because
        // put with null removes the key; on JSONException the result is null.
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(keyA, thirdType);
            json.put(keyB, authType);
            json.put(keyC, userId);
            json.put(keyD, authCode);
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    @Override
    public void fromJson(JSONObject json) {
        if (json != null) {
            try {
                // Missing or JSON-null codes become 0 and missing strings become null; a null
                // argument leaves every field unchanged.
                thirdType = json.isNull(keyA) ? 0 : json.getInt(keyA);
                authType = json.isNull(keyB) ? 0 : json.getInt(keyB);
                userId = json.isNull(keyC) ? null : json.getString(keyC);
                authCode = json.isNull(keyD) ? null : json.getString(keyD);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getKey() {
        return "ThirdAuth";
    }

    public void setThirdType(int thirdType) {
        this.thirdType = thirdType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAuthCode() {
        return authCode;
    }

    public int getAuthType() {
        return authType;
    }

    public int getThirdType() {
        return thirdType;
    }

    public String getUserId() {
        return userId;
    }


    @Override
    public String toString() {
        return "ThirdAuth{" +
                "thirdType=" + thirdType +
                ", authType=" + authType +
                ", userId='" + userId + '\'' +
                ", authCode='" + authCode + '\'' +
                '}';
    }
}
