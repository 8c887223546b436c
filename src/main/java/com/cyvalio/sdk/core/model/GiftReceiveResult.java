package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.core.info.AccountInfo;
import com.cyvalio.sdk.core.service.Gift;

import org.json.JSONObject;

/**
 * Holds the base account fields plus the received gift, and fills both from one JSON object.
 */
public class GiftReceiveResult extends AccountInfo {
    public Gift gift;

    {
        this.gift = new Gift();
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        // Null input is ignored; otherwise the base fields and gift both read the same JSON
        // object.
        super.parseJson(json);
        gift.parseJson(json);
    }

}
