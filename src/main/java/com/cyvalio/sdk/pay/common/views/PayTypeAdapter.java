/*
 * Builds one row per PayType for PayView's pay type list, showing the type's name, a logo chosen
 * by pay id, an optional HTML note and an on or off marker taken from the type's selected flag. It
 * reads the selected coupon and pay id from the PayView passed in, and can reset that pay id while
 * drawing a row. A click on a selectable row hands the clicked id and this adapter's list back to
 * PayView.refreshPayTypes, which marks that type selected and installs a new adapter.
 */
package com.cyvalio.sdk.pay.common.views;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.common.views.MessageDialog;
import com.cyvalio.sdk.core.payment.PayType;
import com.cyvalio.sdk.pay.PayActivity;

import java.util.List;

public class PayTypeAdapter extends BaseAdapter {
    private MessageDialog tipDialog;
    private PayActivity activity;
    private List<PayType> payTypes;
    /**
     * Owning view; it supplies the coupon and pay id read in getView and receives row clicks.
     */
    private PayView parentView;

    public PayTypeAdapter(PayActivity activity, List<PayType> payTypes, PayView parentView) {
        this.activity = activity;
        this.payTypes = payTypes;
        this.parentView = parentView;
    }

    @Override
    public int getCount() {
        // A null list gives an empty list view instead of an exception.
        return payTypes == null ? 0 : payTypes.size();
    }

    @Override
    public Object getItem(int position) {

        return payTypes.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout contentLayout = (LinearLayout) convertView;
        if (contentLayout == null) {
            contentLayout = (LinearLayout)LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity,"mqaw_pay_type_item"), null);
        }
        Drawable selectOnDrawable = activity.getResources().getDrawable(ResUtil.getDrawableId(activity,"mqaw_select_on"));
        Drawable selectOffDrawable = activity.getResources().getDrawable(ResUtil.getDrawableId(activity,"mqaw_select_off"));
        final PayType payType = payTypes.get(position);
        RelativeLayout layout = (RelativeLayout) contentLayout.findViewById(ResUtil.getId(activity,"mqaw_pay_type_Layout"));
        ImageView logoIV = (ImageView) contentLayout.findViewById(ResUtil.getId(activity,"mqaw_pay_type_image"));
        TextView titleTV = (TextView) contentLayout.findViewById(ResUtil.getId(activity,"mqaw_pay_type_title"));
        TextView contTV = (TextView) contentLayout.findViewById(ResUtil.getId(activity,"mqaw_pay_type_context"));
        // A non-empty note is parsed as HTML and shown in the red color resource; otherwise the
        // view is GONE, so a recycled row keeps neither an old note nor its space.
        if (!StringUtils.isEmpty(payType.getNote())){
            Spanned content = Html.fromHtml(payType.getNote());
            contTV.setVisibility(View.VISIBLE);
            contTV.setTextColor(activity.getResources().getColor(ResUtil.getColorId(activity,"mqaw_red")));
            contTV.setText(content);
        }else {
            contTV.setVisibility(View.GONE);
        }
        ImageView selectImage = (ImageView) contentLayout.findViewById(ResUtil.getId(activity,"mqaw_pay_type_select"));
        final int payId = payType.getPayId();
        // Ids 13 and 14, 22 and 23, and 20 each get a logo and make it visible; any other id
        // leaves the logo view as it came from inflation or recycling.
        switch (payId) {
            case 13:
            case 14:
                logoIV.setImageDrawable(activity.getResources().getDrawable(ResUtil.getDrawableId(activity,"mqaw_pay_type_alipay")));
                logoIV.setVisibility(View.VISIBLE);
                break;
            case 22:
            case 23:
                logoIV.setImageDrawable(activity.getResources().getDrawable(ResUtil.getDrawableId(activity,"mqaw_pay_type_wx")));
                logoIV.setVisibility(View.VISIBLE);
                break;
            case 20:
                logoIV.setImageDrawable(activity.getResources().getDrawable(ResUtil.getDrawableId(activity,"mqaw_pay_type_yue")));
                logoIV.setVisibility(View.VISIBLE);
                break;
        }
        // Id 20 with limit flag "1" is blocked only while PayView has a coupon selected: its
        // marker is hidden and the row stays unselectable.
        boolean selectable = false;
        //如果此支付方式不能使用优惠券
        if (!StringUtils.isEmpty(payType.getLimitFlag()) && payType.getLimitFlag().equals("1") && parentView.getSelectActivityCoupon() != null && payId == 20) {
            selectImage.setVisibility(View.GONE);
            //如果余额支付被选中，则切换
            if (parentView.getSelectPayId() == 20) {
                // With the id reset to 0, the pay button finds no selected type and shows the
                // choose-a-method dialog until another row is clicked; the types' selected flags
                // and the button text are not changed here.
                parentView.setSelectPayId(0);
            }
        } else {
            //选中
            if (payType.isSelected()) {
                selectImage.setImageDrawable(selectOnDrawable);
            } else {
                selectImage.setImageDrawable(selectOffDrawable);
            }
            selectable=true;
        }
        // Copied into a final local so the click listener can read it.
        final boolean finalSelectable = selectable;
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row that is not selectable only shows a toast and leaves the current selection
                // as it is.
                if (!finalSelectable){
                    if (activity!=null) {
                        activity.showToastMsg("本次不能使用余额支付");
                    }
                    return;
                }
                // refreshPayTypes sets a new adapter on the list, so this one is replaced after
                // the click.
                PayTypeAdapter.this.parentView.refreshPayTypes(payId, payTypes);
            }
        });

        titleTV.setText(payType.getName());
        return contentLayout;
    }

}
