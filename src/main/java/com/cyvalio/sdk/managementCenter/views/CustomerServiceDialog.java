/*
 * Shows the customer-service list in a dialog with a title bar whose back and close buttons both
 * dismiss it. All setup runs from the constructor. The list is filled by CustomerServiceAdapter,
 * then sized to hold its rows so it does not scroll on its own, then scrolled to the first row.
 */
package com.cyvalio.sdk.managementCenter.views;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.DensityUtils;
import com.cyvalio.sdk.core.service.CustomerService;
import com.cyvalio.sdk.v2.view.QGTitleBar;
import com.cyvalio.sdk.v2.widget.dialog.BaseDialog;

import java.util.List;

public class CustomerServiceDialog extends BaseDialog {
    private Activity activity;
    private View contentView;
    private CustomerServiceAdapter adapter;
    public ListView listView;
    public QGTitleBar titleBar;

    public CustomerServiceDialog(Activity activity, List<CustomerService> serviceList) {
        super(activity, ResUtil.getLayoutId(activity, "mqaw_fragment_phone_unbind"));
        this.activity = activity;
        initView(serviceList);
    }

    //使listview不能滑动
    private void adjustListHeight(ListView listView){
        // Must run after setAdapter; without an adapter or rows it leaves the layout untouched.
        ListAdapter listAdapter = listView.getAdapter();
        if(listAdapter == null || listAdapter.getCount() == 0){
            return;
        }
        LinearLayout.LayoutParams params = null;
        View listItem = listAdapter.getView(0, null, listView);
        // measure(0,0) passes UNSPECIFIED for both sides, so the first row reports its natural
        // height, and that height is then used for every row.
        listItem.measure(0,0);
        int itemHeight  = listItem.getMeasuredHeight();
        int totalCount = listAdapter.getCount();
        // Example with itemHeight 120: 3 rows give 3*120+50 = 410 px, while 5 rows give 5*120 +
        // 2*120 = 840 px, which is two rows of extra space.
        if(totalCount <= 3){
            params=new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,(itemHeight *totalCount)+50);
        }else if(totalCount > 3){
            params=new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,(itemHeight * totalCount) + itemHeight * 2);
        }
        listView.setLayoutParams(params);
    }

    private void initView(List<CustomerService> serviceList) {
        this.contentView =
                LayoutInflater.from(this.getContext())
                        .inflate(
                                ResUtil.getLayoutId(activity, "mqaw_mc_customer_service_view"), null);

        this.setContentView(this.contentView);
        // A touch outside the dialog leaves it open.
        this.setCanceledOnTouchOutside(false);
        titleBar = contentView.findViewById(DensityUtils.getResId(activity, "R.id.mqaw_title_bar"));
        titleBar.addBackListener(
                new QGTitleBar.OnBackListener() {
                    @Override
                    public void onBack() {
                        dismiss();
                    }
                });
        titleBar.addCloseListener(
                new QGTitleBar.OnCloseListener() {
                    @Override
                    public void onClose() {
                        dismiss();
                    }
                });
        listView =
                contentView.findViewById(ResUtil.getId(activity, "mqaw_customer_service_list_view"));
        listView.setVisibility(View.VISIBLE);
        // With a null or empty list, no adapter is set and the list stays empty; any exception
        // while building the rows is only logged.
        try {
            if (serviceList != null && serviceList.size() > 0) {
                adapter = new CustomerServiceAdapter(activity, serviceList);
                listView.setAdapter(adapter);
                adjustListHeight(listView);
                scrollToPosition(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Smooth scrolling exists from API level 8 (FROYO) on; older versions jump to the row with
     * setSelection.
     */
    public void scrollToPosition(int index) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            listView.smoothScrollToPosition(index);
        } else {
            listView.setSelection(index);
        }
    }
}
