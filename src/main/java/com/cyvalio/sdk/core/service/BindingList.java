package com.cyvalio.sdk.core.service;

import com.cyvalio.sdk.core.info.AccountInfo;
import com.cyvalio.sdk.core.info.ThirdUserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The reply of the bindings list: the third-party accounts bound to the user, under "Bindings".
 */
public class BindingList extends AccountInfo {
    public List<ThirdUserInfo> bindings = new ArrayList<>();

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        JSONArray list = json.optJSONArray("Bindings");
        for (int i = 0; list != null && i < list.length(); i++) {
            ThirdUserInfo info = new ThirdUserInfo();
            info.fromJson(list.optJSONObject(i));
            bindings.add(info);
        }
    }
}
