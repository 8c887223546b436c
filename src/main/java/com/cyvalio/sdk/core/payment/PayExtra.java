package com.cyvalio.sdk.core.payment;

import com.cyvalio.sdk.core.info.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The extra part of an order request: the game's goods id (productId is the same id) and the
 * flow's own extra text.
 */
public class PayExtra implements JsonEntity {
    private String goodsId;
    private String extra;

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setProductId(String productId) {
        this.goodsId = productId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("goodsId", goodsId);
            json.put("extra", extra);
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
        return "PayExtra";
    }
}
