/*
 * Shows the user's coupons with three status tabs, a total amount and an optional help link.
 * initViews wires each tab to loadCoupons with status 0, 1 or 2, makes the exchange button open
 * ExchangeCodeDialog, and loads status 0 first. In onResult, loadCoupons updates the total,
 * highlights the tab matching the requested status and shows or hides the help icon from the
 * returned url. It then rebuilds the adapter, sizes the list from its first row and scrolls to the
 * top. ExchangeCodeDialog calls back into loadCoupons(0) after a successful exchange.
 */
package com.cyvalio.sdk.managementCenter.views;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.config.Config;
import com.cyvalio.sdk.core.service.Coupon;
import com.cyvalio.sdk.core.service.CouponListResult;
import com.cyvalio.sdk.core.ui.CouponListAdapter;
import com.cyvalio.sdk.core.util.StringResolver;
import com.cyvalio.sdk.core.view.BaseView;
import com.cyvalio.sdk.core.view.ViewHost;
import com.cyvalio.sdk.login.views.NoticeDialog;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;

import java.util.List;

public class MyBagView extends BaseView {

    public Activity activity;//当前的activity
    /**
     * Set only when the host is a ManagementCenterActivity; otherwise it stays null and the attach
     * and detach hooks skip the title-bar changes.
     */
    private ManagementCenterActivity centerActivity =null;

    public ListView couponListView;
    /**
     * Replaced on every load that returns coupons. An empty reply clears the list view's adapter
     * but leaves this field pointing at the previous adapter.
     */
    private CouponListAdapter couponAdapter;

    public LinearLayout listContainer;

    public TextView moneyValue;//我的代金券金额

    public TextView notUsedTab, usedTab, overdueTab;//未使用 已使用 已过期

    public TextView exchangeCodeButton;//兑换抵用券按钮
    public TextView summaryText;//代金券总金额
    public TextView loadingText;//加载中

    private LinearLayout middleLayout ;

    private RelativeLayout helpIconContainer;

    /**
     * Assigned after initViews, but it is read only inside the exchange click listener, which runs
     * after construction, so it is set by then.
     */
    private MyBagView selfView;

    public MyBagView(Activity activity, ViewHost openner) {
        super(activity, ResUtil.getLayoutId(activity, "mqaw_mc_mbag_view"));
        this.activity = activity;
        if (openner instanceof ManagementCenterActivity) {
            centerActivity = (ManagementCenterActivity) openner;
        }
        initViews();//初始化组件
        selfView = this;
    }

    private void initViews() {
        couponListView = (ListView) findViewById(ResUtil.getId(activity, "mqaw_coupon_list_view"));
        loadingText = (TextView) findViewById(ResUtil.getId(activity, "mqaw_coupon_list_data_loading"));//加载中
        // Shown until the first reply arrives. onResult hides it even for a null reply, and later
        // loads do not show it again.
        loadingText.setText("正在加载，请稍后");
        loadingText.setVisibility(View.VISIBLE);
        couponListView.setVisibility(View.VISIBLE);

        //加入了我的代金券金额模块
        middleLayout =  (LinearLayout) findViewById(ResUtil.getId(activity, "mqaw_id_activity_mbag_middle_layout"));
        // A global flag: 0 hides the money block, and any other value keeps the layout's own
        // visibility.
        if(Config.middleLayoutFlag == 0) {
            middleLayout.setVisibility(View.GONE);
        }

        moneyValue = (TextView)findViewById(ResUtil.getId(activity, "mqaw_mbag_money_value"));//代金券总金额

        //未使用 已使用 已过期
        notUsedTab = (TextView) findViewById(ResUtil.getId(activity, "mqaw_coupon_not_used"));//未使用
        usedTab = (TextView) findViewById(ResUtil.getId(activity, "mqaw_coupon_used"));//已使用
        overdueTab = (TextView) findViewById(ResUtil.getId(activity, "mqaw_coupon_overdue"));//已过期

        // Each tab first gets this view as its listener and then an anonymous one. A View keeps a
        // single click listener, so the anonymous one replaces it and tab clicks never reach this
        // view's empty onClick.
        notUsedTab.setOnClickListener(this);
        notUsedTab.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               loadCoupons(0);
           }
        });

        usedTab.setOnClickListener(this);
        usedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadCoupons(1);
            }
        });

        overdueTab.setOnClickListener(this);
        overdueTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadCoupons(2);
            }
        });

        //兑换抵用券码
        exchangeCodeButton = (TextView) findViewById(ResUtil.getId(activity, "mqaw_exchange_code"));
        exchangeCodeButton.setOnClickListener(this);
        exchangeCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Creates a new dialog on every tap, with mode 1, empty text and this view as
                // parent, so a successful exchange reloads the unused tab.
                ExchangeCodeDialog dialog = new ExchangeCodeDialog(activity, 1, "", getSelfView(MyBagView.this));
                dialog.show();
            }
        });

        //帮助按钮布局
        helpIconContainer = (RelativeLayout) findViewById(ResUtil.getId(activity, "mqaw_mbag_wenhao_img_container"));
        // The first load that returns a non-empty help url replaces this listener with one that
        // opens that url.
        helpIconContainer.setOnClickListener(this);

        //表示默认显示未使用的父弹窗
        loadCoupons(0);
    }

    /**
     * Sends the status as its decimal string. Values 0, 1 and 2 match the tabs, and any other
     * value still highlights the overdue tab because it falls into the final else. Each call
     * starts its own request.
     */
    public void loadCoupons(final int status) {
        Coupon coupon = new Coupon();
        coupon.setStatus("" + status);//0为未使用 1为已使用 2为已过期

        new AsyncCallback<CouponListResult>() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public CouponListResult doInBackground() {
                return ApiClient.getInstance(activity).getCouponList(coupon);
            }

            @Override
            public void onResult(CouponListResult result) {
                loadingText.setVisibility(View.GONE);
                // A null reply leaves the tabs, total, help icon and list as they were.
                if (result != null) {

                    moneyValue.setText(result.getTotalAmount());

                    if (status == 0) {//未使用
                        notUsedTab.setTextColor(MyBagView.this.getResources().getColor(ResUtil.getColorId(activity, "mqaw_red")));
                        usedTab.setTextColor(MyBagView.this.getResources().getColor(ResUtil.getColorId(activity, "mqaw_black")));
                        overdueTab.setTextColor(MyBagView.this.getResources().getColor(ResUtil.getColorId(activity, "mqaw_black")));
                    } else if (status == 1) { //已使用

                        notUsedTab.setTextColor(MyBagView.this.getResources().getColor(ResUtil.getColorId(activity, "mqaw_black")));
                        usedTab.setTextColor(MyBagView.this.getResources().getColor(ResUtil.getColorId(activity, "mqaw_red")));
                        overdueTab.setTextColor(MyBagView.this.getResources().getColor(ResUtil.getColorId(activity, "mqaw_black")));

                    } else {//过期

                        notUsedTab.setTextColor(MyBagView.this.getResources().getColor(ResUtil.getColorId(activity, "mqaw_black")));
                        usedTab.setTextColor(MyBagView.this.getResources().getColor(ResUtil.getColorId(activity, "mqaw_black")));
                        overdueTab.setTextColor(MyBagView.this.getResources().getColor(ResUtil.getColorId(activity, "mqaw_red")));
                    }


                    //需要做判断 如果url为空，那么不显示
                    String helpUrl = result.getHelpUrl();
                    if (!StringUtils.isEmpty(helpUrl)) {
                        getHelpIconContainer(MyBagView.this).setVisibility(View.VISIBLE);
                        // A fresh listener is set on every load and captures this reply's helpUrl,
                        // so the icon opens the url from the latest reply that had one.
                        getHelpIconContainer(MyBagView.this).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(!StringUtils.isEmpty(helpUrl)) {
                                    NoticeDialog dialog = new NoticeDialog(activity, helpUrl);
                                    dialog.show();
                                }
                            }
                        });
                    } else {
                        getHelpIconContainer(MyBagView.this).setVisibility(View.GONE);
                    }



                    // The raw List goes to the adapter unchanged; a null or empty list clears the
                    // view instead.
                    List coupons = result.getCoupons();
                    if (coupons != null && coupons.size() > 0) {
                        setCouponAdapter(MyBagView.this, new CouponListAdapter(activity, coupons, MyBagView.this));
                        couponListView.setAdapter(getCouponAdapter(MyBagView.this));

                        // Runs after setAdapter because setListViewHeight measures a row taken
                        // from the adapter.
                        adjustListViewHeight(MyBagView.this, couponListView);

                        //滚动到第一项
                        setListViewPos(0);

                    } else {
                        // This path skips the height and scroll steps, so the list keeps the
                        // height set by the last non-empty load.
                        couponListView.setAdapter(null);
                    }

                }
            }

            @Override
            public void onFinish() {

            }

        }.execute();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onAttachedToWindow() {
        // Attach shows the title bar and sets the wallet title. Detach hides the title bar and the
        // menu items but does not clear the title.
        if (centerActivity != null) {
            centerActivity.showTitleBar(true);
            centerActivity.setTitleDesc(View.VISIBLE, StringResolver.getString(this.getContext(),ResUtil.getStringId(this.activity, "mqaw_m_title_wallet")));
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        if (centerActivity != null) {
            centerActivity.showTitleBar(false);
            centerActivity.showMenuItems(View.GONE, 0);
        }
        super.onDetachedFromWindow();
    }

    //根据条目数重新设置列表的高度
    private void setListViewHeight(ListView listView) {
        // Measures only the first row and assumes every row has that height. It returns early when
        // there is no adapter or no rows.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null || listAdapter.getCount() == 0) {
            return;
        }

        View listItem = listAdapter.getView(0, null, listView);
        // measure(0, 0) passes an UNSPECIFIED spec of size 0 on both axes, so the row reports its
        // natural size.
        listItem.measure(0, 0);

        int itemHeight = listItem.getMeasuredHeight();
        int count = listAdapter.getCount();

        LinearLayout.LayoutParams params = null;
        // Example with 120 px rows: 2 rows give 120*2+50 = 290; 5 rows give 120*5+2*120 = 840,
        // room for two extra rows. The else-if covers every count above 3, so params is always set
        // here.
        if(count <= 3) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (itemHeight)*count+50);
        } else if(count > 3) {

            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (itemHeight)*count + 2*(itemHeight));
        }

        listView.setLayoutParams(params);
    }

    public void setListViewPos(int pos) {
        // smoothScrollToPosition exists from API 8 (FROYO); older versions jump with setSelection
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            couponListView.smoothScrollToPosition(pos);
        } else {
            couponListView.setSelection(pos);
        }
    }

    /**
     * Static setter that returns the adapter it stored, so the result callback can pass it
     * straight on.
     */
    public static CouponListAdapter setCouponAdapter(MyBagView view, CouponListAdapter adapter) {
        view.couponAdapter = adapter;

        return view.couponAdapter;
    }

    public static RelativeLayout getHelpIconContainer(MyBagView view) {
        return view.helpIconContainer;
    }

    /**
     * Static wrapper that lets the anonymous result callback reach the private height method.
     */
    public static void adjustListViewHeight(MyBagView view, ListView listView) {
        view.setListViewHeight(listView);
    }

    public static MyBagView getSelfView(MyBagView view) {
        return view.selfView;
    }

    public static CouponListAdapter getCouponAdapter(MyBagView view) {
        return view.couponAdapter;
    }
}
