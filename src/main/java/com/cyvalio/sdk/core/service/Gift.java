package com.cyvalio.sdk.core.service;

import com.cyvalio.sdk.core.info.JsonEntity;

import org.json.JSONObject;

/**
 * A gift bag of the gift list: name, image, short description, requirement, description, its
 * status ("1" can be received, "2" received) and the gift code once received. Sent under "Gift"
 * when received; a receive reply holds the updated gift under the same key.
 */
public class Gift implements JsonEntity {
    private String id;
    private String name;
    private String imageUrl;
    private String shortDesc;
    private String requireType;
    private String description;
    private String status;
    private String code;

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("name", name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void fromJson(JSONObject json) {
        id = json.optString("id");
        name = json.optString("name");
        imageUrl = json.optString("imageUrl");
        shortDesc = json.optString("shortDesc");
        requireType = json.optString("requireType");
        description = json.optString("description");
        status = json.optString("status");
        code = json.optString("code");
    }

    /** Reads the gift from a reply, where it stands under its key. */
    public void parseJson(JSONObject reply) {
        JSONObject obj = reply.optJSONObject(getKey());
        if (obj != null) {
            fromJson(obj);
        }
    }

    @Override
    public String getKey() {
        return "Gift";
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public String getRequireType() {
        return requireType;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }
}
