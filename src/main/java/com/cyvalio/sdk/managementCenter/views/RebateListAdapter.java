/*
 * Binds a list of GiftBagItem rebates to rows, each showing a bonus, a description and an action
 * button whose look and behaviour depend on the item's count value. Only claimable rows (count 1)
 * respond to taps. A tap either prompts for a missing binding, or claims the rebate on a worker
 * thread, asks the owning RebateCenterView to reload and shows the result as a toast.
 */
package com.cyvalio.sdk.managementCenter.views;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.common.views.MessageDialog;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.info.AccountInfo;
import com.cyvalio.sdk.core.info.SessionStore;
import com.cyvalio.sdk.core.service.GiftBagItem;
import com.cyvalio.sdk.login.LoginManager;
import com.cyvalio.sdk.managementCenter.MessageHelper;

import java.util.List;

public class RebateListAdapter extends BaseAdapter {

	private Activity activity;
	private List<GiftBagItem> items;
	private RebateCenterView actionHandler;
	private MessageDialog dialog;
	public RebateListAdapter(Activity activity, List<GiftBagItem> items, RebateCenterView handler) {
		this.activity=activity;
		this.items= items;
		this.actionHandler=handler;
	}

	/**
	 * Does nothing without an activity; otherwise posts to the UI thread, so it can be called from
	 * the claim worker thread.
	 */
	public void showToast(final String message) {
		if(this.activity==null) {
			return;
		}
		this.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message,Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return items== null? 0:items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; a new one is inflated only when none is supplied.
		RelativeLayout rebateView = (RelativeLayout) convertView;
		if(rebateView==null) {
			rebateView=(RelativeLayout)LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(this.activity, "mqaw_mc_rebate_list_view"), null);
		}
		Drawable actionDoneDrawable = activity.getResources().getDrawable(ResUtil.getDrawableId(this.activity, "mqaw_item_rebate_action_done_bg"));
		Drawable actionReceivingDrawable = activity.getResources().getDrawable(ResUtil.getDrawableId(this.activity, "mqaw_item_rebate_action_receviceing_bg"));
		Drawable actionRedBagDrawable = activity.getResources().getDrawable(ResUtil.getDrawableId(this.activity, "mqaw_red_bag_bg"));

		final GiftBagItem item= items.get(position);
		TextView moneyBonus = (TextView) rebateView.findViewById(ResUtil.getId(activity, "mqaw_item_rebate_money"));
		moneyBonus.setText(item.getItemBonus());
		TextView conditionDesc = (TextView)rebateView.findViewById(ResUtil.getId(activity, "mqaw_item_rebate_condition_desc"));
		conditionDesc.setText(item.getItemDesc());
		TextView actionBtn = (TextView)rebateView.findViewById(ResUtil.getId(activity,"mqaw_item_rebate_btn"));

		// A count of 1 marks a claimable row and is the only case given a click handler; 2 shows
		// the done style; any other value gets the red-bag background.
		if(item.getItemCount() == 1 ){
			actionBtn.setText(item.getItemExtra());
			actionBtn.setBackground(actionReceivingDrawable);
			actionBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String extra = SessionStore.getExtra(activity);
					// Empty session extra data blocks the claim; the prompt asks the user to bind
					// Alipay first.
					if(StringUtils.isEmpty(extra)){
						dialog = new MessageDialog(activity,"没有绑定支付宝，请绑定");
						dialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								// Confirming closes the prompt and calls MessageHelper's reset.
								MessageHelper.getInstance(activity).reset();
							}
						});
						dialog.show();
					}else{
						LoginManager.getInstance().showLoading();
						// The network claim runs on a plain thread to keep it off the UI thread.
						new Thread(new Runnable() {
							@Override
							public void run() {
								AccountInfo accountInfo = ApiClient.getInstance(activity).redeemRebate(item);
								// Loading is hidden before the result is examined, so it clears on
								// every outcome.
								LoginManager.getInstance().hideLoading();
								String message;
								if (accountInfo != null) {
									if (accountInfo.resultCode == 0) {
										message = "领取成功！";
									} else {
										// A failed claim shows the server's message verbatim; a
										// null response becomes a generic failure text.
										message = accountInfo.message;
									}
								} else {
									message = "领取失败！";
								}

								// The list is reloaded whatever the outcome, so the row state
								// comes from the server rather than being changed locally.
								actionHandler.loadRebateInfo();
								showToast(message);

							}
						}).start();
					}
				}
			});
		}else if (item.getItemCount() == 2){
			actionBtn.setText(item.getItemExtra());
			actionBtn.setBackground(actionDoneDrawable);
		} else {
			actionBtn.setBackground(actionRedBagDrawable);
			actionBtn.setText(item.getItemExtra());
		}
		return rebateView;
	}


}
