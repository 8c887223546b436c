package com.cyvalio.sdk.core.info;

import org.json.JSONObject;

/**
 * An object written to and read from the JSON that requests and replies carry. getKey() is the
 * name its object stands under in the enclosing JSON.
 */
public interface JsonEntity {

    JSONObject toJson();

    void fromJson(JSONObject json);

    String getKey();
}
