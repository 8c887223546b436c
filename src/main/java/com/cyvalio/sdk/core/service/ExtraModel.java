package com.cyvalio.sdk.core.service;

import org.json.JSONObject;

/**
 * The "Extra" part of an account reply: after unbinding a one-key account the server may hand
 * back its user name and password, with flag "1" when they are to be shown.
 */
public class ExtraModel {
    public static final String TYPE_NAME = "Extra";
    public String userName;
    public String password;
    public String flag;

    public void parseJson(JSONObject reply) {
        JSONObject json = reply == null ? null : reply.optJSONObject(TYPE_NAME);
        if (json == null) {
            return;
        }
        userName = json.optString("userName", null);
        password = json.optString("password", null);
        flag = json.optString("flag", null);
    }
}
