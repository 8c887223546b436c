/*
 * Parses the gift-bag screen data from a response in which the object under "GiftBagCenter" holds
 * an array of gift bags under "a" and five text fields under "b" to "f". Each array element
 * becomes a GiftBag through its own fromJson, which in turn builds that bag's GiftBagItem list, so
 * one call fills the whole tree. toJson returns null, and getGiftBags returns the list field
 * itself rather than a copy.
 */
package com.cyvalio.sdk.core.service;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cyvalio.sdk.core.info.JsonEntity;

/**
 * 礼包界面
 */
public class GiftBagCenter implements JsonEntity {
    private final String keyA = "a";
    private final String keyB = "b";
    private final String keyC = "c";
    private final String keyD = "d";
    private final String keyE = "e";
    private final String keyF = "f";

    /**
     * 礼包列表
     */
    private ArrayList<GiftBag> giftBags = new ArrayList<>();

    /**
     * 当前 json 对象
     */
    private JSONArray rawGiftBags = null;


    /**
     * 分享介绍
     */
    private String share;

    /**
     * 领取兑换规则
     */
    private String activityRules;

    /**
     * 活动规则描述1
     */
    private String activityDescOne;
    /**
     * 活动规则描述2
     */
    private String activityDescTwo;
    /**
     * 活动规则描述3
     */
    private String activityDescThree;

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void fromJson(JSONObject json) {
        if (json != null) {
            // The wrapper value must be a JSON object or be absent; when it is absent, nothing is
            // changed.
            JSONObject obj = (JSONObject) json.opt(getKey());
            if (obj == null) return;
            try {
                // The text fields are read first, so a failure while reading the array still
                // leaves them set; the array key "a" is read last even though its constant comes
                // first.
                share = obj.isNull(keyB) ? null : obj.getString(keyB);
                activityRules = obj.isNull(keyC) ? null : obj.getString(keyC);
                activityDescOne = obj.isNull(keyD) ? null : obj.getString(keyD);
                activityDescTwo = obj.isNull(keyE) ? null : obj.getString(keyE);
                activityDescThree = obj.isNull(keyF) ? null : obj.getString(keyF);

                // 加载礼包列表
                rawGiftBags = obj.optJSONArray(keyA);
                int len = 0;
                if (rawGiftBags != null && rawGiftBags.length() > 0) {
                    len = rawGiftBags.length();
                    // An element that is not an object throws and ends the loop, while errors
                    // inside one bag are caught by GiftBag.fromJson and do not stop it. Bags are
                    // appended, so repeated calls accumulate.
                    for (int i = 0; i < len; i++) {
                        JSONObject o = rawGiftBags.getJSONObject(i);
                        GiftBag bag = new GiftBag();
                        bag.fromJson(o);
                        giftBags.add(bag);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getKey() {
        return "GiftBagCenter";
    }

    public String getActivityDescOne() {
        return activityDescOne;
    }

    public String getActivityDescThree() {
        return activityDescThree;
    }

    public String getActivityDescTwo() {
        return activityDescTwo;
    }

    public String getActivityRules() {
        return activityRules;
    }

    public ArrayList<GiftBag> getGiftBags() {
        return giftBags;
    }

    public String getShare() {
        return share;
    }


    @Override
    public String toString() {
        return "GiftBagCenter{" +
                "share='" + share + '\'' +
                ", activityRules='" + activityRules + '\'' +
                ", activityDescOne='" + activityDescOne + '\'' +
                ", activityDescTwo='" + activityDescTwo + '\'' +
                '}';
    }
}
