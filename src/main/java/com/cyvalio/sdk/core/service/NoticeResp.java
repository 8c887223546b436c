/*
 * Parses a page of notices from a response whose object under "NoticeResp" holds an array under
 * "a" and a count under "b". Each array element becomes a NoticeInfo appended to the public
 * notices list, and total keeps the count.
 */
package com.cyvalio.sdk.core.service;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cyvalio.sdk.core.info.JsonEntity;

/**
 * 公告
 */
public class NoticeResp implements JsonEntity {
    private String respName = "NoticeResp";

    private final String keyA = "a"; // 列表
    private final String keyB = "b"; // 列表数

    public ArrayList<NoticeInfo> notices = new ArrayList<>();

    /**
     * 当前 json 对象
     */
    private JSONArray rawNotices = null;

    /**
     * Integer.MAX_VALUE stands for an unknown count, both before parsing and when "b" is missing
     * or not a number.
     */
    public int total = Integer.MAX_VALUE; // 列表数


    @Override
    public JSONObject toJson() {
        return null;
    }

    public void setNotices(ArrayList<NoticeInfo> notices) {
        this.notices = notices;
    }

    @Override
    public void fromJson(JSONObject json) {
        if (json != null) {
            JSONObject obj = (JSONObject) json.opt(getKey());
            if (obj == null) return;
            try {
                // optInt does not throw here: {"b":5} gives 5, while a missing or non-numeric "b"
                // gives Integer.MAX_VALUE.
                total = obj.optInt(keyB, Integer.MAX_VALUE);
                // 加载公告列表
                rawNotices = obj.optJSONArray(keyA);
                int len = 0;
                if (rawNotices != null && rawNotices.length() > 0) {
                    len = rawNotices.length();
                    // An element that is not an object throws and ends the loop; the entries
                    // already appended stay.
                    for (int i = 0; i < len; i++) {
                        JSONObject o = rawNotices.getJSONObject(i);
                        NoticeInfo info = new NoticeInfo();
                        info.fromJson(o);
                        notices.add(info);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getKey() {
        return respName;
    }

    public ArrayList<NoticeInfo> getNotices() {
        return notices;
    }
}
