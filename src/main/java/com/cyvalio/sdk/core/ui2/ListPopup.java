/*
 * A popup whose content is a wrap-content list view built from the adapter, item height and click
 * listener set beforehand through chainable setters.
 */
package com.cyvalio.sdk.core.ui2;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.cyvalio.sdk.common.utils.DensityUtils;
import com.cyvalio.sdk.core.util.DisplayUtil;
import com.cyvalio.sdk.core.res.ResourceUtils;
import com.cyvalio.sdk.v2.widget.XUIWrapContentListView;

public class ListPopup extends BasePopup {
    private BaseAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Defaults to 0 and must be set before buildList, which uses it both for the list view and for
     * its layout height.
     */
    private int itemHeight;

    public ListPopup(Context context) {
        super(context);
    }

    /**
     * The setters only store values; they must be called before buildList, because a list that is
     * already built keeps the adapter and listener it was given.
     */
    public ListPopup setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    public ListPopup setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    @Override
    public void onViewCreated(View contentView) {

    }

    @Override
    public void buildList() {
        ListView listView = new XUIWrapContentListView(getContext(),itemHeight);
        // The width comes from the base popup, and the height is one item height, not the total of
        // all rows.
        listView.setLayoutParams(new FrameLayout.LayoutParams(width, itemHeight));
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnItemClickListener(itemClickListener);
        // The divider drawable is found by its resource name at runtime.
        listView.setDivider(ResourceUtils.getDrawable(DensityUtils.getResId(getContext(),"R.drawable.mqaw_config_list_item_selector")));
        // One density-independent pixel is converted to pixels for the current display.
        listView.setDividerHeight(DisplayUtil.dpToPx(getContext(),1.0F));
        setContentView(listView);
    }

    public ListPopup setItemHeight(int itemHeight){
        this.itemHeight = itemHeight;
        return this;
    }

    public BaseAdapter getAdapter(){
        return adapter;
    }

    public int getItemHeight(){
        return itemHeight;
    }
}
