/*
 * Writes the init call's int type as {"a": type}, to be placed under getKey(). fromJson reads
 * nothing back.
 */
package com.cyvalio.sdk.core.e0;

import com.cyvalio.sdk.core.info.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The init call's own entity, sent under "Init": {"a": type}.
 */
public class InitRequest implements JsonEntity {

    private final int type;

    public InitRequest(int type) {
        this.type = type;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // An int value cannot make put fail here; the catch exists only because put declares
            // JSONException.
            json.put("a", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void fromJson(JSONObject json) {
    }

    @Override
    public String getKey() {
        return "Init";
    }
}
