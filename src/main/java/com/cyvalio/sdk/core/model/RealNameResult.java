package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.core.info.AccountInfo;

import org.json.JSONObject;

/**
 * The real-name submission's reply: submitCode the code, submitMessage the message, and a dialog
 * to show next (dialogType, dialogText) when dialogType > 0.
 */
public class RealNameResult extends AccountInfo {
    public int submitCode;
    public String submitMessage;
    public int dialogType;
    public String dialogText;

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        super.parseJson(json);
        submitCode = code;
        submitMessage = message;
        dialogType = json.optInt("dialogType");
        dialogText = json.optString("dialogText");
    }
}
