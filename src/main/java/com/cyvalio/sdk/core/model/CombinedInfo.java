/*
 * Extends AccountInfo with a SessionStore and an ExtraModel, and parseJson fills all three from
 * one JSON object.
 */
package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.core.info.AccountInfo;
import com.cyvalio.sdk.core.info.SessionStore;
import com.cyvalio.sdk.core.service.ExtraModel;

import org.json.JSONObject;

public class CombinedInfo extends AccountInfo {
    public SessionStore account;
    public ExtraModel extra;
    {
        // Both are built in the initializer so parseJson can use them without null checks.
        this.account = new SessionStore();
        this.extra = new ExtraModel();
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        super.parseJson(json);
        account.fromJson(json);
        extra.parseJson(json);
    }

}
