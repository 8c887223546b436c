/*
 * A singleton that fetches the customer service entries in the background and then, in
 * MODE_SHOW_NOTICE, opens the URL of an entry marked for auto jump. Otherwise it lists all entries
 * in a CustomerServiceDialog. showCustomerService starts the AsyncCallback and then shows a
 * loading dialog. That dialog is held in a shared field, and onResult dismisses it.
 */
package com.cyvalio.sdk.managementCenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.callback.PageCallback;
import com.cyvalio.sdk.core.dialog.LoadingDialog;
import com.cyvalio.sdk.core.result.CallbackResult;
import com.cyvalio.sdk.core.service.CustomerService;
import com.cyvalio.sdk.core.service.CustomerServiceResp;
import com.cyvalio.sdk.managementCenter.views.CustomerServiceDialog;
import com.cyvalio.sdk.pay.WebViewActivity;

import java.util.List;

/**
 * 显示弹出的公告
 */
public class PopupNoticeManager {
    private static PopupNoticeManager instance;
    /**
     * Values for the mode argument of showCustomerService.
     */
    public static final int MODE_SHOW_NOTICE = 1;
    public static final int MODE_OPEN_LINK = 2;

    private LoadingDialog loadingDialog;

    private PopupNoticeManager() {

    }

    public static synchronized PopupNoticeManager getInstance() {
        if (instance == null) {
            instance = new PopupNoticeManager();
        }
        return instance;
    }

    public void showCustomerService(final Activity activity, final int mode) {
        // The ApiClient fetch runs in doInBackground; onResult handles the response, and onError
        // does nothing.
        AsyncCallback<CustomerServiceResp> announce = new AsyncCallback<CustomerServiceResp>() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public void onError() {

            }

            @Override
            public CustomerServiceResp doInBackground() {
                return ApiClient.getInstance(activity)
                        .fetchCustomerService();
            }

            @Override
            public void onResult(CustomerServiceResp result) {
                // A null response only closes the loading dialog, so nothing else is shown.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (result != null) {
                    final List<CustomerService> items = result.getItems();
                    final CustomerService customerService;
                    CustomerService customer = null;
                    // The last entry whose auto-jump value is "1" is picked. For example, with
                    // values "0", "1", "1", the third entry is chosen.
                    if(items != null && items.size() > 0){
                        for(CustomerService csItem : items){
                            if(StringUtils.isEmpty(csItem.getAutoJump()) || !csItem.getAutoJump().equals("1")){

                            }else{
                                customer = csItem;
                            }
                        }
                    }
                    customerService = customer;
                    // Any other mode, no auto-jump entry, or an empty URL leads to the dialog that
                    // lists all entries.
                    if (mode == MODE_SHOW_NOTICE && customerService != null && !StringUtils.isEmpty(customerService.getUrl())) {
                        // Type "3" opens a URL that starts with "http" in WebViewActivity and
                        // returns. Other type "3" URLs, and all type "4" URLs, go to an
                        // ACTION_VIEW intent. Any other type opens nothing.
                        if(customerService.getType().equals("3")) {
                            if (customerService.getUrl().startsWith("http") || customerService.getUrl().startsWith("https")) {
                                PageCallback resCallback=new PageCallback(){
                                    @Override
                                    public void onResult(CallbackResult result) {
                                        if (result != null && !StringUtils.isEmpty(result.getCode())) {
                                            result.getCode().equals("0");
                                        }
                                    }
                                };
                                WebViewActivity.launch(activity, resCallback, customerService.getUrl(), null, "", 0, null);
                                return;
                            }
                            // Errors from parsing or starting the intent, such as having no app
                            // for the URI, are caught and only printed.
                            try {
                                Uri uri = Uri.parse(customerService.getUrl());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (customerService.getType().equals("4")) {
                            try {
                                Uri uri = Uri.parse(customerService.getUrl());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        CustomerServiceDialog csDialog = new CustomerServiceDialog(activity, items);
                        csDialog.show();
                    }
                }
            }
        };

        // The fetch is started first and the loading dialog is shown after it; onResult dismisses
        // the dialog through the loadingDialog field.
        announce.execute();
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();
    }
}
