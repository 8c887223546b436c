/*
 * Loads the gift list from ApiClient in the background as soon as it is built, and shows it in a
 * ListView. A loading or "no gifts" hint shows when there are no rows. When the host is a
 * ManagementCenterActivity, attaching and detaching switch its title bar and the gift-bag menu
 * items on and off.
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
import com.cyvalio.sdk.core.service.GiftListResponse;
import com.cyvalio.sdk.core.view.BaseView;
import com.cyvalio.sdk.core.view.ViewHost;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;

import java.util.List;

public class GiftBagView extends BaseView{
    private ManagementCenterActivity managementActivity = null;
    private GiftBagAdapter adapter;
    public Activity activity;
    public ListView listView;
    public TextView hintText;
    public LinearLayout container;
    public TextView loadingText;
    /**
     * A reference to this view for the anonymous callback in loadGifts, where this means the
     * callback; the adapter receives it.
     */
    private GiftBagView self;

    public GiftBagView(Activity activity, ViewHost viewStack) {
        super(activity, ResUtil.getLayoutId(activity, "mqaw_mc_activity_gift_bag_view"));
        this.activity = activity;
        // Any other ViewHost leaves managementActivity null, and the title bar and menu calls are
        // skipped.
        if (viewStack instanceof ManagementCenterActivity) {
            managementActivity = (ManagementCenterActivity) viewStack;
        }
        self = this;
        initViews();
    }

    private void initViews(){
        listView = (ListView)findViewById(ResUtil.getId(activity, "mqaw_gift_bag_list_view"));
        loadingText = (TextView)findViewById(ResUtil.getId(activity, "mqaw_gift_bag_list_data_loading"));

        // 加载中显示
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText("正在加载，请稍后");
        listView.setVisibility(View.VISIBLE);
        loadGifts();
    }

    public void loadGifts(){
        AsyncCallback<GiftListResponse> callback = new AsyncCallback<GiftListResponse>() {
            @Override
            public void onPreExecute() {

            }
            @Override
            public void onResult(GiftListResponse result) {
                // A null result changes nothing, so the loading hint stays on screen.
                if (result != null){
                    List giftList = result.getGifts();
                    // An empty or null list clears the adapter, hides the list and reuses the
                    // loading text as the "no gifts" message.
                    if (giftList != null && giftList.size() > 0) {
                        adapter = new GiftBagAdapter(activity, self, giftList);
                        loadingText.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        listView.setAdapter(adapter);
                        // Runs after setAdapter, because the height is worked out from the adapter
                        // that was just set.
                        setListViewHeight(listView);
                    } else {
                        listView.setAdapter(null);
                        listView.setVisibility(View.GONE);
                        loadingText.setVisibility(View.VISIBLE);
                        loadingText.setText("暂无礼包");
                    }
                }
            }
            @Override
            public GiftListResponse doInBackground() {
                ApiClient client = ApiClient.getInstance(activity);
                return client.fetchGifts();
            }
            @Override
            public Activity getActivity() {
                return activity;
            }
        };
        callback.execute();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onAttachedToWindow() {
        if (managementActivity != null) {
            managementActivity.showTitleBar(true);
            managementActivity.showMenuItems(View.VISIBLE, ManagementCenterActivity.ACTIVITY_GIFT_BAG_ID);
        }
        super.onAttachedToWindow();
    }

    /**
     * Makes the list tall enough for all rows, so it does not scroll on its own; each row is taken
     * to be as tall as the first.
     */
    private void setListViewHeight(ListView listView){
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        View listItem = adapter.getView(0, null, listView);
        // measure(0, 0) passes UNSPECIFIED specs, so the row reports its natural height.
        listItem.measure(0, 0);
        int itemHeight = listItem.getMeasuredHeight();
        int totalItem = adapter.getCount();
        // Row height times row count plus 50 pixels, e.g. 5 rows of 120 px give 5 * 120 + 50 =
        // 650.
        int listHeight = itemHeight * totalItem + 50;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, listHeight);
        listView.setLayoutParams(params);
    }

    @Override
    public void onDetachedFromWindow() {
        if (managementActivity != null) {
            managementActivity.showTitleBar(false);
            managementActivity.showMenuItems(View.GONE, ManagementCenterActivity.ACTIVITY_GIFT_BAG_ID);
        }
        super.onDetachedFromWindow();
    }
}
