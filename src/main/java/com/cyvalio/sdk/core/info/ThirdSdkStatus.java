/*
 * Holds a four-string status record (code, message, detail, extra) and converts it to and from a
 * JSON object with keys "a" to "d". getAppId and getAppKey return the detail and extra fields
 * under other names, so setting the detail also changes what getAppId returns.
 */
package com.cyvalio.sdk.core.info;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdSdkStatus implements JsonEntity {
    private final String TYPE_NAME = "ThirdSdkStatus";
    private final String KEY_CODE = "a";
    private final String KEY_MESSAGE = "b";
    private final String KEY_DETAIL = "c";
    private final String KEY_EXTRA = "d";
    /**
     * Public fields start as "", so they are null only if a setter or direct assignment puts null
     * there.
     */
    public String statusCode = "";
    public String statusMessage = "";
    public String statusDetail = "";
    public String statusExtra = "";

    public ThirdSdkStatus() {
    }

    /**
     * 转换为JSON对象
     */
    @Override
    public JSONObject toJson() {
        // Every key is written, even when its value is "". The method returns null only if put
        // throws, so callers must handle null.
        try {
            JSONObject json = new JSONObject();
            json.put("a",statusCode);
            json.put("b",statusMessage);
            json.put("c",statusDetail);
            json.put("d",statusExtra);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 通过JSON对象解析为对象
     */
    @Override
    public void fromJson(JSONObject json) {
        if (json == null){
            return;
        }
        try {
            // optString falls back to "" for a missing key, so fromJson resets such a field
            // instead of keeping its previous value.
            this.statusCode = json.optString("a","");
            this.statusMessage = json.optString("b","");
            this.statusDetail = json.optString("c","");
            this.statusExtra = json.optString("d","");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取类型名称
     */
    @Override
    public String getKey() {
        return TYPE_NAME;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusDetail(String statusDetail) {
        this.statusDetail = statusDetail;
    }

    public String getStatusDetail() {
        return statusDetail;
    }

    public void setStatusExtra(String statusExtra) {
        this.statusExtra = statusExtra;
    }

    public String getStatusExtra() {
        return statusExtra;
    }

    /** The channel's app id (the status detail). */
    public String getAppId() {
        return statusDetail;
    }

    /** The channel's app key (the status extra). */
    public String getAppKey() {
        return statusExtra;
    }
}
