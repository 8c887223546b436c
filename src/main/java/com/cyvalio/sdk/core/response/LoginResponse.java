package com.cyvalio.sdk.core.response;

import com.cyvalio.sdk.core.info.SessionStore;
import com.cyvalio.sdk.core.request.LoginExtra;

import org.json.JSONObject;

/**
 * The login reply: the envelope and the captcha the player must pass first (AccountResponse), a
 * dialog to show (dialogType > 0, dialogText), "Auth" {userId, channelCode, notice, token} with its
 * "Extra", and the "Session", which is stored (SessionStore) as the reply is read.
 */
public class LoginResponse extends AccountResponse {

    public String dialogText;
    public int dialogType;
    public AuthData authData = new AuthData();
    public SessionStore session = new SessionStore();

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        super.parseJson(json);
        dialogText = json.optString("dialogText");
        dialogType = json.optInt("dialogType");
        JSONObject auth = json.optJSONObject("Auth");
        if (auth != null) {
            authData.userId = auth.optString("userId");
            authData.channelCode = auth.optInt("channelCode");
            authData.notice = auth.optString("notice");
            authData.token = auth.optString("token");
            authData.extra.fromJson(auth);
        }
        session.fromJson(json);
    }

    public static class AuthData {
        public String userId;
        public int channelCode;
        public String notice;
        public String token;
        public LoginExtra extra = new LoginExtra();
    }
}
