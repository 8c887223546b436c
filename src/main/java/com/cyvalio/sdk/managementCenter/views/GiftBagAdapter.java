/*
 * Adapts a list of Gift items to list rows, each showing an image, name, short description,
 * requirement type and an action button driven by the gift's status. Status "1" makes the button
 * call ApiClient.receiveGift in the background. On code 0 it turns the button into a copy or
 * claimed button and asks GiftBagView.loadGifts to reload. Status "2" offers copying an existing
 * code or a disabled claimed state, and any other status shows a non-claimable button. Images load
 * through ImageLoadTask, which checks the ImageView tag against its URL so only a still-matching
 * row receives the bitmap.
 */
package com.cyvalio.sdk.managementCenter.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.common.views.MessageDialog;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.util.AssetFileReader;
import com.cyvalio.sdk.core.model.GiftReceiveResult;
import com.cyvalio.sdk.core.service.Gift;
import com.cyvalio.sdk.core.util.ClipboardUtil;
import com.cyvalio.sdk.login.LoginManager;

import java.util.List;

public class GiftBagAdapter extends BaseAdapter
{
	private GiftBagView callback;

	private androidx.collection.LruCache<String ,Bitmap> imageCache; //图片缓存

	private Activity activity;
	private List<Gift> gifts;

	/**
	 * These fields hold the views of the row that getView bound most recently; the getters return
	 * those views, not the views of any particular position.
	 */
	private ImageView giftImageView;
	private TextView nameView, descView, typeView, action;
	private MessageDialog giftCodeDialog;

	public GiftBagAdapter(Activity activity, GiftBagView giftBagView, List<Gift> list)
	{
		super();
		this.activity = activity;
		this.gifts = list;
		this.callback = giftBagView;
	}

	public TextView getActionView()
	{
		return action;
	}

	/**
	 * Posts to the UI thread so it can be called from background callbacks; with a null activity
	 * it does nothing.
	 */
	public void showToast(final String str)
	{
		if(activity==null){
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public TextView getDescView()
	{
		return descView;
	}

	public ImageView getImageView()
	{
		return giftImageView;
	}

	public TextView getNameView()
	{
		return nameView;
	}

	public TextView getTypeView()
	{
		return typeView;
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty, so the list never asks getItem for a position.
		return (gifts == null ? 0 : gifts.size());
	}

	@Override
	public Object getItem(int pos)
	{
		// There is no bounds or null check here, so pos must be below getCount.
		return gifts.get(pos);
	}

	@Override
	public long getItemId(int pos)
	{
		return pos;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent)
	{
		// Reuses the recycled row when one is given, and any view passed in must be a
		// RelativeLayout for this cast.
		RelativeLayout layout = (RelativeLayout)view;
		if (layout == null)
		{
			layout = (RelativeLayout)LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "mqaw_mc_activity_gift_bag_list_view"), null);
		}

		imageCache = new androidx.collection.LruCache<String, Bitmap>(100) {
			@Override
			public int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};

		final Gift gift = (Gift)getItem(pos);
		this.giftImageView = (ImageView)layout.findViewById(ResUtil.getId(activity, "mqaw_item_gift_bag_img"));
		if(!StringUtils.isEmpty(gift.getImageUrl())) {
			// The tag records which URL this ImageView should show, and ImageLoadTask compares
			// against it before setting its bitmap.
			this.giftImageView.setTag(gift.getImageUrl());

			try {
				Bitmap bmp = imageCache.get(gift.getImageUrl());
				if(bmp == null){
					new ImageLoadTask(this.giftImageView, gift.getImageUrl()).execute(gift.getImageUrl());
				}else{
					this.giftImageView.setImageBitmap(bmp);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
		{
			// A recycled row drops the picture and URL of the gift it showed before.
			this.giftImageView.setTag(null);
			this.giftImageView.setImageDrawable(null);
		}

		this.nameView = (TextView)layout.findViewById(ResUtil.getId(activity, "mqaw_item_gift_bag_name"));
		// These text views change only for non-empty values, so an empty name, description or type
		// leaves whatever text the row already had.
		if (!StringUtils.isEmpty(gift.getName()))
		{
			nameView.setText(gift.getName());
		}

		this.descView = (TextView)layout.findViewById(ResUtil.getId(activity, "mqaw_item_gift_bag_short_desc"));
		if (!StringUtils.isEmpty(gift.getShortDesc()))
		{
			descView.setText(gift.getShortDesc());
		}

		this.typeView = (TextView)layout.findViewById(ResUtil.getId(activity, "mqaw_item_gift_bag_require_type"));
		if (!StringUtils.isEmpty(gift.getRequireType()))
			typeView.setText(gift.getRequireType());

		// A non-empty description makes the name clickable, opening a MessageDialog with that
		// text. Otherwise the listener is cleared, so a recycled row does not open the previous
		// gift's description.
		if (!StringUtils.isEmpty(gift.getDescription()))
		{
			nameView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					giftCodeDialog = new MessageDialog(activity, gift.getDescription());
					giftCodeDialog.getCloseButton().setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							giftCodeDialog.dismiss();
						}
					});

					giftCodeDialog.show();
				}
			});
		}
		else
		{
			nameView.setOnClickListener(null);
		}

		this.action = (TextView)layout.findViewById(ResUtil.getId(activity, "mqaw_item_gift_bag_btn"));
		final Drawable actionDoneDrawable = activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "mqaw_item_rebate_action_done_bg"));
		Drawable actionReceivingDrawable = activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "mqaw_item_rebate_action_receviceing_bg"));
		Drawable actionRedBagDrawable = activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "mqaw_red_bag_bg"));

		// A null or empty status becomes "" so the equals checks below cannot throw, and such a
		// gift then falls to the non-claimable branch.
		if (StringUtils.isEmpty(gift.getStatus()))
			gift.setStatus("");
		if (gift.getStatus().equals("1"))
		{
			action.setText("领取");
			action.setBackground(actionReceivingDrawable);
			action.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					LoginManager.getInstance().showLoading();
					new AsyncCallback<GiftReceiveResult>()
					{
						@Override
						public void onPreExecute()
						{
						}

						@Override
						public void onResult(GiftReceiveResult result)
						{
							// The default failure text stays when the result is null. Code 0
							// replaces it with the success text, and any other code shows
							// result.message instead.
							String info = "领取失败！";
							if (result != null)
							{
								if (result.code == 0)
								{
									// On success, a returned gift with a non-empty code turns the
									// button into a copy button; without one, the button becomes a
									// non-clickable claimed button. The local gift takes the
									// returned status whenever a gift came back, and GiftBagView
									// reloads the list in both cases.
									if (result.gift != null && !StringUtils.isEmpty(result.gift.getCode()))
									{
										gift.setStatus(result.gift.getStatus());
										action.setText("复制");
										action.setBackground(actionDoneDrawable);
										action.setOnClickListener(new View.OnClickListener()
										{
											@Override
											public void onClick(View v)
											{
												ClipboardUtil.copy(activity, result.gift.getCode());
												showToast("礼包码已复制");
											}
										});
									}
									else
									{
										if (result.gift != null)
											gift.setStatus(result.gift.getStatus());
										action.setText("已领取");
										action.setBackground(actionDoneDrawable);
										action.setClickable(false);
									}

									callback.loadGifts();

									info = "领取成功！";
								}
								else
								{
									info = result.message;
								}
							}
							LoginManager.getInstance().dismissLoading();
							showToast(info);
						}

						@Override
						public GiftReceiveResult doInBackground()
						{
							return ApiClient.getInstance(activity).receiveGift(gift);
						}

						@Override
						public Activity getActivity() {
							return activity;
						}

					}.execute();
				}
			});
		}
		else if (gift.getStatus().equals("2"))
		{
			// The gift is already claimed here: a stored code can be copied again, and without one
			// the button shows the claimed state and is made non-clickable.
			if (!StringUtils.isEmpty(gift.getCode()))
			{
				action.setText("复制");
				action.setBackground(actionDoneDrawable);
				action.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						ClipboardUtil.copy(activity, gift.getCode());
						showToast("礼包码已复制");
					}
				});
			}
			else
			{
				action.setText("已领取");
				action.setBackground(actionDoneDrawable);
				action.setClickable(false);
			}
		}
		else
		{
			// Clearing the listener keeps a recycled row from carrying over a previous claim or
			// copy action.
			action.setBackground(actionRedBagDrawable);
			action.setText("不可领");
			action.setOnClickListener(null);
		}

		return layout;
	}


	public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
		private ImageView imageView;
		private String url;

		public ImageLoadTask(ImageView imgv, String url) {
			this.imageView = imgv;
			this.url = url;
		}

		@Override
		public Bitmap doInBackground(String... params) {

			Bitmap bmp = null;

			try {
				// Runs off the main thread. A null bitmap or any exception leaves bmp null, and
				// only non-null bitmaps are put into imageCache under their URL.
				bmp = AssetFileReader.readBitmap(params[0]);
				if(bmp != null){
					imageCache.put(params[0], bmp);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bmp;
		}

		@Override
		public void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// The bitmap is set only if the view's tag still equals this task's URL, so a row
			// rebound to another gift, or cleared to a null tag, ignores the late result. A null
			// result with a matching tag clears the image.
			if (url.equals(imageView.getTag())) {
				imageView.setImageBitmap(result);
			}
		}
	}


}
