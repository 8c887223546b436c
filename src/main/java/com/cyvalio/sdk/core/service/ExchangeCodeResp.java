/*
 * Parses an exchange result from a response in which the object under "ExchangeCodeResp" holds the
 * code info under "a", a message under "b" and a URL under "c". toJson returns null, so the class
 * only carries data inward, and the setters just overwrite what fromJson stored.
 */
package com.cyvalio.sdk.core.service;

import org.json.JSONException;
import org.json.JSONObject;

import com.cyvalio.sdk.core.info.JsonEntity;

/**
 * 兑换码
 */
public class ExchangeCodeResp implements JsonEntity {
    private final String keyA = "a";
    private final String keyB = "b";
    private final String keyC = "c";

    /**
     * 礼包码信息
     */
    private String gameCode;

    /**
     * 消息
     */
    private String message;

    /**
     * 礼包领取url
     */
    private String url;


    @Override
    public JSONObject toJson() {
        return null;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    @Override
    public void fromJson(JSONObject json) {
        if (json != null) {
            // Without an object under the wrapper key, all three fields keep their previous
            // values.
            JSONObject obj = (JSONObject) json.opt(getKey());
            if (obj == null) return;
            try {
                // Each key that is missing or JSON null sets its field to null; a JSONException
                // stops the later reads.
                gameCode = obj.isNull(keyA) ? null : obj.getString(keyA);
                message = obj.isNull(keyB) ? null : obj.getString(keyB);
                url = obj.isNull(keyC) ? null : obj.getString(keyC);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getKey() {
        return "ExchangeCodeResp";
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getGameCode() {
        return gameCode;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "ExchangeCodeResp [gameCode=" + gameCode + ", message="
                + message + ", url=" + url +  "]";
    }
}
