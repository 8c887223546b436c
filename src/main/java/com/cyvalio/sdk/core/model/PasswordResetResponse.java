package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.core.info.AccountInfo;
import com.cyvalio.sdk.entity.UserInfo;

import org.json.JSONObject;

/**
 * The password reset reply: the envelope and, on success, the account under "User" {userName,
 * password (the new one), userId}.
 */
public class PasswordResetResponse extends AccountInfo {

    public UserInfo user;

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        super.parseJson(json);
        JSONObject u = json.optJSONObject("User");
        if (u != null) {
            user = new UserInfo(u.optString("userName"), u.optString("userId"), "", "");
            user.password = u.optString("password");
        }
    }
}
