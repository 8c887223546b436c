/*
 * Parses the coupon-list reply: after the shared AccountInfo fields, it reads totalAmount and
 * helpUrl as text and turns each entry of the "Coupons" array into a Coupon, in array order.
 */
package com.cyvalio.sdk.core.service;

import com.cyvalio.sdk.core.info.AccountInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The reply of the coupon list: the total amount text, the help page URL and the coupons.
 */
public class CouponListResult extends AccountInfo {
    private String totalAmount;
    private String helpUrl;
    /**
     * Final and filled in place by parseJson, so a second parseJson call appends its coupons after
     * the first call's; getCoupons returns this same list.
     */
    private final List<Coupon> coupons = new ArrayList<>();

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        totalAmount = json.optString("totalAmount");
        helpUrl = json.optString("helpUrl");
        JSONArray list = json.optJSONArray("Coupons");
        // A missing or non-array "Coupons" leaves the list empty instead of failing.
        for (int i = 0; list != null && i < list.length(); i++) {
            Coupon coupon = new Coupon();
            coupon.fromJson(list.optJSONObject(i));
            coupons.add(coupon);
        }
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public List<Coupon> getCoupons() {
        return coupons;
    }
}
