/*
 * Runs a payment in a web page. startPayment reads productId, wapUrl, wapReqBody and referer from
 * the extras JSON, then opens WebViewActivity with a PageCallback and finishes the calling
 * PayActivity. The page's CallbackResult is turned into a PayCallbackData and passed to the
 * PayCallback's onSuccess or onFailure. Some failures also show a toast and a tip through the
 * stored activity.
 */
package com.cyvalio.sdk.pay.manager.processor;

import android.widget.Toast;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.callback.PayCallback;
import com.cyvalio.sdk.core.model.PayCallbackData;
import com.cyvalio.sdk.core.poll.PayChannelHelper;
import com.cyvalio.sdk.core.callback.PageCallback;
import com.cyvalio.sdk.core.result.CallbackResult;
import com.cyvalio.sdk.core.processor.PayHandler;
import com.cyvalio.sdk.core.util.StringResolver;
import com.cyvalio.sdk.pay.PayActivity;
import com.cyvalio.sdk.pay.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPayProcessor implements PayHandler {
    /**
     * Set on each startPayment and read by showToast and showTip after the page reports back.
     */
    private PayActivity activity;

    @Override
    public void startPayment(final PayActivity activity, final int channel, String orderId, String userId, String payExtraJson, final PayCallback callback) {
        this.activity = activity;
        String productId = "";
        String wapUrl = "";
        String wapReqBody = "";
        String referer = "";
        // optString gives "" for a missing key, and a JSON parse error leaves all four values as
        // "", so the page is opened anyway.
        try {
            JSONObject jsonObject = new JSONObject(payExtraJson);
            productId = jsonObject.optString("productId");
            wapUrl = jsonObject.optString("wapUrl");
            wapReqBody = jsonObject.optString("wapReqBody");
            referer = jsonObject.optString("referer");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PageCallback pageCallback = new PageCallback() {

            @Override
            public void onResult(CallbackResult result) {
                if (result != null) {
                    // Only the exact code "0" counts as success: a null, empty or any other code
                    // is a failure.
                    if (StringUtils.isEmpty(result.getCode()) || !result.getCode().equals("0")) {
                        PayCallbackData callbackData = new PayCallbackData();
                        callbackData.setCode(result.getCode());
                        callbackData.setMessage(result.getMessage());
                        // The web flow never sets an extra, so both outcomes pass "" as the extra.
                        callbackData.setExtra("");
                        callback.onFailure(callbackData);
                        // The toast shows the page's own message, and the tip shows the localized
                        // generic failure text.
                        showToast(result.getMessage());
                        showTip(activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_fail")));
                    } else {
                        PayCallbackData callbackData = new PayCallbackData();
                        callbackData.setCode(result.getCode());
                        callbackData.setMessage(result.getMessage());
                        callbackData.setExtra("");
                        callback.onSuccess(callbackData);
                    }
                } else {
                    // With no result at all, the failure gets code "-1" and the localized failure
                    // text as its message, with no toast or tip.
                    String failMessage = StringResolver.getString(activity, ResUtil.getStringId(activity, "mqaw_pay_fail"));
                    PayCallbackData callbackData = new PayCallbackData();
                    callbackData.setCode("-1");
                    callbackData.setMessage(failMessage);
                    callbackData.setExtra("");
                    callback.onFailure(callbackData);
                }
            }

        };
        // The page is given the channel and order id along with the request data and the callback
        // that reports the result.
        WebViewActivity.launch(activity, pageCallback, wapUrl, wapReqBody, referer, channel, orderId);
        // The PayActivity is finished as soon as the page is launched, though later toasts and
        // tips still use the stored activity.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public void showToast(final String msg) {
        if (activity == null) {
            return;
        }
        // Toasts are posted with runOnUiThread so that showToast can be called from any thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showTip(final String msg) {
        if (activity == null) {
            return;
        }
        // Does nothing when no activity has been stored; otherwise PayChannelHelper shows the tip.
        PayChannelHelper.showToast(activity, msg);
    }
}
