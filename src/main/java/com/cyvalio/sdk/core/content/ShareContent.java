/*
 * Holds one share's title, text, link, image (as a Bitmap or as a URL), share kind and WeChat
 * scene as plain mutable fields with no checks. Each field stays null until its setter runs.
 */
package com.cyvalio.sdk.core.content;

import android.graphics.Bitmap;

import com.cyvalio.sdk.core.type.ShareType;
import com.cyvalio.sdk.core.type.WxScene;

/**
 * One share as the share channels take it: ShareHelper fills it from the game's ShareInfo, the
 * share proxies hand it on by reflection to WeiXinShare / FacebookShare.
 */
public class ShareContent {

    private String title;
    private String content;
    private String url;
    private Bitmap bitmap;
    private String imageUrl;
    private ShareType type;
    private WxScene scene;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * This is the setter for bitmap even though its name differs from the field and from
     * getBitmap, so code that looks it up by name must use setImgBitmap.
     */
    public void setImgBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * This is the setter for imageUrl; its name does not match getImageUrl.
     */
    public void setImgUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public ShareType getType() {
        return type;
    }

    public void setType(ShareType type) {
        this.type = type;
    }

    public WxScene getScene() {
        return scene;
    }

    public void setScene(WxScene scene) {
        this.scene = scene;
    }
}
