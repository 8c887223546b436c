/*
 * Describes one gift bag: an id, name and type read from keys "a" to "c", and a list of
 * GiftBagItem entries built from the array under "d". Only reading is implemented, since toJson
 * returns null. GiftBagCenter creates one GiftBag per element of its own array and calls fromJson
 * on it.
 */
package com.cyvalio.sdk.core.service;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cyvalio.sdk.core.info.JsonEntity;

/**
 * 礼包
 */
public class GiftBag implements JsonEntity {
    private final String keyA = "a";
    private final String keyB = "b";
    private final String keyC = "c";
    private final String keyD = "d";

    /**
     * 礼包ID
     */
    private String giftBagId;

    /**
     * 礼包名称
     */
    private String giftBagName;

    /**
     * 礼包类型
     */
    private String giftBagType;

    /**
     * 礼包项列表
     */
    private ArrayList<GiftBagItem> items = new ArrayList<>();

    /**
     * 当前 json 对象
     */
    private JSONArray rawItems = null;

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void fromJson(JSONObject json) {
        if (json != null) {
            try {
                // The three strings are read before the item array, so a bad array element cannot
                // undo them; missing or JSON-null keys give null.
                giftBagId = json.isNull(keyA) ? null : json.getString(keyA);
                giftBagName = json.isNull(keyB) ? null : json.getString(keyB);
                giftBagType = json.isNull(keyC) ? null : json.getString(keyC);

                // 加载礼包项列表
                rawItems = json.optJSONArray(keyD);
                int len = 0;
                if (rawItems != null && rawItems.length() > 0) {
                    len = rawItems.length();
                    // Each element must be a JSON object; the first one that is not throws, ending
                    // the loop with the earlier items kept. Items are appended, so a second
                    // fromJson call adds to the list rather than replacing it.
                    for (int i = 0; i < len; i++) {
                        JSONObject o = rawItems.getJSONObject(i);
                        GiftBagItem item = new GiftBagItem();
                        item.fromJson(o);
                        items.add(item);
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getKey() {
        return "chargeLists";
    }

    public String getGiftBagId() {
        return giftBagId;
    }

    public ArrayList<GiftBagItem> getItems() {
        return items;
    }

    public String getGiftBagName() {
        return giftBagName;
    }

    public String getGiftBagType() {
        return giftBagType;
    }

    @Override
    public String toString() {
        return "GiftBag{" +
                "giftBagId='" + giftBagId + '\'' +
                ", giftBagName='" + giftBagName + '\'' +
                ", giftBagType='" + giftBagType + '\'' +
                ", tpays=" + rawItems +
                '}';
    }
}
