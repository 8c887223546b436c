/*
 * Holds the login inputs as public fields set by the constructor and serializes them in toJson
 * under the single-letter keys a to h. Where the login or channel type is null, the SDK defaults
 * are substituted. fromJson does nothing.
 */
package com.cyvalio.sdk.core.request;

import com.cyvalio.sdk.core.info.JsonEntity;
import com.cyvalio.sdk.core.type.ChannelType;
import com.cyvalio.sdk.core.type.LoginType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login call's own entity, sent under "Login": the account (or phone, or third-party id), the
 * verification code, the login type, a saved login token, the password, the channel and the two
 * flags.
 */
public class LoginRequest implements JsonEntity {

    public String account;
    public String code;
    public LoginType loginType;
    public String token;
    public String password;
    public ChannelType channelType;
    public boolean remember;
    public boolean autoLogin;

    public LoginRequest(String account, String code, LoginType loginType, String token, String password,
                        ChannelType channelType, boolean remember, boolean autoLogin) {
        this.account = account;
        this.code = code;
        this.loginType = loginType;
        this.token = token;
        this.password = password;
        this.channelType = channelType;
        this.remember = remember;
        this.autoLogin = autoLogin;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // A null account, code, token or password makes JSONObject.put drop that key rather
            // than send null.
            json.put("a", account);
            json.put("b", code);
            // A null loginType falls back to LoginType.SDK's value, so key c is filled even when
            // the caller gave no type.
            json.put("c", loginType == null ? LoginType.SDK.getValue() : loginType.getValue());
            json.put("d", token);
            json.put("e", password);
            // Likewise, a null channelType is sent as ChannelType.SDK's value under key f.
            json.put("f", channelType == null ? ChannelType.SDK.getValue() : channelType.getValue());
            // remember and autoLogin are primitives, so keys g and h always go out as true or
            // false.
            json.put("g", remember);
            json.put("h", autoLogin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void fromJson(JSONObject json) {
    }

    @Override
    public String getKey() {
        return "Login";
    }
}
