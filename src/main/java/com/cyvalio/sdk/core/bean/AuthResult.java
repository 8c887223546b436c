package com.cyvalio.sdk.core.bean;

import com.cyvalio.sdk.core.request.LoginExtra;
import com.cyvalio.sdk.core.response.LoginResponse;

import org.json.JSONObject;

/**
 * The register reply: a login reply (its "Session" is stored as it is read, a captcha may be
 * asked for first) with the login token and sign of "Auth", and the new user (nick name, extra).
 */
public class AuthResult extends LoginResponse {

    public String token;
    public String sign;
    public User user = new User();

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        super.parseJson(json);
        token = authData.token;
        JSONObject auth = json.optJSONObject("Auth");
        sign = auth == null ? "" : auth.optString("sign");
        JSONObject session = json.optJSONObject("Session");
        user.nickName = session == null ? "" : session.optString("f");
        user.extra = authData.extra;
    }

    public static class User {
        public String nickName;
        public LoginExtra extra;
    }
}
