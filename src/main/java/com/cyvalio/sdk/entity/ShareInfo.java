/*
 * Mutable holder for one share request: a type string choosing the kind of share, title and
 * content text, a link, and an image given as a URL, as a Bitmap, or both.
 */
package com.cyvalio.sdk.entity;

import android.graphics.Bitmap;

/**
 * What the game shares through SdkManager.share. Type "1" is an image, "2" a link, else text.
 */
public class ShareInfo {
    /**
     * type is kept as a plain string; nothing in this class checks it against the values the class
     * comment lists.
     */
    private String type;
    private String title;
    private String content;
    private String url;
    /**
     * imgUrl and imgBitmap are set independently; both may be filled, and nothing here decides
     * which one is used.
     */
    private String imgUrl;
    private Bitmap imgBitmap;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public Bitmap getImgBitmap() {
        return imgBitmap;
    }

    public void setImgBitmap(Bitmap imgBitmap) {
        this.imgBitmap = imgBitmap;
    }
}
