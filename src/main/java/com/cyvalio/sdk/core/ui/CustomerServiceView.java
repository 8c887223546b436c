/*
 * Builds a customer-service panel from a layout found by name. The hotline and qq text come from
 * SdkConfig as HTML with clickable links, and a version label is derived from SdkConfig.version.
 * When a ManagementCenterActivity hosts the panel, attaching shows that activity's title bar with
 * a title, and detaching hides the bar and its menu items.
 */
package com.cyvalio.sdk.core.ui;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.info.SdkConfig;
import com.cyvalio.sdk.core.util.StringResolver;
import com.cyvalio.sdk.core.view.BaseView;
import com.cyvalio.sdk.core.view.ViewHost;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;

public class CustomerServiceView extends BaseView {
    
    public CustomerServiceView(Context ctx, ViewHost host) {
        super(ctx,ResUtil.getLayoutId(ctx,"mqaw_customer_services_view"));
        // Must be assigned before initViews, which resolves every resource id through this field.
        this.context = ctx;
        // activity stays null unless host is a ManagementCenterActivity. The title bar calls below
        // go through it, and are skipped without it.
        if(host instanceof ManagementCenterActivity) {
            activity = (ManagementCenterActivity) host;
        }
        initViews();
    }

    public LinearLayout servicesLayout;
    private ManagementCenterActivity activity = null;
    private TextView qqView;
    private TextView hotlineView;
    private TextView versionView;

    public Context context;

    
    private void initViews() {
        hotlineView = (TextView)findViewById(ResUtil.getId(context,"mqaw_s_hotline_tv"));
        qqView = (TextView)findViewById(ResUtil.getId(context,"mqaw_s_qq_tv"));
        // Cleared first so a missing hotline or qq value leaves the view blank instead of showing
        // the layout's text.
        hotlineView.setText("");
        qqView.setText("");
        versionView = (TextView)findViewById(ResUtil.getId(context,"mqaw_s_4_1"));
        String versionName = ""+SdkConfig.version;
        // Show the last three digits of large version codes as x.y.z
        if(SdkConfig.version>1000) {
            // Example: version 10203 becomes "10203", then "203", then "2.0.3". Values up to 1000,
            // such as 512, are shown unchanged.
            versionName = versionName.substring(versionName.length()-3);
            char[] chars = versionName.toCharArray();
            versionName = chars[0]+"."+chars[1]+"."+chars[2];
        }
        versionView.setText("版本："+versionName);
        String qqHtml = SdkConfig.getQqHtml(context);
        String hotlineHtml = SdkConfig.getHotlineHtml(context);
        // Null or empty hotline HTML skips parsing and keeps the cleared view.
        if(hotlineHtml!=null && !"".equals(hotlineHtml)) {
            Spanned parsed = Html.fromHtml(hotlineHtml);
            hotlineView.setText(parsed);
            // LinkMovementMethod makes links in the parsed HTML respond to taps.
            hotlineView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        if(qqHtml!=null && !"".equals(qqHtml)) {
            Spanned parsed = Html.fromHtml(qqHtml);
            qqView.setText(parsed);
            qqView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        servicesLayout = (LinearLayout)findViewById(ResUtil.getId(context,"mqaw_s_4"));
        // Forced visible whatever the layout's default visibility is.
        servicesLayout.setVisibility(View.VISIBLE);
    }
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onAttachedToWindow() {
        if (activity != null) {
            activity.showTitleBar(true);
            // The title string id is looked up by name, then resolved through StringResolver.
            activity.setTitleDesc(0, StringResolver.getString(getContext(),ResUtil.getStringId(context,"mqaw_dragon_cust")));
        }
        super.onAttachedToWindow();
    }
    
    @Override
    public void onDetachedFromWindow() {
        if (activity != null) {
            activity.showTitleBar(false);
            // Undoes the title bar change made on attach once the panel leaves the window.
            activity.showMenuItems(View.GONE, 0);
        }
        super.onDetachedFromWindow();
    }

}
