package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.core.info.AccountInfo;
import com.cyvalio.sdk.core.service.ExchangeCodeResp;

import org.json.JSONObject;

/**
 * Holds the base account fields plus the login model.
 */
public class WrapperInfo extends AccountInfo {
    public ExchangeCodeResp login;

    {
        this.login = new ExchangeCodeResp();
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        // Null input is ignored; otherwise the base fields and login both read the same JSON
        // object.
        super.parseJson(json);
        login.fromJson(json);
    }

}
