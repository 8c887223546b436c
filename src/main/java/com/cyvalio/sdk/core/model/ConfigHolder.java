package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.core.info.AccountInfo;
import com.cyvalio.sdk.core.service.Gift;

import org.json.JSONObject;

/**
 * Holds the base account fields plus the config model, and fills both from one JSON object.
 */
public class ConfigHolder extends AccountInfo {
    public Gift config;

    {
        this.config = new Gift();
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        // Null input is ignored; otherwise the base fields and config both read the same JSON
        // object.
        super.parseJson(json);
        config.parseJson(json);
    }

}
