package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.core.info.AccountInfo;
import com.cyvalio.sdk.core.service.ExchangeCodeResp;

import org.json.JSONObject;

/**
 * Holds the base account fields plus the exchange code reply.
 */
public class WrapperInfo extends AccountInfo {
    public ExchangeCodeResp exchange;

    {
        this.exchange = new ExchangeCodeResp();
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        // Null input is ignored; otherwise the base fields and exchange both read the same JSON
        // object.
        super.parseJson(json);
        exchange.fromJson(json);
    }

}
