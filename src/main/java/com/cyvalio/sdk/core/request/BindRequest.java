package com.cyvalio.sdk.core.request;

import com.cyvalio.sdk.core.info.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds a third-party account to the user or unbinds it, sent under "Bind": the user, the
 * third-party account's name and nickname, the action and the third-party type.
 */
public class BindRequest implements JsonEntity {
    private final String userId;
    private final String userName;
    private final String nickName;
    private final int action;
    private final int bindType;

    public BindRequest(String userId, String userName, String nickName, int action, int bindType) {
        this.userId = userId;
        this.userName = userName;
        this.nickName = nickName;
        this.action = action;
        this.bindType = bindType;
    }

    @Override
    public JSONObject toJson() {
        JSONObject j = new JSONObject();
        try {
            j.put("userId", userId);
            j.put("userName", userName);
            j.put("nickName", nickName);
            j.put("action", action);
            j.put("bindType", bindType);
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
        return "Bind";
    }
}
