/*
 * Shows the notice list in the management center. Construction starts a fetch; on a non-empty
 * result the list is filled through NoticeListAdapter and resized to fit its rows, and on an empty
 * result the list is hidden and a placeholder text is shown instead. Any ViewHost can hold this
 * view; title bar and menu updates happen only when the host is a ManagementCenterActivity.
 */
package com.cyvalio.sdk.managementCenter.views;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.service.NoticeInfo;
import com.cyvalio.sdk.core.service.NoticeRequest;
import com.cyvalio.sdk.core.service.NoticeResp;
import com.cyvalio.sdk.core.view.BaseView;
import com.cyvalio.sdk.core.view.ViewHost;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;

import java.util.List;

public class NoticeView extends BaseView {
	public ListView noticeList;

	/**
	 * Reuses the layout's loading text view to show the empty-list message.
	 */
	public TextView emptyText;
	public LinearLayout container;
	public TextView titleText;

	private NoticeListAdapter noticeAdapter;

	private ManagementCenterActivity managementActivity = null;

	public Activity activity;

	public NoticeView(Activity activity, ViewHost host) {
		super(activity,ResUtil.getLayoutId(activity,"mqaw_mc_notice_view"));
		this.activity=activity;
		// With any other host this stays null, and the attach and detach callbacks skip their
		// title-bar work.
		if (host instanceof ManagementCenterActivity) {
			managementActivity = (ManagementCenterActivity) host;
		}
		initViews();
	}

	private void initViews() {
		noticeList = (ListView) findViewById(ResUtil.getId(activity,"mqaw_notice_list_view"));

		emptyText = (TextView) findViewById(ResUtil.getId(activity,"mqaw_notice_list_data_loading"));
		// Starts with the list shown and the placeholder hidden until a result arrives.
		emptyText.setVisibility(View.GONE);
		noticeList.setVisibility(View.VISIBLE);
		// The fetch starts as soon as the view is constructed.
		loadNotices();
	}

	public void loadNotices() {

		new AsyncCallback<NoticeResp>() {
			@Override
			public NoticeResp doInBackground() {
				// A new request object is built for every load.
				NoticeRequest req = new NoticeRequest();
				return ApiClient.getInstance(activity).requestNotices(req);
			}

			@Override
			public void onResult(NoticeResp result) {
				// A null response changes nothing, so the list stays visible and the placeholder
				// stays hidden.
				if (result != null) {
					List<NoticeInfo> notices = result.getNotices();
					if (notices != null && notices.size() > 0) {
						noticeList.setVisibility(View.VISIBLE);
						noticeAdapter = new NoticeListAdapter(activity, notices);
						noticeList.setAdapter(noticeAdapter);

						// Called only after setAdapter, because the height is measured from the
						// adapter's first row.
						setListViewHeight(noticeList);
					} else {
						// Removing the adapter drops rows from an earlier load before the list is
						// hidden.
						noticeList.setAdapter(null);
						noticeList.setVisibility(View.GONE);
						emptyText.setText("暂无消息");
						emptyText.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onFinish() {
			}

			@Override
			public Activity getActivity() {
				return activity;
			}
		}.execute();
	}

	@Override
	public void onAttachedToWindow() {
		if (managementActivity != null) {
			managementActivity.showTitleBar(true);
			managementActivity.showMenuItems(View.VISIBLE, ManagementCenterActivity.NOTICE_ID);
		}
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		if (managementActivity != null) {
			managementActivity.showTitleBar(false);
			managementActivity.showMenuItems(View.GONE, ManagementCenterActivity.NOTICE_ID);
		}
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View v) {
	}

	// Height is the first item's measured height times the item count, plus a fixed margin
	private void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null && listAdapter.getCount() != 0) {
			View listItem = listAdapter.getView(0, null, listView);
			// Both measure specs are 0, meaning UNSPECIFIED, so the row takes its natural size.
			listItem.measure(0, 0);
			int itemHeight = listItem.getMeasuredHeight();
			int count = listAdapter.getCount();
			// Every row is assumed as tall as the first: a 60px row and 5 notices give 60 * 5 + 50
			// = 350px. The LinearLayout params type expects the list's parent to be a
			// LinearLayout.
			listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight * count + 50));
		}
	}
}
