package com.cyvalio.sdk.core.request;

import com.cyvalio.sdk.core.info.JsonEntity;

import org.json.JSONObject;

/**
 * The status poll's own entity, sent under "Query"; the user is known from the session sent with
 * every call.
 */
public class QueryRequest implements JsonEntity {

    @Override
    public JSONObject toJson() {
        return new JSONObject();
    }

    @Override
    public void fromJson(JSONObject json) {
    }

    @Override
    public String getKey() {
        return "Query";
    }
}
