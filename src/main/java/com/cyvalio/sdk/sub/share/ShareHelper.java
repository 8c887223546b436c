/*
 * Shares a ShareInfo either through Android's system share chooser or through a bottom sheet of
 * third-party targets. share validates the input, then uses the system path when the region is
 * HONG_KONG or no ThirdSdkStatus exists under key "5". Otherwise it initializes WeiXinShareProxy
 * with that status's detail as appId and shows a sheet whose item tags dispatchShare turns into
 * proxy calls. Image shares that lack a bitmap are loaded off the main thread by BitmapLoadTask
 * and cached by URL. Every image is inserted into MediaStore to obtain a content Uri for
 * ACTION_SEND.
 */
package com.cyvalio.sdk.sub.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.View;
import android.widget.Toast;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.common.enums.Region;
import com.cyvalio.sdk.common.utils.DensityUtils;
import com.cyvalio.sdk.core.config.Config;
import com.cyvalio.sdk.core.info.ThirdSdkStatus;
import com.cyvalio.sdk.core.log.SdkLog;
import com.cyvalio.sdk.core.content.ShareContent;
import com.cyvalio.sdk.core.util.StringResolver;
import com.cyvalio.sdk.core.share.FacebookShareProxy;
import com.cyvalio.sdk.core.share.WeiXinShareProxy;
import com.cyvalio.sdk.sub.tap.impl.TapImpl;
import com.cyvalio.sdk.core.type.ShareType;
import com.cyvalio.sdk.core.type.WxScene;
import com.cyvalio.sdk.core.util.AssetFileReader;
import com.cyvalio.sdk.core.log.Logger;
import com.cyvalio.sdk.entity.ShareInfo;
import com.cyvalio.sdk.listener.ShareResultListener;
import com.cyvalio.sdk.v2.widget.dialog.bottomsheet.BottomSheet;
import com.cyvalio.sdk.v2.widget.dialog.bottomsheet.BottomSheetItemView;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareHelper {

    private static ShareHelper instance;

    /**
     * Keyed by image URL. sizeOf returns the bitmap's byte count, so the capacity of 100 is
     * measured in bytes of pixel data, not in entries.
     */
    private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(100) {
        @Override
        public int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /**
     * Synchronized lazy creation, so every caller shares the one bitmap cache.
     */
    public static synchronized ShareHelper getInstance() {
        if (instance == null) {
            instance = new ShareHelper();
        }

        return instance;
    }

    private ShareHelper() {

    }

    /**
     * 分享文本
     */
    private void shareText(final Activity activity, String content) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.setType("text/plain");
        String shareTitle = StringResolver.getString(activity, DensityUtils.getResId(activity, "R.string.mqaw_share_title"));
        if(activity != null){
            activity.startActivity(Intent.createChooser(intent, shareTitle));
        }
    }


    /**
     * 分享网页连接
     */
    private void shareLink(Activity activity, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        intent.setType("text/plain");
        String shareTitle = StringResolver.getString(activity, DensityUtils.getResId(activity, "R.string.mqaw_share_title"));
        if(activity != null){
            activity.startActivity(Intent.createChooser(intent, shareTitle));
        }
    }

    /**
     * 分享图片（先存入相册转为Uri）
     */
    private void shareImage(Activity activity, Bitmap bitmap) {
        Uri imgUri = bitmap == null ? null : toUri(activity, bitmap);
        if (imgUri == null) {
            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, imgUri);
        String shareTitle = StringResolver.getString(activity, DensityUtils.getResId(activity, "R.string.mqaw_share_title"));
        if(activity != null){
            activity.startActivity(Intent.createChooser(intent, shareTitle));
        }
    }

    /**
     * 分享图片，没有Bitmap时先从url加载
     */
    private void shareBitmap(final Activity activity, Bitmap bitmap,String url) {
        if(bitmap == null){
            new BitmapLoadTask(activity, url).execute(url);
            return;
        }

        shareImage(activity, bitmap);
    }

    /**
     * Checks the cache first, then reads through AssetFileReader. Putting the bitmap back even on
     * a cache hit refreshes its recency. Any exception is logged and yields null.
     */
    private Bitmap getCachedBitmap(String url){
        Bitmap bitmap = null;
        try{
            bitmap = cache.get(url);
            if(bitmap == null){
                bitmap = AssetFileReader.readBitmap(url);
            }

            if(bitmap != null){
                cache.put(url, bitmap);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return bitmap;
    }

    private Uri toUri(Context context,Bitmap bitmap){
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage stores the bitmap in the device image collection under the title "Image" and
        // returns its URI as a string, or null on failure, which becomes a null Uri.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Image", null);
        return path == null ? null : Uri.parse(path);
    }

    /**
     * Status is looked up under key "5" before validation. An incomplete ShareInfo only shows a
     * toast, and resultListener is not called.
     */
    public void share(final Activity activity,final ShareInfo shareInfo,final ShareResultListener resultListener) {
        ThirdSdkStatus status = Config.thirdSdkMap.get("5");

        if(shareInfo == null || StringUtils.isEmpty(shareInfo.getType())){
            Toast.makeText(activity, "分享信息不完整", Toast.LENGTH_SHORT).show();
            return;
        }

        // 无可用的第三方分享配置时使用系统分享
        if(Config.region.equals(Region.HONG_KONG) || status == null){
            // Branch order decides the route. For example, type "1" with both an imgUrl and
            // content shares the image; type "1" with only content sends it as link text; type "3"
            // with content falls through to shareText.
            if(shareInfo.getType().equals("2") && !StringUtils.isEmpty(shareInfo.getUrl())){
                shareLink(activity, shareInfo.getUrl());
            }else if(shareInfo.getType().equals("1") && (shareInfo.getImgBitmap()!=null || !StringUtils.isEmpty(shareInfo.getImgUrl()))){
                shareBitmap(activity, shareInfo.getImgBitmap(),shareInfo.getImgUrl());
            }else if(shareInfo.getType().equals("1") && !StringUtils.isEmpty(shareInfo.getContent())){
                shareLink(activity, shareInfo.getContent());
            }else if(!StringUtils.isEmpty(shareInfo.getContent())){
                shareText(activity, shareInfo.getContent());
            }else{
                Toast.makeText(activity, "分享信息不完整", Toast.LENGTH_SHORT).show();
            }

            return;
        }



        // A failed put is only logged. init is then called with whatever JSON was built.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", status.getStatusDetail());
        } catch (Exception e) {
            Logger.error("wxLoginF error." + e.getMessage());
        }
        // The proxy is initialized on every share, before the sheet appears, with no callback.
        WeiXinShareProxy.getInstance().init(activity, jsonObject.toString(), null);

        // One millisecond-based id per sheet, passed to whichever proxy handles the chosen item.
        String shareId = ""+System.currentTimeMillis();

        BottomSheet.Builder bottomSheetHelper = new BottomSheet.Builder(activity);
        bottomSheetHelper.
                setOnItemClickListener(
                      (dialog, itemView)->{
                                                          dispatchShare(shareInfo,activity, shareId, resultListener, dialog, itemView);
                                                      }
                ).
                setOnCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Dismissing the sheet without picking an item reports onCancel.
                        if(resultListener != null){
                            resultListener.onCancel();
                        }
                    }
                });

        // The third addItem arguments (5; 0, 1, 3) match the tags dispatchShare branches on.
        if(Config.region.equals(Region.HONG_KONG)){
            bottomSheetHelper.addItem(DensityUtils.getResId(activity,"R.drawable.mqaw_icon_more_operation_share_facebook"),
                    "Facebook",5, 0);
        }else{
            bottomSheetHelper.addItem(DensityUtils.getResId(activity,"R.drawable.mqaw_icon_more_operation_share_friend"), "分享到微信",0, 0).
                    addItem(DensityUtils.getResId(activity,"R.drawable.mqaw_icon_more_operation_share_moment"), "分享到朋友圈",1, 0).
                    addItem(DensityUtils.getResId(activity,"R.drawable.mqaw_icon_more_operation_share_taptap"), "分享到TapTap",3, 0);

        }

        bottomSheetHelper.build().show();
    }

    /**
     * The dialog is dismissed first. Type "1" maps to TYPE_IMAGE, "2" to TYPE_URL, and anything
     * else to TYPE_TEXT. Tags 0, 1 and 2 only set a scene and then fall through to
     * WeiXinShareProxy followed by onClick; tags 5 and 3 return early, so onClick is not reported
     * for them.
     */
    private static void dispatchShare(ShareInfo shareInfo,final Activity activity,String shareId, final ShareResultListener resultListener , BottomSheet dialog, BottomSheetItemView itemView) {
        dialog.dismiss();
        Integer tag = (Integer) itemView.getTag();
        ShareContent shareContent = new ShareContent();
        shareContent.setTitle(shareInfo.getTitle());
        shareContent.setContent(shareInfo.getContent());
        shareContent.setImgBitmap(shareInfo.getImgBitmap());
        shareContent.setImgUrl(shareInfo.getImgUrl());
        shareContent.setUrl(shareInfo.getUrl());
        shareContent.setType( shareInfo.getType().equals("1") ? ShareType.TYPE_IMAGE : shareInfo.getType().equals("2") ? ShareType.TYPE_URL : ShareType.TYPE_TEXT);

        if (tag == 0) {
            shareContent.setScene(WxScene.WX_SCENE_SESSION);
        } else if (tag == 1) {
            shareContent.setScene(WxScene.WX_SCENE_TIMELINE);
        } else if (tag == 2) {
            shareContent.setScene(WxScene.WX_SCENE_FAVORITE);
        } else if (tag == 5) {
            SdkLog.d("tag:" + tag + ", content:" + itemView.toString());
            FacebookShareProxy.getInstance().share(activity, shareContent, shareId);
            return;
        }else if(tag == 3){
            // TapImpl receives only title, content and imgUrl as JSON text. With org.json, a null
            // field removes its key, so that field is simply absent.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("title", shareInfo.getTitle());
                jsonObject.put("content", shareInfo.getContent());
                jsonObject.put("imgUrl", shareInfo.getImgUrl());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            TapImpl.getInstance().share(activity,jsonObject.toString());
            return;
        }
        WeiXinShareProxy.getInstance().share(activity, shareContent, shareId);

        if(resultListener != null){
            resultListener.onClick();
        }
    }

    /**
     * A non-static inner class, so it can reach the outer cache and shareImage. doInBackground
     * runs on a worker thread and onPostExecute on the main thread.
     */
    public class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {

        private Activity activity;
        private String url;

        public BitmapLoadTask(Activity activity, String url){
            this.activity = activity;
            this.url = url;
        }

        @Override
        public Bitmap doInBackground(String... urls) {
            Bitmap bitmap = null;

            try {
                // Loads from the URL passed to execute. A successful load is cached under that
                // same URL, and a failure leaves the result null.
                bitmap = AssetFileReader.readBitmap(urls[0]);
                if(bitmap != null){
                    cache.put(urls[0], bitmap);
                }
            } catch (Exception e) {
               e.printStackTrace();
            }

            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            // A null bitmap here ends in shareImage's failure toast.
            shareImage(activity, bitmap);
        }
    }

}
