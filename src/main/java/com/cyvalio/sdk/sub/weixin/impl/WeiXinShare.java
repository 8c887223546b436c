/*
 * Builds WeChat share messages for text, an image or a web page and sends them through its own
 * IWXAPI, separate from the one in WeiXinSdk. init must run on the instance in use before share,
 * because share calls mWxapi directly. Images come from the caller's bitmap or, failing that, from
 * getBitmapByUrl, which checks a static LruCache before reading through AssetFileReader.
 * Thumbnails are scaled to 32x32 and turned into PNG bytes by bmpToByteArray, which also decides
 * whether to recycle them.
 */
package com.cyvalio.sdk.sub.weixin.impl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.callback.ChannelInitCallback;
import com.cyvalio.sdk.core.callback.LoginListener2;
import com.cyvalio.sdk.core.callback.PayCallback;
import com.cyvalio.sdk.core.content.ShareContent;
import com.cyvalio.sdk.core.type.LoginType;
import com.cyvalio.sdk.core.type.PlatformType;
import com.cyvalio.sdk.core.type.ShareType;
import com.cyvalio.sdk.core.type.WxScene;
import com.cyvalio.sdk.core.util.AssetFileReader;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信 分享
 */
public class WeiXinShare {

    private static final String TAG = "samplesdk ===> ";

    /**
     * 单例 実現
     */
    private static WeiXinShare instance;

    //微信 相关
    private IWXAPI mWxapi;
    private boolean isWeiXinPaySupported = true;

    //分享 相关
    private static LruCache<String, Bitmap> mLruCache;


    /**
     * 第三方 登录回调，返回给服务器 第三方的 token 信息(非SDK登录，默认就是 SDK登录)
     */
    public LoginType loginType = LoginType.WEI_XIN;

    /**
     * 第三方SDK 登录类型
     */
    public PlatformType channelSdkType = PlatformType.MQW_SDK;

    /** 初始化的回调 */
    private ChannelInitCallback initListener;
    /** 支付回调 */
    private PayCallback listener;
    /** 登录回调 */
    private LoginListener2 loginListener;

    /**
     * 构造方法
     */
    public WeiXinShare(){

    }

    /**
     * 取得实例
     */
    public synchronized static WeiXinShare getInstance() {
        // The cache is created only alongside the first instance, so it exists once getInstance
        // has been called.
        if (instance == null) {
            instance = new WeiXinShare();

            // sizeOf returns getByteCount, so the limit of 100 is counted in bytes of bitmap data,
            // not in number of bitmaps.
            mLruCache = new LruCache<String, Bitmap>(100){
                @Override
                public int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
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

    public String init(Activity activity, String params, ChannelInitCallback callback) {

        /**
         * 微信的 key 是通过 JSON 直接过来的，如果要用到，可以解析 JSON 字符串
         * 获取合法的信息
         */
        String appClientId = "";
        try {
            JSONObject obj = new JSONObject(params);
            // A parse failure is only printed, and the API is then created and registered with an
            // empty app id.
            appClientId = obj.optString("appId");
        }catch (JSONException e){
            e.printStackTrace();
        }

        mWxapi = WXAPIFactory.createWXAPI(activity, appClientId, false);
        mWxapi.registerApp(appClientId);

        return null;
    }

    /**
     * 分享
     */
    public String share(Activity activity,ShareContent content,final String transaction) {

        try {
            // With no scene the value stays 0; any scene other than timeline or favorite is sent
            // to the chat session.
            int scene = 0;

            if (content.getScene() != null) {
                if(content.getScene().equals(WxScene.WX_SCENE_TIMELINE)){
                    scene = SendMessageToWX.Req.WXSceneTimeline;
                }else if(content.getScene().equals(WxScene.WX_SCENE_FAVORITE)){
                    scene = SendMessageToWX.Req.WXSceneFavorite;
                }else{
                    scene = SendMessageToWX.Req.WXSceneSession;
                }
            }

            WXMediaMessage msg = null;

            /**
             * 文本
             */
            if(content.getType().equals(ShareType.TYPE_TEXT)){

                msg = new WXMediaMessage();

                String text = content.getContent();
                WXTextObject textObj = new WXTextObject();
                textObj.text = text;
                msg.mediaObject = textObj;
                // The same text is used as both the message body and its description.
                msg.description = text;
            }
            /**
             * 图片
             */
            else if(content.getType().equals(ShareType.TYPE_IMAGE)){

                msg = new WXMediaMessage();

                Bitmap bitmap = null;

                // The caller's bitmap takes precedence; the image URL is loaded only when no
                // bitmap was given.
                if(content.getBitmap()!=null){
                    bitmap = content.getBitmap();
                }

                if(bitmap == null && !StringUtils.isEmpty(content.getImageUrl())){
                    bitmap = this.getBitmapByUrl(content.getImageUrl());
                }

                // If neither source yields a bitmap, this block throws on the null bitmap at the
                // latest when scaling it, and the catch ends the share unsent.
                WXImageObject imageObject = new WXImageObject(bitmap);
                msg.mediaObject = imageObject;

                // The thumbnail must be scaled before the source is recycled on the next line. A
                // bitmap the caller passed in content stays the caller's and is not recycled.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 32, 32, true);
                if (bitmap != content.getBitmap()) {
                    bitmap.recycle();
                }
                // createScaledBitmap returns the source itself when it is already 32x32. For a
                // 32x32 caller bitmap, thumbBmp is therefore content.getBitmap() and is not
                // recycled.
                msg.thumbData = bmpToByteArray(thumbBmp, thumbBmp != content.getBitmap());
            }
            /**
             * URL
             */
            else if(content.getType().equals(ShareType.TYPE_URL)){
                WXWebpageObject webpage = new WXWebpageObject();
                // The constructor taking the webpage sets it as the media object, so no separate
                // assignment is needed.
                webpage.webpageUrl = content.getUrl();
                msg = new WXMediaMessage(webpage);
                msg.title = content.getTitle();
                msg.description = content.getContent();

                Bitmap bitmap = null;
                if(content.getBitmap()!=null){
                    bitmap = content.getBitmap();
                }
                if(bitmap == null && !StringUtils.isEmpty(content.getImageUrl())){
                    bitmap = this.getBitmapByUrl(content.getImageUrl());
                }

                // For URL shares the bitmap is scaled to a 32x32 thumbnail like the image share's,
                // and bmpToByteArray then recycles the thumbnail unless it is the caller's bitmap.
                // Without an image the page goes without a thumb.
                Bitmap thumbBmp = bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, 32, 32, true);
                msg.thumbData = thumbBmp == null ? null : this.bmpToByteArray(thumbBmp, thumbBmp != content.getBitmap());
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The caller's transaction string is passed through unchanged, and WeChat echoes it in
            // its response for this request.
            req.transaction = transaction;
            req.message = msg;
            req.scene = scene;

            // mWxapi is null until init has run on this instance; the exception that follows is
            // caught below and the share is dropped.
            mWxapi.sendReq(req);
        }
        catch (Exception e){
            e.printStackTrace();
        }


        // Returns null whether the share was sent or failed.
        return null;
    }

    /** 把图片转换成 byte 数组 */
    private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // 压缩
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        // toByte
        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect on the bytes, which were already
            // copied out by toByteArray.
            output.close();
        }catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 缓存
     * 通过系统的 lrucache。把分享的图片缓存起来
     */
    private Bitmap getBitmapByUrl(String imageUrl){

        Bitmap bitmap = null;
        try {
            // 缓存获取
            bitmap = mLruCache.get(imageUrl);
            if(bitmap == null){
                bitmap = AssetFileReader.readBitmap(imageUrl);
            }

            if(bitmap!=null){
                mLruCache.put(imageUrl,bitmap);
            }
        }catch (Exception e){
            // Any failure yields null. The URL share treats that as a page without a thumbnail,
            // and the image share has nothing to send.
            e.printStackTrace();
        }

        return bitmap;
    }

}
