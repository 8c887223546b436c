/*
 * Adapter that turns a list of Coupon objects into list rows. Each row is inflated once from a
 * layout found by name and then reused. getView binds the coupon's money, description, title and
 * limit text, plus a status image and text colors derived from its status string. The Activity
 * supplies both the inflater and every resource lookup through ResUtil.
 */
package com.cyvalio.sdk.core.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.common.views.MessageDialog;
import com.cyvalio.sdk.core.service.Coupon;
import com.cyvalio.sdk.managementCenter.views.MyBagView;

import java.util.List;

public class CouponListAdapter extends BaseAdapter {


	private Activity activity;
	private List<Coupon> coupons;
	private MessageDialog loadingDialog;
	private MyBagView callback;

	public CouponListAdapter(Activity activity, List<Coupon> coupons, MyBagView callback) {
		this.activity = activity;
		this.coupons = coupons;
		this.callback = callback;
	}


	@Override
	public int getCount() {

		// A null list counts as zero rows, so the list shows empty instead of failing.
		return this.coupons == null ? 0 : this.coupons.size();
	}

	@Override
	public Object getItem(int position) {

		// Position must lie between 0 and getCount() minus one, since the list is read directly.
		return this.coupons.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Ids are positions, so they shift whenever the list changes order or size.
		return position;
	}

	//生成View
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row must be the RelativeLayout this adapter inflated, or the cast fails.
		RelativeLayout relativeLayout = (RelativeLayout) convertView;

		if (relativeLayout == null) {

			// Inflated without a parent, so the root layout's params are not applied against the
			// list.
			convertView = LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity,"mqaw_mc_activity_coupon_list_view"), null);
		}
		// Read again after inflating so fresh and recycled rows take the same path below.
		relativeLayout = (RelativeLayout) convertView;

		Coupon c = coupons.get(position);

		TextView moneyTv = (TextView) relativeLayout.findViewById(ResUtil.getId(activity,"mqaw_item_coupon_money"));

		moneyTv.setText(c.getMoney());

		TextView descTv = (TextView) relativeLayout.findViewById(ResUtil.getId(activity,"mqaw_item_coupon_desc"));

		descTv.setText(c.getDescription());

		TextView nameTv = (TextView) relativeLayout.findViewById(ResUtil.getId(activity,"mqaw_item_coupon_name"));
		nameTv.setText(c.getTitle());

		TextView limitTv = (TextView) relativeLayout.findViewById(ResUtil.getId(activity,"mqaw_item_coupon_limit"));
		limitTv.setText(c.getLimit());

		ImageView im = (ImageView) relativeLayout.findViewById(ResUtil.getId(activity,"mqaw_item_coupon_status_img"));

		// A reused row first gets the layout's colors back and loses its status image, so an
		// empty or "0" status shows as valid. Any other value greys the limit, name and money
		// text. Only "1" and "2" also set a status image, and the description text keeps its
		// color in every case.
		im.setImageDrawable(null);
		limitTv.setTextColor(activity.getResources().getColor(ResUtil.getColorId(activity,"mqaw_black")));
		nameTv.setTextColor(activity.getResources().getColor(ResUtil.getColorId(activity,"mqaw_black")));
		moneyTv.setTextColor(activity.getResources().getColor(ResUtil.getColorId(activity,"mqaw_black")));
		// For example, status "2" gets the mqaw_yiguoqi drawable and greys three texts, while "5"
		// greys them and leaves no image.
		if (!StringUtils.isEmpty(c.getStatus())) {

			if (!c.getStatus().equals("0")) {

				if (c.getStatus().equals("1")) {
					im.setImageResource(ResUtil.getDrawableId(activity, "mqaw_yishiyong"));
				}
				else if (c.getStatus().equals("2")) {
					im.setImageResource(ResUtil.getDrawableId(activity, "mqaw_yiguoqi"));
				}

				limitTv.setTextColor(activity.getResources().getColor(ResUtil.getColorId(activity,"mqaw_light_grey")));
				nameTv.setTextColor(activity.getResources().getColor(ResUtil.getColorId(activity,"mqaw_light_grey")));
				moneyTv.setTextColor(activity.getResources().getColor(ResUtil.getColorId(activity,"mqaw_light_grey")));

			}
		}

		return relativeLayout;

	}


}
