/*
 * Holds one customer-service entry of five strings and converts it to and from a flat JSON object
 * whose keys are the letters "a" to "e", in the field order name, type, content, url, autoJump.
 * toJson and fromJson use the same key constants, so an object written by one reads back through
 * the other. CustomerServiceResp builds instances by calling fromJson on each element of its
 * array.
 */
package com.cyvalio.sdk.core.service;

import org.json.JSONException;
import org.json.JSONObject;

import com.cyvalio.sdk.core.info.JsonEntity;

/**
 * 在线客服
 */
public class CustomerService implements JsonEntity {
    /**
     * Key constants shared by toJson and fromJson; changing one letter changes the wire format in
     * both directions.
     */
    private final String keyA = "a";
    private final String keyB = "b";
    private final String keyC = "c";
    private final String keyD = "d";
    private final String keyE = "e";

    /**
     * 名称
     */
    private String name;

    /**
     * 接入类型
     */
    private String type;

    /**
     * 内容
     */
    private String content;

    /**
     * url
     */
    private String url;


    private String autoJump;

    @Override
    public JSONObject toJson() {
        // On JSONException the method returns null rather than a partly filled object; put with a
        // null value removes the key, so null fields are absent from the output.
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(keyA, name);
            json.put(keyB, type);
            json.put(keyC, content);
            json.put(keyD, url);
            json.put(keyE, autoJump);
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    public void setAutoJump(String autoJump) {
        this.autoJump = autoJump;
    }

    @Override
    public void fromJson(JSONObject json) {
        if (json != null) {
            try {
                // An absent key and a JSON null both give null; fields are read in order, so an
                // exception stops the remaining reads and those fields keep their earlier values.
                name = json.isNull(keyA) ? null : json.getString(keyA);
                type = json.isNull(keyB) ? null : json.getString(keyB);
                content = json.isNull(keyC) ? null : json.getString(keyC);
                url = json.isNull(keyD) ? null : json.getString(keyD);
                autoJump = json.isNull(keyE) ? null : json.getString(keyE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getKey() {
        return "CustomerService";
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAutoJump() {
        return autoJump;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "CustomerService{" +
                "name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                ", autoJump='" + autoJump + '\'' +
                '}';
    }
}
