/*
 * Reads the envelope through AccountInfo, then turns each entry of the "TipDialog" array into a
 * TipDialogInfo that reads itself.
 */
package com.cyvalio.sdk.core.event;

import com.cyvalio.sdk.core.info.AccountInfo;
import com.cyvalio.sdk.core.info.TipDialogInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The reply to an event: the tips to show, a list under "TipDialog".
 */
public class EventResponse extends AccountInfo {

    public ArrayList<TipDialogInfo> tips;

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        JSONArray list = json == null ? null : json.optJSONArray(TipDialogInfo.TYPE_NAME);
        // With no array present, tips stays null, so callers must check it for null. An empty
        // array gives an empty list.
        if (list == null) {
            return;
        }
        tips = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            TipDialogInfo tip = new TipDialogInfo();
            tip.fromJson(list.optJSONObject(i));
            tips.add(tip);
        }
    }
}
