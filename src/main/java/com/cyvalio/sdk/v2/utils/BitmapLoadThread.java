/*
 * One-shot worker that decodes a single image for BitmapCache.display off the calling thread. It
 * caches the result and hands it back through the cache's handler.
 */
package com.cyvalio.sdk.v2.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

class BitmapLoadThread extends Thread {

	private final BitmapCache.ImageLoadCallback  imageLoadCallback;
	private final ImageView imageview;
	private final BitmapCache bitmapCache;
	private final boolean fromPath;
	private final String imgUrl;
	private final String bitmapToken;
	private final String imgPath;
	private Bitmap bitmap;

	public BitmapLoadThread(final BitmapCache cache,boolean fromPath,String imgPath,String imgUrl,String bitmapToken,
							final BitmapCache.ImageLoadCallback imageLoadCallback , final ImageView imageview) {
		super();
		this.bitmapCache = cache;
		this.fromPath = fromPath;
		this.imgPath = imgPath;
		this.imgUrl = imgUrl;
		this.bitmapToken = bitmapToken;
		this.imageLoadCallback = imageLoadCallback;
		this.imageview = imageview;
	}

	@Override
	public void run() {
		try {
			// A full decode of the path is tried first. If that returns null, it falls back to a
			// downsampled decode of imgUrl.
			if(fromPath)
			{
				bitmap = BitmapFactory.decodeFile(imgPath);
				if(bitmap == null){
					bitmap = bitmapCache.decodeSampled(imgUrl);
				}
			}else{
				bitmap = bitmapCache.decodeSampled(imgUrl);
			}
		} catch (Exception e) {
		}
		// Runs even after a failed decode. putCache drops a null bitmap, so failures are never
		// cached, but the callback can still receive null.
		bitmapCache.putCache(this.bitmapToken, this.bitmap);
		// Posting through the handler moves the callback or the view update onto the handler's
		// thread.
		if(imageLoadCallback != null ){
			bitmapCache.handler.post(new Runnable(){

				@Override
				public void run() {
					imageLoadCallback.onImageLoaded(imageview, bitmap,imgUrl) ;
				}

			});
		}else{
			// Without a callback the loaded bitmap goes on the view, as on a cache hit.
			bitmapCache.handler.post(() -> imageview.setImageBitmap(bitmap));
		}
	}

}
