/*
 * Holds one coupon, filled from a server JSON object by fromJson and written back by toJson when
 * it travels with an order under the key getKey returns. After parsing, only status can change,
 * through setStatus. toJson writes six fields, so description and limit are read but never sent
 * back.
 */
package com.cyvalio.sdk.core.service;

import com.cyvalio.sdk.core.info.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A coupon of the user's: takes amount off the price; availableCount is how many are left;
 * type "tip" asks before paying. Sent with an order (under "Coupon") when chosen.
 */
public class Coupon implements JsonEntity {
    private String id;
    private String title;
    private String type;
    private double amount;
    private int availableCount;
    private String status;
    private String description;
    private String limit;

    /**
     * A JSONException from put is printed, and the object filled so far is still returned; with
     * org.json, putting a null string leaves that key out.
     */
    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("title", title);
            json.put("type", type);
            json.put("amount", amount);
            json.put("availableCount", availableCount);
            json.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void fromJson(JSONObject json) {
        id = json.optString("id");
        title = json.optString("title");
        type = json.optString("type");
        // Missing keys become "" for the strings and 0 for amount and availableCount; json itself
        // must not be null.
        amount = json.optDouble("amount", 0);
        availableCount = json.optInt("availableCount");
        status = json.optString("status");
        description = json.optString("description");
        limit = json.optString("limit");
    }

    @Override
    public String getKey() {
        return "Coupon";
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public double getAmount() {
        return amount;
    }

    public int getAvailableCount() {
        return availableCount;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    /** The amount as the wallet's rows show it. */
    public String getMoney() {
        // Concatenating a double keeps its decimal point: amount 5 gives "5.0元" and 12.5 gives
        // "12.5元".
        return amount + "元";
    }

    public String getDescription() {
        return description;
    }

    public String getLimit() {
        return limit;
    }
}
