/*
 * Adapts a list of notices to rows of a ListView: getView reuses or inflates a row, writes the
 * title, and sets or clears the row's click handler. The row and title views from the most recent
 * bind are kept in fields. The inner ImageLoadTask reads a bitmap in the background, stores it in
 * the adapter's bitmap cache, and sets it on an ImageView only if the view's tag still matches the
 * task's url. bitmapCache stays null until getView has run once, and getView replaces it with a
 * new, empty cache on every call.
 */
package com.cyvalio.sdk.managementCenter.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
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
import com.cyvalio.sdk.core.util.AssetFileReader;
import com.cyvalio.sdk.core.service.NoticeInfo;
import com.cyvalio.sdk.login.views.NoticeDialog;

import java.util.List;

import androidx.collection.LruCache;

/**
 * Binds notice entries to rows. A row's click opens NoticeDialog when getExtra() is non-empty,
 * otherwise MessageDialog when getUrl() is non-empty. With both empty, getView sets no listener.
 */
public class NoticeListAdapter extends BaseAdapter {

	/**
	 * Title view of the most recently bound row, returned by getNameText.
	 */
	private TextView nameText;

	private RelativeLayout itemLayout;

	/**
	 * A null list is reported as zero rows.
	 */
	private List<NoticeInfo> notices = null;

	private Activity context;

	private NoticeListAdapter adapter;
	private LruCache<String, Bitmap> bitmapCache;

	/**
	 * Holds the MessageDialog opened most recently from a row, so its close listener can reach it.
	 */
	private MessageDialog noticeDialog;

	public NoticeListAdapter(Activity context, List<NoticeInfo> notices) {
		this.context = context;
		this.notices = notices;
		adapter = this;
	}

	public TextView getNameText() {
		return nameText;
	}

	@Override
	public int getCount() {
		return notices == null ? 0 : notices.size();
	}

	@Override
	public Object getItem(int position) {
		// No null or range check; the list's own bounds rules apply.
		return notices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as-is; the cast requires the row root to be a RelativeLayout.
		RelativeLayout layout = (RelativeLayout) convertView;
		if (layout == null) {
			layout = (RelativeLayout) LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context,"mqaw_mc_notice_list_view"), null);
		}
		// A fresh cache replaces the previous one on each bind. Its limit of 100 is counted in the
		// units sizeOf returns, here bytes.
		bitmapCache = new LruCache<String, Bitmap>(100) {
			@Override
			public int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};

		final NoticeInfo notice = notices.get(position);

		itemLayout = (RelativeLayout) layout.findViewById(ResUtil.getId(context,"mqaw_item_notice_layout"));
		nameText = (TextView) layout.findViewById(ResUtil.getId(context,"mqaw_item_notice_name"));
		// A null or empty title is written as "" so a recycled row does not keep the previous
		// title.
		if (!StringUtils.isEmpty(notice.getTitle())) {
			nameText.setText(notice.getTitle());
		} else {
			nameText.setText("");
		}

		if (!StringUtils.isEmpty(notice.getExtra())) {
			// A non-empty getExtra() takes priority, and getUrl() is then ignored.
			final String extra = notice.getExtra();
			itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!StringUtils.isEmpty(extra)) {
						new NoticeDialog(context, extra).show();
					}
				}
			});
		} else if (!StringUtils.isEmpty(notice.getUrl())) {
			// Captured as final so the click listener can read it later.
			final String url = notice.getUrl();
			itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A new dialog is built on every click and stored in the field that the close
					// listener below reads.
					noticeDialog = new MessageDialog(context, url);

					noticeDialog.getCloseButton().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							noticeDialog.dismiss();
						}
					});
					noticeDialog.show();
				}
			});
		} else {
			// Clears any handler left on a recycled row when the notice has neither extra nor url.
			itemLayout.setOnClickListener(null);
		}

		return layout;
	}

	public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
		private ImageView imageView;
		private String url;

		public ImageLoadTask(ImageView imageView, String url) {
			this.imageView = imageView;
			this.url = url;
		}

		@Override
		public Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			try {
				// params[0] is the path that is read; the url field is used only for the tag
				// check. Any exception is printed and null is returned.
				bitmap = AssetFileReader.readBitmap(params[0]);
				if (bitmap != null) {
					// Requires getView to have run, since bitmapCache is null before then.
					bitmapCache.put(params[0], bitmap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		public void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// A recycled ImageView whose tag now names a different url keeps its image; the tag
			// must be non-null.
			if (imageView.getTag().equals(url)) {
				imageView.setImageBitmap(result);
			}
		}
	}
}
