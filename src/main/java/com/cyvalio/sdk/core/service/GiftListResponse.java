/*
 * Parses the gift-list reply: first the AccountInfo fields, then one Gift for each entry of the
 * "Gifts" array, in array order.
 */
package com.cyvalio.sdk.core.service;

import com.cyvalio.sdk.core.info.AccountInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The reply of the gift list: the gifts under "Gifts".
 */
public class GiftListResponse extends AccountInfo {
    /**
     * Each parseJson call appends to this list, and getGifts returns it as is; an absent "Gifts"
     * array leaves it empty.
     */
    private final List<Gift> gifts = new ArrayList<>();

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        JSONArray list = json.optJSONArray("Gifts");
        for (int i = 0; list != null && i < list.length(); i++) {
            Gift gift = new Gift();
            gift.fromJson(list.optJSONObject(i));
            gifts.add(gift);
        }
    }

    public List<Gift> getGifts() {
        return gifts;
    }
}
