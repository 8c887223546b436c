/*
 * Connects the channel interface to the TapTap SDK through one lazily created singleton. init and
 * isSupport resolve the credentials the same way. Each value comes from SubConstant and, when that
 * is empty, from the manifest meta-data through getStringFromMetaData. The result overwrites the
 * public fields, replacing whatever an earlier call stored. init also starts the TapTap SDK when a
 * client id was found. login, logout, share and autoUpdate then call TapTap directly, and login
 * results reach the caller only through the listener given to setLoginListener.
 */
package com.cyvalio.sdk.sub.tap.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.basecommon.sub.ChannelTapSdk;
import com.cyvalio.sdk.basecommon.sub.SubConstant;
import com.cyvalio.sdk.basecommon.sub.entity.SubOrderInfo;
import com.cyvalio.sdk.basecommon.sub.entity.SubRoleInfo;
import com.cyvalio.sdk.core.callback.ChannelInitCallback;
import com.cyvalio.sdk.core.callback.LoginListener2;
import com.cyvalio.sdk.core.callback.LogoutListener2;
import com.cyvalio.sdk.core.callback.PayCallback;
import com.cyvalio.sdk.core.entity.LoginResult;
import com.cyvalio.sdk.core.type.LoginType;
import com.cyvalio.sdk.core.type.PlatformType;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.taptap.sdk.update.TapTapUpdate;
import com.taptap.sdk.update.TapTapUpdateCallback;

import d.e.b_2;

import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 单例模式 Tap sdk
 * 子渠道 接入具体实现
 */
public class TapImpl implements ChannelTapSdk {

    /**
     * Tag for the TapTap login trace logs; init, share and update failures log under "sample_sdk"
     * instead.
     */
    private static final String TAG = "samplesdk ===> ";

    /**
     * 第三方 登录回调，返回给服务器 第三方的 token 信息(非SDK登录，默认就是 SDK登录)
     */
    public LoginType loginType = LoginType.TAP_TAP;

    /**
     * 第三方SDK 登录类型
     */
    public PlatformType channelSdkType = PlatformType.MQW_SDK;

    /** tap sdk id */
    public String clientId = "";
    /** tap sdk token */
    public String clientToken = "";
    /** tap sdk url */
    public String serverUrl = "";
    /** tap sdk connect */
    public String tapConnect = "";
    /** tap sdk appid */
    public String appId = "";
    /** tap sdk 是否开启log */
    public  boolean enableLog = false;

    /** 单例 */
    private static TapImpl instance;

    /** 初始化的回调 */
    private ChannelInitCallback initListener;
    /** 登录的回调 */
    private LoginListener2 loginListener;
    /** 退出登录的回调 */
    private LogoutListener2 logoutListener;

    /**
     * 子渠道是否初始化
     */
    private boolean isRun = false;

    private boolean isBootstrap = false;

    /**
     * 静态方法，单例模式
     */
    public synchronized static TapImpl getInstance() {
        // The null check runs inside a synchronized static method, so concurrent first calls still
        // create a single instance.
        if (instance == null) {
            instance = new TapImpl();
        }
        return instance;
    }

    /**
     * 私有 构造方法
     */
    private TapImpl(){
    }

    /**
     * 初始化 Tap。任何方法的使用，都必须初始化 Tap 之后才能使用
     */
    @Override
    public void init(Activity context, ChannelInitCallback callback){
        // Stored before any lookup can throw, so the callback is kept even when the resolution
        // below fails.
        initListener = callback;
        try {
            String appClientId = SubConstant.TAP_APP_ID;
            String appClientToken = SubConstant.TAP_APP_KEY;
            String appServerUrl = SubConstant.TAP_APP_URL;
            String connect = SubConstant.TAP_APP_CONNECT;
            String storeId = SubConstant.TAP_APP_STORE_ID;

            // The constants are copied first, so a non-empty constant always wins; each block
            // below replaces a field only when its constant is empty.
            clientId = appClientId;
            clientToken = appClientToken;
            serverUrl = appServerUrl;
            tapConnect = connect;
            appId = storeId;

            // 传递空
            if (StringUtils.isEmpty(appClientId)) {
                // Example: if TAP_APP_ID is empty and the manifest declares tap_appid, clientId
                // takes that meta-data value. If the key is absent too, the lookup returns "" and
                // clientId stays empty.
                appClientId = getStringFromMetaData(context, "tap_appid");
                clientId = appClientId;
            }

            if (StringUtils.isEmpty(appClientToken)) {
                appClientToken = getStringFromMetaData(context, "tap_appkey");
                clientToken = appClientToken;
            }

            if (StringUtils.isEmpty(appServerUrl)) {
                appServerUrl = getStringFromMetaData(context, "tap_server_url");
                serverUrl = appServerUrl;
            }

            if (StringUtils.isEmpty(connect)) {
                connect = getStringFromMetaData(context, "tap_app_connect");
                tapConnect = connect;
            }

            if (StringUtils.isEmpty(storeId)) {
                storeId = getStringFromMetaData(context, "tap_app_store_id");
                appId = storeId;
            }

            // Only the client id gates start-up; an empty token, URL, connect value or store id
            // does not stop the SDK. isRun is set before TapTapSdk.init, so it stays true even if
            // that call throws.
            if (clientId != null && !clientId.equals("")) {
                isRun = true;
                // 初始化
                TapTapSdkOptions tapTapSdkOptions = new TapTapSdkOptions(clientId, clientToken, 0);
                // enableLog is read only at this point, so it must be set before init to change
                // SDK logging.
                tapTapSdkOptions.setEnableLog(enableLog);
                TapTapSdk.init(context, tapTapSdkOptions);
            }

        }catch (Exception e){
            // Any exception from the lookups or the SDK start is logged and swallowed, so init
            // itself never fails for the caller.
            e.printStackTrace();
            Log.e("sample_sdk","init exception",e);
        }
    }

    /**
     * 从 meta-data 获取 key 对应的 value
     * 获取APP的 appId  和 appKey(静态方法)
     */
    private static String getStringFromMetaData(Context ctx, String name){
        // The value stays "" when the key is missing or the lookup throws, so callers get an empty
        // string rather than null.
        String value = "";
        PackageManager packageManager = ctx.getPackageManager();
        ApplicationInfo info = null;
        try{
            info = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data; the resulting exception
            // lands in the catch and "" is returned. Non-string values, such as integers, become
            // their text form through toString.
            Object obValue = info.metaData.get(name);
            if (obValue != null){
                value = obValue.toString();
            }
        }
        catch (Exception e){
            Log.w("sample_sdk","metadata exception");
        }

        return value;
    }



    /**
     * 检测当前渠道，是否支持
     */
    @Override
    public boolean isSupport(Activity context){
        // Repeats init's resolution without starting the SDK, so it also overwrites the five
        // public credential fields each time it runs.
        String appClientId = SubConstant.TAP_APP_ID;
        String appClientToken = SubConstant.TAP_APP_KEY;
        String appServerUrl = SubConstant.TAP_APP_URL;
        String connect = SubConstant.TAP_APP_CONNECT;
        String storeId = SubConstant.TAP_APP_STORE_ID;

        clientId = appClientId;
        clientToken = appClientToken;
        serverUrl = appServerUrl;
        tapConnect = connect;
        appId = storeId;

        // 传递空
        if (StringUtils.isEmpty(appClientId)) {
            appClientId = getStringFromMetaData(context, "tap_appid");
            clientId = appClientId;
        }

        if (StringUtils.isEmpty(appClientToken)) {
            appClientToken = getStringFromMetaData(context, "tap_appkey");
            clientToken = appClientToken;
        }

        if (StringUtils.isEmpty(appServerUrl)) {
            appServerUrl = getStringFromMetaData(context, "tap_server_url");
            serverUrl = appServerUrl;
        }

        if (StringUtils.isEmpty(connect)) {
            connect = getStringFromMetaData(context, "tap_app_connect");
            tapConnect = connect;
        }

        if (StringUtils.isEmpty(storeId)) {
            storeId = getStringFromMetaData(context, "tap_app_store_id");
            appId = storeId;
        }

        // Support means only that a client id was found in SubConstant or the manifest; the other
        // four values may still be empty.
        if (clientId != null && !clientId.equals("")) {
            return true;
        }

        return false;
    }


    @Override
    public void initApplication(Application application) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onResume( Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    /**
     * 设置 登录的回调
     */
    @Override
    public void setLoginListener(LoginListener2 listener){
        this.loginListener = listener;
    }

    /**
     * 设置 退出登录的回调
     */
    @Override
    public void setLogoutListener(LogoutListener2 listener){
        this.logoutListener = listener;
    }

    /**
     * TapTap 登录
     */
    @Override
    public void login(Activity activity){

        // Exceptions thrown while starting the login are only logged and reach no listener;
        // results that arrive later come through the callback below.
        try {
            // authorization
            String[] scopes = {
                    "public_profile"
            };

            // loginWithScopes returns before the user finishes. Each callback calls loginListener
            // without a null check, so setLoginListener must run before login.
            TapTapLogin.loginWithScopes(activity, scopes, new TapTapCallback<TapTapAccount>() {
                @Override
                public void onCancel() {
                    Log.d(TAG, "TapTap authorization cancelled");

                    // 取消登录
                    loginListener.onFailed("取消登录");
                }

                @Override
                public void onFail(TapTapException exception) {
                    Log.d(TAG, "TapTap authorization failed. cause: " + exception.getMessage());

                    // 登录失败
                    loginListener.onFailed(exception.getMessage());
                }

                @Override
                public void onSuccess(TapTapAccount account) {
                    // 登录成功, 返回 第三方渠道 登录成功的 token
                    LoginResult result = new LoginResult();

                    // Uses the public loginType field, which is LoginType.TAP_TAP unless a caller
                    // reassigned it.
                    result.loginType = loginType;
                    // The access token object is turned into a string with toString, and that
                    // string is what the listener receives.
                    result.accessToken = account.getAccessToken().toString();
                    result.openId = account.getOpenId();
                    result.name = account.getName();
                    result.avatar = account.getAvatar();
                    result.unionId = account.getUnionId();
                    // userId repeats the open id, so both fields carry the same value.
                    result.userId = account.getOpenId();

                    loginListener.onSuccess(result);

                }
            });
            Log.i(TAG,"TapTap c mont");

        }catch (Exception e){
            e.printStackTrace();
            Log.e("sample_sdk","login exception",e);
        }

    }

    /**
     * 退出登录
     */
    @Override
    public void logout(Activity activity){
        // Only the TapTap SDK session is cleared; the logout listener is not called from here.
        TapTapLogin.logout();
    }

    /**
     * 支付
     */
    @Override
    public void pay(Activity activity,
                    String appId, String ext,
                    SubOrderInfo orderInfo,
                    SubRoleInfo roleInfo,
                    String callbackUrl,
                    String productId,
                    String attach,
                    final PayCallback callback) {

    }

    /**
     * 提交角色信息
     */
    @Override
    public void submitRoleInfo(Activity activity, SubRoleInfo entity, String event) {
    }

    /**
     * Parses params as JSON and passes the text, the store id and at most one image URI to b_2. It
     * returns null in every case, and a parse, URL or share failure is only logged.
     */
    public String share(Activity context, final String params) {

        try {
            final JSONObject obj = new JSONObject(params);
            // optString returns "" for a missing key, so absent fields become empty text instead
            // of raising an error.
            String shareTitle = obj.optString("title");
            String shareContent = obj.optString("content");
            // 分享地址
            String shareImgUrl = obj.optString("imgUrl");
            String shareImgPath = obj.optString("imgPath");


            // The store id is resolved again on each call, constant first and then
            // tap_app_store_id meta-data, and written to the shared appId field.
            String storeId = SubConstant.TAP_APP_STORE_ID;

            appId = storeId;

            // 传递空
            if (StringUtils.isEmpty(appId)) {
                appId = getStringFromMetaData(context, "tap_app_store_id");
            }

            ArrayList<Uri> mediaList = new ArrayList();
            if (!StringUtils.isEmpty(shareImgUrl)){
                // new URL and toURI throw on a malformed imgUrl, which ends the whole share in the
                // catch below before anything is handed on.
                URL url = new URL(shareImgUrl);
                Uri uri = Uri.parse(url.toURI().toString());
                mediaList.add(uri);
            }
            else if(!StringUtils.isEmpty(shareImgPath)){
                // 资源路径
            }

            // The chain is called with the title, the content, an empty string, the store id,
            // another empty string and the media list, in that order; the context goes only to the
            // last call.
            new b_2()
                    // 分享的首行文字
                    .f(shareTitle)
                    // 分享的正文
                    .b(shareContent)
                    .e("")
                    // 游戏 id
                    .a(appId)
                    .d("")
                    // 分享的媒体文件
                    .c(mediaList)
                    .g().b(context);

        }catch (Exception e){
            Log.e("sample_sdk","openTapMoment exception",e);
        }

        return null;
    }

    /**
     * 打开 tap moment
     */
    @Override
    public String openTapMoment(Activity context) {
        return null;
    }

    @Override
    public String setTapConnectVisible(boolean isVisible){
        return null;
    }

    /**
     * 退出游戏
     */
    @Override
    public void exit(Activity activity){

    }

    /**
     * 游戏获取更新
     */
    @Override
    public String autoUpdate(Activity activity){
        try {
            // Hands the activity to TapTapUpdate.updateGame. A user cancel is ignored, and null is
            // returned whether or not the call throws.
            TapTapUpdate.updateGame(activity, new TapTapUpdateCallback() {
                @Override
                public void onCancel() {
                }
            });
        }catch (Exception e){
            Log.e("sample_sdk","openTapMoment exception",e);
        }

        return null;
    }
}
