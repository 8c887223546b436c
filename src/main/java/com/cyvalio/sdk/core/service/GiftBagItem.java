/*
 * Represents one entry of a gift bag, with six strings and one count stored in JSON under keys "a"
 * to "g" in declaration order, the count under "f". toJson and fromJson share the key constants,
 * so an item written by one reads back through the other. GiftBag builds these from the elements
 * of its array.
 */
package com.cyvalio.sdk.core.service;

import org.json.JSONException;
import org.json.JSONObject;

import com.cyvalio.sdk.core.info.JsonEntity;

/**
 * 礼包项实体
 */
public class GiftBagItem implements JsonEntity {
    private final String keyA = "a";
    private final String keyB = "b";
    private final String keyC = "c";
    private final String keyD = "d";
    private final String keyE = "e";
    private final String keyF = "f";
    private final String keyG = "g";


    /**
     * 礼包id
     */
    private String giftBagId;

    /**
     * Item id
     */
    private String itemId;

    /**
     * Item名称
     */
    private String itemName;

    /**
     * Item描述
     */
    private String itemDesc;

    /**
     * Item奖励说明
     */
    private String itemBonus;

    /**
     * Stays 0 both before parsing and when key "f" is missing or JSON null.
     */
    private int itemCount;

    /**
     * 扩展数据
     */
    private String itemExtra;

    @Override
    public JSONObject toJson() {
        // Returns null on JSONException; null string fields are omitted, but itemCount is always
        // written, so a count of 0 appears as "f":0.
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(keyA, giftBagId);
            json.put(keyB, itemId);
            json.put(keyC, itemName);
            json.put(keyD, itemDesc);
            json.put(keyE, itemBonus);
            json.put(keyF, itemCount);
            json.put(keyG, itemExtra);
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }


    @Override
    public void fromJson(JSONObject json) {
        if (json != null) {
            try {
                // Fields are read in key order; a value that cannot be read as the requested type
                // throws, leaving that field and every later one with its previous value.
                giftBagId = json.isNull(keyA) ? null : json.getString(keyA);
                itemId = json.isNull(keyB) ? null : json.getString(keyB);
                itemName = json.isNull(keyC) ? null : json.getString(keyC);
                itemDesc = json.isNull(keyD) ? null : json.getString(keyD);
                itemBonus = json.isNull(keyE) ? null : json.getString(keyE);
                itemCount = json.isNull(keyF) ? 0 : json.getInt(keyF);
                itemExtra = json.isNull(keyG) ? null : json.getString(keyG);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getKey() {
        return "GiftBagItem";
    }

    public String getGiftBagId() {
        return giftBagId;
    }

    public String getItemBonus() {
        return itemBonus;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public int getItemCount() {
        return itemCount;
    }

    public String getItemExtra() {
        return itemExtra;
    }

    @Override
    public String toString() {
        return "GiftBagItem{" +
                "giftBagId='" + giftBagId + '\'' +
                ", itemId='" + itemId + '\'' +
                ", itemName='" + itemName + '\'' +
                ", itemDesc='" + itemDesc + '\'' +
                ", itemBonus='" + itemBonus + '\'' +
                '}';
    }
}
