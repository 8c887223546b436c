/*
 * Provides WeChat login and payment through one shared IWXAPI held by a singleton. init or payInit
 * create and register that API. login and pay send requests through it, and the results come back
 * later through MQAWWXEntryActivity. That activity calls loginCallback, loginFailed or
 * payCallback. The login listener comes from setLoginListener and the pay listener from pay or
 * payInit; each result method does nothing while its listener is null.
 */
package com.cyvalio.sdk.sub.weixin.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.basecommon.sub.ThirdSdk;
import com.cyvalio.sdk.core.callback.ChannelInitCallback;
import com.cyvalio.sdk.core.callback.LoginListener2;
import com.cyvalio.sdk.core.callback.PayCallback;
import com.cyvalio.sdk.core.entity.LoginResult;
import com.cyvalio.sdk.core.model.PayCallbackData;
import com.cyvalio.sdk.core.type.LoginType;
import com.cyvalio.sdk.core.type.PlatformType;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信 sdk 具体实现
 * 单例模式
 * sdk 实现支付、登录
 */
public class WeiXinSdk implements ThirdSdk {

    private static final String TAG = "samplesdk ===> ";

    /**
     * 单例 実現
     */
    private static WeiXinSdk instance;

    /**
     * Both init and payInit replace this object. Whichever ran last is the one used by login, pay
     * and the entry activity; payInit builds it with the appId it is given.
     */
    private IWXAPI mWxapi;
    /**
     * Set by payInit from the installed WeChat's API level; it stays true until payInit has run.
     */
    private boolean isWeiXinPaySupported = true;

    // 初始化的回调
    private ChannelInitCallback initListener;
    /** 支付回调 */
    private PayCallback listener;
    /** 登录回调 */
    private LoginListener2 loginListener;

    /**
     * 第三方 登录回调，返回给服务器 第三方的 token 信息(非SDK登录，默认就是 SDK登录)
     */
    public LoginType loginType = LoginType.WEI_XIN;

    /**
     * 第三方SDK 登录类型
     */
    public PlatformType channelSdkType = PlatformType.MQW_SDK;

    /**
     * 取得实例
     */
    public synchronized static WeiXinSdk getInstance() {
        if (instance == null) {
            instance = new WeiXinSdk();
        }
        return instance;
    }


    /**
     * 从 meta-data 获取 key 对应的 value
     * 获取APP的 appId  和 appKey(静态方法)
     */
    private static String getStringFromMetaData(Context ctx, String name) {
        String value = "";
        PackageManager packageManager = ctx.getPackageManager();
        ApplicationInfo info = null;
        try {
            info = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Object obValue = info.metaData.get(name);
            if (obValue != null) {
                value = obValue.toString();
            }
        } catch (Exception e) {
            Log.w("sample_sdk", "metadata exception");
        }
        return value;
    }

    public IWXAPI getmWxapi() {
        return mWxapi;
    }

    @Override
    public String init(Activity activity, String params, ChannelInitCallback callback) {

        /**
         * 微信的 key 是通过 JSON 直接过来的，如果要用到，可以解析 JSON 字符串
         * 获取合法的信息
         */
        String appClientId = "";
        try {
            JSONObject obj = new JSONObject(params);
            // A parse failure is only printed: appClientId stays "", and the API is still created
            // and registered with that empty id.
            appClientId = obj.optString("appId");
        }catch (JSONException e){
            e.printStackTrace();
        }

        // Replaces any API that an earlier init or payInit created, so the entry activity uses
        // this one from now on.
        mWxapi = WXAPIFactory.createWXAPI(activity, appClientId, false);
        mWxapi.registerApp(appClientId);

        return null;
    }

    /**
     * 微信登录
     */
    @Override
    public String login(Activity activity, String params) {
        String scope = "snsapi_userinfo";
        // Sends an authorization request and returns at once; the code arrives later in
        // MQAWWXEntryActivity.onResp. mWxapi is used without a check, so init or payInit must come
        // first.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = scope;
        req.state = "wechat_sdk_sample";
        mWxapi.sendReq(req);

        return null;
    }

    /**
     * 处理登录回调
     */
    public void loginCallback(String token){

        // Without a listener the code is dropped silently. Otherwise the WeChat authorization code
        // fills both accessToken and openId, so the listener sees the same string twice.
        if(loginListener!=null){
            LoginResult result = new LoginResult();
            result.loginType = loginType;
            result.accessToken = token;
            result.openId = token;

            loginListener.onSuccess(result);
        }
    }

    /**
     * 处理登录失败 (MQAWWXEntryActivity): the authorization was denied (-4), cancelled (-2) or failed.
     */
    public void loginFailed(int errCode, String errStr) {
        if (loginListener != null) {
            // Example: errCode -4 with an empty errStr yields 微信授权失败(-4); a non-empty errStr is
            // passed on unchanged.
            loginListener.onFailed(StringUtils.isEmpty(errStr) ? "微信授权失败(" + errCode + ")" : errStr);
        }
    }

    /**
     * 处理支付回调 (MQAWWXEntryActivity): errCode 0 paid, -2 cancelled by the user, else failed.
     */
    public void payCallback(int errCode, String errStr) {
        if (listener == null) {
            return;
        }
        PayCallbackData data = new PayCallbackData();
        // The code is stored as text, so errCode -1 becomes "-1" in the data given to onFailure.
        data.setCode(String.valueOf(errCode));
        data.setMessage(errStr);
        if (errCode == 0) {
            listener.onSuccess(data);
        } else if (errCode == -2) {
            // A cancel reports only errStr; the data object holding the code is not passed.
            listener.onCancel(errStr);
        } else {
            listener.onFailure(data);
        }
    }

    @Override
    public String setLoginListener(LoginListener2 callback) {
        this.loginListener = callback;
        return null;
    }

    /**
     * 微信支付，参数解析失败时不发起支付
     */
    @Override
    public String pay(Activity activity, String payId, String payParams, PayCallback callback) {

        // The listener is replaced before parsing. A later payCallback therefore reports to this
        // caller even when the JSON below fails and no request is sent.
        this.listener = callback;

        PayReq req = new PayReq();
        /**
         * 微信的 key 是通过 JSON 直接过来的，如果要用到，可以解析 JSON 字符串
         * 获取合法的信息
         */
        try {
            JSONObject obj = new JSONObject(payParams);

            // Missing keys become "" through optString, and the request is still sent with those
            // empty fields.
            req.appId = obj.optString("appId");
            req.partnerId = obj.optString("partnerId");
            req.prepayId = obj.optString("prepayId");
            req.nonceStr = obj.optString("nonceStr");
            req.timeStamp = obj.optString("timeStamp");
            req.packageValue = obj.optString("packageValue");
            req.sign = obj.optString("sign");

            // If no API has been created yet, the request is skipped and no callback will follow.
            if(mWxapi!=null){
                mWxapi.sendReq(req);
            }

        }catch (JSONException e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 支付初始化，检测微信是否支持支付
     */
    @Override
    public String payInit(Activity activity, String appId, PayCallback callback) {

        this.listener = callback;

        // A fresh API built with the given appId replaces the old one even when payment turns out
        // to be unsupported; only registerApp is skipped in that case.
        mWxapi = WXAPIFactory.createWXAPI(activity, appId, false);
        // Payment counts as supported when the installed WeChat reports an API level of at least
        // Build.PAY_SUPPORTED_SDK_INT.
        isWeiXinPaySupported = mWxapi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT ? true : false;
        if(isWeiXinPaySupported){
            mWxapi.registerApp(appId);
        }

        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
