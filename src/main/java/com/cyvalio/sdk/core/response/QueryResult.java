package com.cyvalio.sdk.core.response;

import com.cyvalio.sdk.core.info.AccountInfo;

import org.json.JSONObject;

/**
 * The status poll's reply: a dialog to show when dialogType > 0 (101/102 go to SdkDialogManager).
 */
public class QueryResult extends AccountInfo {

    public int dialogType;
    public String dialogText;

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        super.parseJson(json);
        dialogType = json.optInt("dialogType");
        dialogText = json.optString("dialogText");
    }
}
