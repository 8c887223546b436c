package com.cyvalio.sdk.core.request;

import com.cyvalio.sdk.core.info.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user-centre change, sent under "Account": the user, the phone and SMS code with the action
 * (1 bind, 2 unbind) and login type, or the old and new password.
 */
public class AccountRequest implements JsonEntity {
    public String userId;
    public String phone;
    public String code;
    public int action;
    public Integer type;
    public String oldPassword;
    public String newPassword;

    @Override
    public JSONObject toJson() {
        JSONObject j = new JSONObject();
        try {
            j.put("userId", userId);
            j.put("phone", phone);
            j.put("code", code);
            j.put("action", action);
            j.put("type", type);
            j.put("oldPassword", oldPassword);
            j.put("newPassword", newPassword);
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
        return "Account";
    }
}
