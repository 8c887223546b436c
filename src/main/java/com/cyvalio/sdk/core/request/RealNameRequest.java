/*
 * An immutable pair of the player's name and id number, written by toJson under "name" and
 * "idNumber". fromJson ignores its input, so the request only travels outward.
 */
package com.cyvalio.sdk.core.request;

import com.cyvalio.sdk.core.info.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The real-name submission, sent under "RealName": the player's name and id number.
 */
public class RealNameRequest implements JsonEntity {
    private final String name;
    private final String idNumber;

    public RealNameRequest(String name, String idNumber) {
        this.name = name;
        this.idNumber = idNumber;
    }

    @Override
    public JSONObject toJson() {
        JSONObject j = new JSONObject();
        try {
            // A null name or id number is dropped from the object by JSONObject.put, not sent as
            // null.
            j.put("name", name);
            j.put("idNumber", idNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return j;
    }

    @Override
    public void fromJson(JSONObject json) {
    }

    @Override
    public String getKey() {
        return "RealName";
    }
}
