/*
 * Builds a list dialog of coupons. A tap on a row passes the matching coupon, or null, to
 * PayView.setSelectActivityCoupon and closes the dialog.
 */
package com.cyvalio.sdk.pay.common.views;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.service.Coupon;
import com.cyvalio.sdk.pay.PayActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's coupons that are left (availableCount above 0), after a first row "暂不使用优惠";
 * picking a row sets it as the pay screen's coupon (none for the first row).
 */
public class CouponDialog extends Dialog {

    public CouponDialog(PayActivity activity, final PayView payView, List<Coupon> coupons) {
        super(activity, ResUtil.getStyleId(activity, "mqaw_app_dialog"));
        setContentView(ResUtil.getLayoutId(activity, "mqaw_pay_coupon_dialog"));
        // usable and rows grow in step, so one list position indexes both, and the null at index 0
        // pairs with the opt-out row. Example: coupons with available counts 2, 0 and 1 give rows
        // 0, 1 and 2, which map to null, the first coupon and the third coupon.
        final List<Coupon> usable = new ArrayList<>();
        List<String> rows = new ArrayList<>();
        usable.add(null);
        rows.add("暂不使用优惠");
        // A null coupon list shows only the opt-out row.
        if (coupons != null) {
            for (Coupon coupon : coupons) {
                if (coupon.getAvailableCount() > 0) {
                    usable.add(coupon);
                    rows.add(coupon.getTitle() + " -" + coupon.getAmount() + "元");
                }
            }
        }
        ListView list = (ListView) findViewById(ResUtil.getId(activity, "mqaw_pay_coupon_list"));
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter shows rows in the same order as usable, so position picks the
                // matching coupon. Row 0 passes null.
                payView.setSelectActivityCoupon(usable.get(position));
                dismiss();
            }
        });
    }
}
