/*
 * Keeps one shared SdkCore that runs the SDK's start-up network calls through AsyncCallback, each
 * building its request in doInBackground and sending it through ApiClient. prepare records the
 * first activity it sees and sends a channel request. init replaces the stored activity and sends
 * an init request. On a zero code, init records the init flag and poll interval in Config, stores
 * the update info, tells the listener, then starts one-key login and ad setup. Both callbacks read
 * the shared activity field when they run, not the activity they were created with.
 */
package com.cyvalio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.core.e0.ChannelRequest;
import com.cyvalio.sdk.core.e0.InitRequest;
import com.cyvalio.sdk.core.f0.ChannelResponse;
import com.cyvalio.sdk.core.log.Logger;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.config.Config;
import com.cyvalio.sdk.core.info.InitResult;
import com.cyvalio.sdk.core.info.SdkConfig;
import com.cyvalio.sdk.core.store.ConfigStore;
import com.cyvalio.sdk.core.util.ChannelUtil;
import com.cyvalio.sdk.core.constants.AgreementTexts;
import com.cyvalio.sdk.listener.InitSdkListener;
import com.cyvalio.sdk.login.utils.OneKeyLoginHelper;
import com.cyvalio.sdk.sub.SubHelper;

public class SdkCore {

    /**
     * Created lazily by getInstance and never reset in this file.
     */
    private static SdkCore instance;
    /**
     * The context for both requests and the value each callback's getActivity returns. prepare
     * sets it only while null; init always overwrites it.
     */
    private Activity activity = null;

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static SdkCore getInstance() {
        if (null == instance) {
            instance = new SdkCore();
        }
        return instance;
    }

    public void prepare(Activity acti) {
        // Only the first activity is kept, so a later prepare cannot replace one stored earlier by
        // prepare or init.
        if (this.activity == null) {
            this.activity = acti;
        }
        new AsyncCallback<ChannelResponse>() {

            @Override
            public ChannelResponse doInBackground() {
                ChannelRequest request = new ChannelRequest();
                request.setParam("");
                return ApiClient.getInstance(activity).request(request);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(ChannelResponse response) {

            }

            @Override
            public Activity getActivity() {
                return activity;
            }
        }.execute();
    }

    private void loadConfig(Context context) {
        AgreementTexts.channelId = ChannelUtil.getChannelId(context).trim();

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pi != null) {
                AgreementTexts.versionCode = pi.versionCode;
                AgreementTexts.versionName = pi.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String str = SdkConfig.version + "";
        if (SdkConfig.version > 1000) {
            char[] arr = str.substring(str.length() - 3).toCharArray();
            AgreementTexts.sdkVersion = "" + arr[0] + "." + arr[1] + "." + arr[2];
        }
        AgreementTexts.channelName = ChannelUtil.getChannelName(context).trim();
        AgreementTexts.deviceId = SubHelper.getInstance().fetchDeviceId(context);
    }

    /**
     * Nothing of SdkCore's runs while paused; the stored activity stays for the requests.
     */
    public void onPause(Activity acti) {
    }

    public void init(final Activity acti, final InitSdkListener listener) {
        Logger.log("init Sdk " + acti + " " + listener);
        // Unlike prepare, init always replaces the stored activity, even one set earlier.
        this.activity = acti;
        new AsyncCallback<InitResult>() {

            @Override
            public InitResult doInBackground() {
                // Uses the base context of whatever activity the field holds when this step runs.
                return ApiClient.getInstance(activity.getBaseContext()).request(new InitRequest(0));
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(InitResult result) {
                // Failure means a null result or a non-zero code; either way the listener hears
                // onFailed, whatever the message.
                if (null == result || result.code != 0) {
                    listener.onFailed("SDK_INIT_FAILED");
                } else {
                    // These Config values are set only on success, so a failed init leaves them as
                    // they were.
                    Config.initDone = true;
                    Config.pollInterval = result.pollInterval;
                    // the backend's update offer, shown at the login page
                    ConfigStore.getInstance().put("appUpdateInfo", result.appUpdateInfo);
                    // onSuccess reaches the listener before login and ad setup begin, so it does
                    // not wait for either.
                    listener.onSuccess();
                    //执行登录初始化
                    OneKeyLoginHelper.getInstance().init(acti);

                    try {
                        //开始初始化广告
                        acti.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Ad setup uses acti, the argument of init, rather than the field,
                                // and passes the channel name with surrounding whitespace trimmed.
                                SubHelper.getInstance().initAd(acti, ChannelUtil.getChannelName(acti).trim(), SdkConfig.getAppKey(acti), null);
                            }
                        });
                    } catch (Exception e) {
                        Logger.log("initad error." + e.getMessage());
                    }
                }
            }

            @Override
            public Activity getActivity() {
                return activity;
            }
        }.execute();
    }

}
