package com.cyvalio.sdk.core.request;

import com.cyvalio.sdk.core.info.JsonEntity;

import org.json.JSONObject;

/**
 * Extra data of a login reply, under "Extra": the login token, and the app-update offer
 * (download url, update type 2 = forced, update text, market).
 */
public class LoginExtra implements JsonEntity {

    public String token;
    public String downloadUrl;
    public int updateType;
    public String updateContent;
    public String market;

    @Override
    public JSONObject toJson() {
        return new JSONObject();
    }

    @Override
    public void fromJson(JSONObject json) {
        JSONObject extra = json == null ? null : json.optJSONObject(getKey());
        if (extra == null) {
            return;
        }
        token = extra.optString("token");
        downloadUrl = extra.optString("downloadUrl");
        updateType = extra.optInt("updateType");
        updateContent = extra.optString("updateContent");
        market = extra.optString("market");
    }

    @Override
    public String getKey() {
        return "Extra";
    }
}
