/*
 * Writes one string parameter as {"a": param}, which the enclosing JSON places under getKey().
 * fromJson reads nothing back.
 */
package com.cyvalio.sdk.core.e0;

import com.cyvalio.sdk.core.info.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The channel call's own entity, sent under "Channel": {"a": param}.
 */
public class ChannelRequest implements JsonEntity {

    private String param;

    public void setParam(String param) {
        this.param = param;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // If setParam never ran, param is null, and put with a null value removes the key, so
            // the result is {}.
            json.put("a", param);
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
        return "Channel";
    }
}
