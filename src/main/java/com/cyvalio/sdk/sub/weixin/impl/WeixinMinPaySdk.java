/*
 * Launches a WeChat mini program as a payment route, through one shared instance that implements
 * the ThirdSdk contract. payInit must run before pay. It builds the IWXAPI client from
 * AppConfig.wxAppId, checks the API level of the installed WeChat and registers the app id only
 * when payment is supported. pay reads the mini program id from the JSON "appId" field and sends a
 * launch request through that client. The other contract methods do nothing and return null.
 */
package com.cyvalio.sdk.sub.weixin.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.cyvalio.sdk.core.appconfig.AppConfig;
import com.cyvalio.sdk.basecommon.sub.ThirdSdk;
import com.cyvalio.sdk.core.callback.ChannelInitCallback;
import com.cyvalio.sdk.core.callback.LoginListener2;
import com.cyvalio.sdk.core.callback.PayCallback;
import com.cyvalio.sdk.core.type.PlatformType;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信小程序支付sdk
 */
public class WeixinMinPaySdk implements ThirdSdk {
    private static final String TAG = "mqawsdk ===> ";
    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls still
     * produce a single instance.
     */
    private static WeixinMinPaySdk instance;
    public PlatformType channelSdkType = PlatformType.MQW_SDK;
    private IWXAPI mWxapi;
    private boolean isWeiXinPaySupported = true;
    private PayCallback listener;

    public static synchronized WeixinMinPaySdk getInstance() {
        if (instance == null) {
            instance = new WeixinMinPaySdk();
        }
        return instance;
    }

    /**
     * Reads a manifest meta-data value of the app's own package, converted with toString, so an
     * integer 123 gives "123". A missing key gives "", and so does any exception, including a null
     * metaData bundle, which is logged.
     */
    private static String getStringFromMetaData(Context c, String skey) {
        PackageManager pm = c.getPackageManager();
        String ret = "";
        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
            Object obj = ai.metaData.get(skey);
            if (obj != null) {
                ret = obj.toString();
            }

        } catch (Exception e) {
            Log.w("mqaw_sdk", "metadata exception");
        }
        return ret;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    @Override
    public String init(Activity activity, String json, ChannelInitCallback cb) {
        return null;
    }

    @Override
    public String login(Activity activity, String json) {
        return null;
    }


    public String pay(Activity activity, String json, final PayCallback payCallback) {
        listener = payCallback;
        try {
            JSONObject obj = new JSONObject(json);
            // optString yields "" when "appId" is absent, so the request is still sent, with an
            // empty id, instead of failing.
            String userName  = obj.optString("appId");
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName; // 填小程序原始id
            req.path = "pages/index/index?id=21&name=测试计费";                   //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            // mWxapi is assigned only in payInit, so without a prior payInit no launch request is
            // sent.
            if (mWxapi != null) {
                mWxapi.sendReq(req);
            }
        } catch (JSONException e) {
            // Malformed JSON is only printed; payCallback is stored but not invoked, and null is
            // returned on both paths.
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public String pay(Activity activity, String json, String priceId, PayCallback payCallback) {
        return null;
    }

    @Override
    public String payInit(Activity activity, String json, PayCallback payCallback) {
        listener = payCallback;
        String wxAppId = AppConfig.wxAppId;
        mWxapi = WXAPIFactory.createWXAPI(activity, wxAppId, false);
        // 将应用的appid注册到微信
        int wxSdkVersion = mWxapi.getWXAppSupportAPI();
        // The flag is recomputed on every payInit call from the level WeChat reports against
        // Build.PAY_SUPPORTED_SDK_INT.
        if (wxSdkVersion >= Build.PAY_SUPPORTED_SDK_INT)
            isWeiXinPaySupported = true;
        else {
            isWeiXinPaySupported = false;
        }
        if (isWeiXinPaySupported) {
            // When unsupported, registration is skipped but mWxapi is still kept, so a later pay
            // still sends its request.
            mWxapi.registerApp(wxAppId);
        }
        return null;
    }


    @Override
    public String setLoginListener(LoginListener2 callback) {
        return null;
    }


}
