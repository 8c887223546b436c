/*
 * Reads a list of CustomerService entries from a response in which the object under
 * "CustomerServiceResp" holds an array under "a". Each array element is parsed by
 * CustomerService.fromJson and appended to items; toJson returns null, so nothing is written back.
 */
package com.cyvalio.sdk.core.service;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cyvalio.sdk.core.info.JsonEntity;

/**
 * 客户服务组
 */
public class CustomerServiceResp implements JsonEntity {
    private static final String RESP_NAME = "CustomerServiceResp";

    private final String keyA = "a";

    public ArrayList<CustomerService> items = new ArrayList<>();

    /**
     * 当前 json 对象
     */
    private JSONArray rawList = null;

    @Override
    public JSONObject toJson() {
        return null;
    }

    public void setItems(ArrayList<CustomerService> items) {
        this.items = items;
    }

    @Override
    public void fromJson(JSONObject json) {
        if (json != null) {
            // The value under the wrapper key must be a JSON object or be missing; a missing one
            // leaves items unchanged.
            JSONObject obj = (JSONObject) json.opt(getKey());
            if (obj == null) return;
            try {
                rawList = obj.optJSONArray(keyA);
                int len = 0;
                if (rawList != null && rawList.length() > 0) {
                    len = rawList.length();
                    // Entries are appended, so a second fromJson call keeps the first batch; an
                    // element that is not an object throws and ends the loop, keeping the entries
                    // already added.
                    for (int i = 0; i < len; i++) {
                        JSONObject o = rawList.getJSONObject(i);
                        CustomerService service = new CustomerService();
                        service.fromJson(o);
                        items.add(service);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getKey() {
        return RESP_NAME;
    }

    public ArrayList<CustomerService> getItems() {
        return items;
    }
}
