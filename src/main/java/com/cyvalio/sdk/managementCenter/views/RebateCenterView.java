/*
 * Shows the rebate gift-bag page. On construction it looks up its child views, fills in the role
 * name, server and level from OrderRequest, and then starts an asynchronous GiftBagCenter fetch
 * through ApiClient. When the result arrives, each of up to three description texts is rendered as
 * HTML or hidden when empty. The first gift bag's name and items then feed a RebateListAdapter,
 * and the list is stretched to fit every row. Attaching and detaching toggle the host
 * ManagementCenterActivity's title bar, and detaching also calls refreshBalance on the
 * GiftBagView2 passed in.
 */
package com.cyvalio.sdk.managementCenter.views;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.core.info.OrderRequest;
import com.cyvalio.sdk.core.service.GiftBag;
import com.cyvalio.sdk.core.service.GiftBagCenter;
import com.cyvalio.sdk.core.service.GiftBagItem;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.util.StringResolver;
import com.cyvalio.sdk.core.view.BaseView;
import com.cyvalio.sdk.core.view.ViewHost;
import com.cyvalio.sdk.login.views.NoticeDialog;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 返利中心的页面,目前分为三种礼包，等级、充值、体力的领取
 */
public class RebateCenterView extends BaseView {
    public ListView rebateList;
    private RebateListAdapter rebateAdapter;
    public Activity activity;
    public TextView descOneText;
    public TextView descTwoText;
    public TextView descThreeText;
    //活动规则
    public TextView activityRuleText;
    //玩家角色名称、区服与等级
    private TextView roleNameText;
    private TextView serverLevelText;
    //等级礼包的领取文字
    public TextView levelBagText;
    //充值礼包的领取文字
    public TextView rechargeBagText;
    //体力礼包的领取文字
    public TextView powerBagText;

    public LinearLayout contentLayout;
    /**
     * Stays null when the ViewHost is not a ManagementCenterActivity; the attach and detach hooks
     * then skip every title-bar change.
     */
    private ManagementCenterActivity managementActivity = null;
    /**
     * Receives refreshBalance when this view leaves the window; it may be null, and that case is
     * checked before the call.
     */
    private GiftBagView2 listener;


    public RebateCenterView(Activity context, ViewHost viewHost, GiftBagView2 giftBag) {
        // The superclass inflates the layout here, so findViewById in initViews can resolve the
        // child views.
        super(context, ResUtil.getLayoutId(context, "mqaw_mc_rebate_center_view"));
        this.activity = context;
        if (viewHost instanceof ManagementCenterActivity) {
            managementActivity = (ManagementCenterActivity) viewHost;
        }
        this.listener = giftBag;
        // initViews ends by calling loadRebateInfo, so the network fetch starts while the
        // constructor is still running.
        initViews();
    }

    private void initViews() {
        rebateList = (ListView) findViewById(ResUtil.getId(this.activity, "mqaw_rebate_list_view"));
        // The loading placeholder is hidden and the list shown at once, before any data has
        // arrived.
        TextView dataLoading = ((TextView) findViewById(ResUtil.getId(this.activity, "mqaw_rebate_list_data_loading")));
        dataLoading.setVisibility(View.GONE);
        rebateList.setVisibility(View.VISIBLE);
        // 玩家角色名称
        roleNameText = (TextView) findViewById(ResUtil.getId(this.activity, "mqaw_rebate_info_role_name"));
        // 玩家角色的等级和区服
        serverLevelText = (TextView) findViewById(ResUtil.getId(this.activity, "mqaw_rebate_info_server_name_level"));
        //角色名称
        roleNameText.setText(OrderRequest.getRoleName(this.activity));
        //区服名称+等级
        serverLevelText.setText(OrderRequest.getServerName(this.activity) + " " + OrderRequest.getRoleLevel(this.activity) + "级");
        //活动规则
        activityRuleText = (TextView) findViewById(ResUtil.getId(this.activity, "mqaw_rebate_activity_rule"));
        //获取介绍描述视图
        descOneText = (TextView) findViewById(ResUtil.getId(this.activity, "mqaw_rebate_desc_one"));
        descTwoText = (TextView) findViewById(ResUtil.getId(this.activity, "mqaw_rebate_desc_two"));
        descThreeText = (TextView) findViewById(ResUtil.getId(this.activity, "mqaw_rebate_desc_three"));
        levelBagText = (TextView) findViewById(ResUtil.getId(this.activity, "mqaw_rebate_level_bag"));
        rechargeBagText = (TextView) findViewById(ResUtil.getId(this.activity, "mqaw_rebate_recharge_bag"));
        powerBagText = (TextView) findViewById(ResUtil.getId(this.activity, "mqaw_rebate_power_bag"));
        // Must run after every lookup above, because onResult writes into these fields and would
        // hit null otherwise.
        loadRebateInfo();

    }

    /**
     * 加载返利礼包信息
     */
    public void loadRebateInfo() {
        // doInBackground fetches the GiftBagCenter, and onResult receives it; getActivity supplies
        // the activity the callback is bound to.
        AsyncCallback<GiftBagCenter> callback = new AsyncCallback<GiftBagCenter>() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onResult(GiftBagCenter response) {
                // A null response changes nothing, so the texts keep their layout defaults and the
                // list stays without an adapter.
                if (response != null) {
                    //介绍描述，为空时隐藏
                    if (StringUtils.isEmpty(response.getActivityDescOne())) {
                        // Each description is hidden when its text is empty; otherwise it is
                        // parsed as HTML so markup in the response is rendered.
                        descOneText.setVisibility(View.GONE);
                    } else {
                        descOneText.setText(Html.fromHtml(response.getActivityDescOne()));
                    }
                    if (StringUtils.isEmpty(response.getActivityDescTwo())) {
                        descTwoText.setVisibility(View.GONE);
                    } else {
                        descTwoText.setText(Html.fromHtml(response.getActivityDescTwo()));
                    }
                    if (StringUtils.isEmpty(response.getActivityDescThree())) {
                        descThreeText.setVisibility(View.GONE);
                    } else {
                        descThreeText.setText(Html.fromHtml(response.getActivityDescThree()));
                    }
                    //礼包列表
                    List<GiftBag> giftBagList = response.getGiftBags();
                    // With a null or empty bag list, nothing below runs, and that includes wiring
                    // the rules click listener. The rules text then does nothing when tapped even
                    // if rules were returned.
                    if (giftBagList != null && giftBagList.size() > 0) {
                        //只展示第一个礼包
                        GiftBag giftBag = giftBagList.get(0);
                        levelBagText.setVisibility(View.VISIBLE);
                        levelBagText.setText(giftBag.getGiftBagName());
                        //礼包物品信息列表
                        ArrayList<GiftBagItem> levelGiftBagItemList = giftBag.getItems();
                        // The adapter receives the first bag's item list and a reference to this
                        // view.
                        rebateAdapter = new RebateListAdapter(activity,levelGiftBagItemList,RebateCenterView.this);
                        rebateList.setAdapter(rebateAdapter);
                        //等级列表数据
                        setListViewHeight(rebateList);
                        //活动规则
                        final String rules = response.getActivityRules();
                        // The listener is only set for non-empty rules. Empty rules leave the text
                        // without a click action.
                        if (!StringUtils.isEmpty(rules)) {
                            activityRuleText.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // rules is captured as a final local, so the dialog shows the
                                    // text from this response.
                                    new NoticeDialog(activity,rules).show();
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public GiftBagCenter doInBackground() {
                return ApiClient.getInstance(activity).getGiftBagCenter();
            }
        };

        // Starts the request; the views are updated later in onResult.
        callback.execute();
    }
    /**
     * 按第一项的高度乘以项数设置listView的高度
     *
     * @param listView
     */
    private void setListViewHeight(ListView listView) {
        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter or zero rows, the current height is kept.
        if (listAdapter == null || listAdapter.getCount() == 0) {
            return;
        }
        // Only row 0 is inflated and measured, so the height is correct only when every row
        // matches the first. For example, a 120 px first row and 4 items give 4 × 120 + 50 = 530
        // px.
        View listItem = listAdapter.getView(0, null, listView);
        // 计算子项View 的宽高
        listItem.measure(0, 0);
        int itemHeight = listItem.getMeasuredHeight();
        // The layout params are replaced with new LinearLayout params, using full parent width and
        // the computed height plus 50 px of extra space.
        listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                itemHeight * listAdapter.getCount() + (50)));
    }

    /**
     * Clicks routed to this view are ignored.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onAttachedToWindow() {
        if (managementActivity != null) {
            managementActivity.showTitleBar(true);
            // Title text comes from the mqaw_m_gift_bag string resource.
            managementActivity.setTitleDesc(View.VISIBLE, StringResolver.getString(getContext(),
                    ResUtil.getStringId(activity, "mqaw_m_gift_bag")));
        }
        super.onAttachedToWindow();

    }

    @Override
    public void onDetachedFromWindow() {
        if (managementActivity != null) {
            managementActivity.showTitleBar(false);
            // On leaving, the title bar is hidden again and the host's menu items are reset
            // through showMenuItems.
            managementActivity.showMenuItems(View.GONE, View.VISIBLE);
        }
        super.onDetachedFromWindow();
        if (listener != null) {
            // Runs after super.onDetachedFromWindow, so the balance refresh happens once the view
            // is already detached.
            listener.refreshBalance();
        }
    }

}
