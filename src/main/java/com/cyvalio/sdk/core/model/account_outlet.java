package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.core.info.AccountInfo;

import org.json.JSONObject;

/**
 * The real-name submission's reply: g the code, h the message, and a dialog to show next (i its
 * type, j its text) when i > 0.
 */
public class account_outlet extends AccountInfo {
    public int g;
    public String h;
    public int i;
    public String j;

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        super.parseJson(json);
        g = code;
        h = message;
        i = json.optInt("dialogType");
        j = json.optString("dialogText");
    }
}
