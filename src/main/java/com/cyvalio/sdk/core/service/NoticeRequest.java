package com.cyvalio.sdk.core.service;

import com.cyvalio.sdk.core.info.JsonEntity;

import org.json.JSONObject;

/**
 * Asks for the notice list; the user and game travel with every request, so it holds nothing.
 */
public class NoticeRequest implements JsonEntity {
    @Override
    public JSONObject toJson() {
        return new JSONObject();
    }

    @Override
    public void fromJson(JSONObject json) {
    }

    @Override
    public String getKey() {
        return "NoticeRequest";
    }
}
