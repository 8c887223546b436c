/*
 * Backs a list of customer-service contact rows. Each CustomerService supplies a name, content and
 * type code, and getView shows them on one SuperTextView row with icons chosen by the type.
 * Tapping a row acts on that type. Type "1" copies the content and shows a toast, "2" opens the
 * dialer with the content as the number, "3" opens the URL in WebViewActivity when it starts with
 * "http" and otherwise hands it to the system, and "4" always hands the URL to the system. The
 * activity given to the constructor is used for inflation, resource lookups and starting every
 * intent.
 */
package com.cyvalio.sdk.managementCenter.views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.common.views.MessageDialog;
import com.cyvalio.sdk.core.callback.PageCallback;
import com.cyvalio.sdk.core.result.CallbackResult;
import com.cyvalio.sdk.core.service.CustomerService;
import com.cyvalio.sdk.core.util.ClipboardUtil;
import com.cyvalio.sdk.pay.WebViewActivity;
import com.cyvalio.sdk.v2.widget.textview.supertextview.SuperTextView;

import java.util.List;

public class CustomerServiceAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Rows in list order; getCount treats a null list as zero rows.
     */
    private List<CustomerService> mServiceList;
    private MessageDialog resultDialog;


    public CustomerServiceAdapter(Activity context, List<CustomerService> serviceList) {
        this.activity = context;
        this.mServiceList = serviceList;
    }


    /**
     * Posts the toast to the UI thread, so it can be called from any thread; without an activity
     * it returns silently.
     */
    public void showToast(final String msg) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(
                                        activity,
                                        msg,
                                        Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in (for example "12345" becomes
     * tel:12345), and the user still places the call; FLAG_ACTIVITY_NEW_TASK starts the dialer in
     * its own task.
     */
    private void dialNumber(Activity activity, final String phoneNumber) {
        final Uri uri = Uri.parse("tel:" + phoneNumber);
        final Intent it = new Intent(android.content.Intent.ACTION_DIAL, uri);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(it);
    }


    @Override
    public int getCount() {
    return mServiceList == null ? 0 : mServiceList.size();
}

@Override
public Object getItem(int i) {
    return mServiceList.get(i);
}

@Override
public long getItemId(int i) {
    // The row position doubles as its id, so ids stay stable only while the list is unchanged.
    return i;
}

@Override
public View getView(int i, View convertView, ViewGroup parent) {
    // A recycled row is reused as it is and is inflated only when the list has none to give; the
    // layout's root view must be a RelativeLayout for this cast.
    RelativeLayout itemLayout = (RelativeLayout) convertView;
    if (itemLayout == null) {
        itemLayout =
                (RelativeLayout)
                        LayoutInflater.from(activity)
                                .inflate(
                                        ResUtil.getLayoutId(activity, "mqaw_mc_customer_service_adapter"),
                                        null);
    }
    final CustomerService item = mServiceList.get(i);
    SuperTextView customerServiceInfo = itemLayout.findViewById(ResUtil.getId(activity, "mqaw_mc_customer_service_info_layout"));
    customerServiceInfo.setLeftString(item.getName());
    customerServiceInfo.setRightString(item.getContent());
    // Types other than "1" to "4" set no icons here.
    if(item.getType().equals("1")) {
        customerServiceInfo.
                setLeftIcon(
                        ResUtil.getResId(activity, "R.drawable.mqaw_cs_contact_info"));
        customerServiceInfo.setRightIcon(ResUtil.getResId(activity, "R.drawable.mqaw_iconcopy"));
    }else if (item.getType().equals("2")) {
        customerServiceInfo.
                setLeftIcon(
                        ResUtil.getResId(activity, "R.drawable.mqaw_cs_phone"));
        customerServiceInfo.setRightIcon(ResUtil.getResId(activity, "R.drawable.mqaw_iconphone"));
    } else if (item.getType().equals("3")) {
        customerServiceInfo.
                setLeftIcon(
                        ResUtil.getResId(activity, "R.drawable.mqaw_img_community"));
        customerServiceInfo.setRightIcon(ResUtil.getResId(activity, "R.drawable.mqaw_icon_social"));
    }else if (item.getType().equals("4")) {
        customerServiceInfo.
                setLeftIcon(
                ResUtil.getResId(activity, "R.drawable.mqaw_img_community"));
        customerServiceInfo.setRightIcon(ResUtil.getResId(activity, "R.drawable.mqaw_icon_link"));
    }

    // The listener captures this position's item, so a recycled view is bound to its new item
    // again on every getView call.
    customerServiceInfo.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(item.getType().equals("1")) {
                        ClipboardUtil.copy(activity,item.getContent());
                        showToast("已复制");
                    }else if (item.getType().equals("2")) {
                        String phoneNumber = item.getContent();
                        dialNumber(activity, phoneNumber);
                    } else if (item.getType().equals("3")) {
                        // Any URL beginning with "http" goes to the in-app web page. Other schemes
                        // go to whatever app handles ACTION_VIEW, and a failure to start one, such
                        // as having no handler, is only logged.
                        if (item.getUrl().startsWith("http") || item.getUrl().startsWith("https")) {
                            PageCallback pageCallback =
                                    new PageCallback() {
                                        @Override
                                        public void onResult(final CallbackResult callbackResult) {
                                            if (callbackResult != null
                                                    && !StringUtils.isEmpty(callbackResult.getCode())) {
                                                callbackResult.getCode().equals("0");
                                            }
                                        }
                                    };
                            WebViewActivity.launch(activity, pageCallback, item.getUrl(), null, "", 0, null);
                        } else {
                            try {
                                Uri uri = Uri.parse(
                                        item.getUrl());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }else if (item.getType().equals("4")) {
                        // Type "4" skips the http check and always leaves the URL to the system.
                        try {
                            Uri uri = Uri.parse(
                                    item.getUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
    return itemLayout;
}

}
