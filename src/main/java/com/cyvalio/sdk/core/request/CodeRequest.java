package com.cyvalio.sdk.core.request;

import com.cyvalio.sdk.core.info.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request for an SMS code, sent under "Code": the account, the phone and what the code is for
 * ("1" binding a phone, "2" password reset, "3" login).
 */
public class CodeRequest implements JsonEntity {
    private final String account;
    private final String phone;
    private final String type;

    public CodeRequest(String account, String phone, String type) {
        this.account = account;
        this.phone = phone;
        this.type = type;
    }

    @Override
    public JSONObject toJson() {
        JSONObject j = new JSONObject();
        try {
            j.put("account", account);
            j.put("phone", phone);
            j.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return j;
    }

    @Override
    public void fromJson(JSONObject json) {
    }

    @Override
    public String getKey() {
        return "Code";
    }
}
