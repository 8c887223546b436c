/*
 * Shows a full-screen list of charge options from the activity's chargeLists, one row per PayType
 * with an icon chosen by pay id and the type's name. The constructor records the screen height in
 * pixels. createView inflates the layout, gives a blank text view that height and then calls init,
 * which attaches the adapter and the item click listener to the list found in createView. In
 * getView, each row's height is shrunk when all rows together would not fit the screen minus a
 * reserved space.
 */
package com.cyvalio.sdk.pay.common.views;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.util.DisplayUtil;
import com.cyvalio.sdk.core.info.DeviceInfo;
import com.cyvalio.sdk.core.payment.PayType;
import com.cyvalio.sdk.core.page.PayPageBase;
import com.cyvalio.sdk.pay.PayActivity;

import java.util.List;

public class PayListPage extends PayPageBase {
    /**
     * Row position drawn with the selected background and dark text; -1 matches no position, so
     * rows start with the unselected look.
     */
    private int selectedIndex = -1;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PayType payType = (PayType) parent.getAdapter().getItem(position);
        }
    };
    public View rootView;
    public ListView listView;
    public PayActivity activity;
    public PayListAdapter adapter;
    /**
     * Display height in pixels, set once in the constructor; it sizes the blank view and bounds
     * the total row height in getView.
     */
    public int screenHeight;

    public PayListPage(PayActivity activity) {
        this.activity=activity;
        // Read at construction so screenHeight is ready before createView and getView use it.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        screenHeight=dm.heightPixels;
    }

    /**
     * Needs listView, so it can only run after createView has found it; createView calls it as its
     * last step.
     */
    @Override
    public void init() {
        adapter=new PayListAdapter(activity.chargeLists);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public View createView() {
        rootView=LayoutInflater.from(activity)
                .inflate(ResUtil.getLayoutId(activity, "mqaw_pay_paylist_view"), null);
        listView=(ListView) rootView.findViewById(ResUtil.getId(activity,"mqaw_paylist"));

        TextView textView= (TextView) rootView.findViewById(ResUtil.getId(activity,"mqaw_paylist_blank"));
        // The blank view takes the full screen height in pixels.
        textView.setHeight(screenHeight);
        init();
        return rootView;
    }

    public class PayListAdapter extends BaseAdapter {
        private List<PayType> payTypes;
        public PayListAdapter(List<PayType> payTypes) {
            this.payTypes=payTypes;
        }

        @Override
        public int getCount() {
            return payTypes.size();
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
            // Reuses a recycled row when one is passed and inflates a new one only when
            // convertView is null.
            LinearLayout layout= (LinearLayout) convertView;
            if (layout==null){
                layout=(LinearLayout)LayoutInflater.from(activity)
                        .inflate(ResUtil.getLayoutId(activity, "mqaw_pay_paylist_adaper"), null);
            }
            LinearLayout adaperLayout= (LinearLayout) layout.findViewById(ResUtil.getId(activity,"mqaw_pay_paylist_ll"));
            LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) adaperLayout.getLayoutParams();
            // Rows are shrunk when all of them at their current height would exceed screenHeight
            // less space. Example: screenHeight 800 with five 150 px rows gives 750; if dpToPx
            // yields 164 for space and 16 for margin, 750 > 636, so the height becomes (636 -
            // 5*16) / 5 = 111 after integer division. A recycled row brings its shrunk height,
            // which no longer exceeds the limit and is kept.
            int height =params.height;
            int space = DisplayUtil.dpToPx(activity,82);
            // displayMode 0 reserves the smaller space.
            if(DeviceInfo.DeviceFlags.displayMode==0){
                space = DisplayUtil.dpToPx(activity,62);
            }
            int itemHeight = height*payTypes.size();
            if (itemHeight>(screenHeight-space)){
                int margin = DisplayUtil.dpToPx(activity,8);
                params.height =  (screenHeight-space - (margin*payTypes.size()))/payTypes.size();
            }
            adaperLayout.setLayoutParams(params);
            ImageView bgIv= (ImageView) layout.findViewById(ResUtil.getId(activity,"mqaw_pay_paylist_iv"));
            TextView titleTV= (TextView)layout.findViewById(ResUtil.getId(activity,"mqaw_pay_paylist_tv"));
            final PayType payType=payTypes.get(position);
            // Position 0 gets its own selected background; the other rows share one.
            if (selectedIndex==position){
                titleTV.setTextColor(0xff434343);
                if (position==0){
                    layout.setBackgroundDrawable(activity.getResources().getDrawable(ResUtil.getDrawableId(activity,"mqaw_paylist_one_sel_bg")));

                }else{
                    layout.setBackgroundDrawable(activity.getResources().getDrawable(ResUtil.getDrawableId(activity,"mqaw_paylist_sel_bg")));
                }
            }else {
                layout.setBackgroundDrawable(activity.getResources().getDrawable(ResUtil.getDrawableId(activity,"mqaw_paylist_bg")));
                titleTV.setTextColor(0xff8b8686);
            }
            // Ids 13 and 14 share one icon and 22 and 23 another; other ids set no icon in this
            // method.
            int payId=payType.getPayId();
            switch (payId){
                case 13:
                case 14:
                    bgIv.setBackgroundResource(ResUtil.getDrawableId(activity,"mqaw_zhifubao"));
                    break;
                case 22:
                case 23:
                    bgIv.setBackgroundResource(ResUtil.getDrawableId(activity,"mqaw_weixin_icon"));
                    break;
            }

            String title=payType.getName();
            titleTV.setText(title);
            return layout;
        }
    }
}
