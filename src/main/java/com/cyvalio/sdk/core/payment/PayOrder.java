package com.cyvalio.sdk.core.payment;

import com.cyvalio.sdk.core.info.AccountInfo;
import com.cyvalio.sdk.core.service.Coupon;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The backend's answer to "which pay types and coupons for this order": the pay types under
 * "chargeLists", the user's coupons under "coupons", and the message shown before paying with a
 * "tip" coupon.
 */
public class PayOrder extends AccountInfo {
    public List<PayType> chargeLists = new ArrayList<>();
    public List<Coupon> coupons = new ArrayList<>();

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        if (json == null) {
            return;
        }
        JSONArray types = json.optJSONArray(new PayType().getKey());
        for (int i = 0; types != null && i < types.length(); i++) {
            PayType type = new PayType();
            type.fromJson(types.optJSONObject(i));
            chargeLists.add(type);
        }
        JSONArray list = json.optJSONArray("coupons");
        for (int i = 0; list != null && i < list.length(); i++) {
            Coupon coupon = new Coupon();
            coupon.fromJson(list.optJSONObject(i));
            coupons.add(coupon);
        }
    }

    public String getMessage() {
        return message;
    }
}
