/*
 * Loads images into ImageViews and keeps the decoded bitmaps in a map held through soft
 * references, so the garbage collector can reclaim them under memory pressure. The map key is the
 * local path, or the URL when no path is given. display answers a cache hit at once on the calling
 * thread. On a miss it starts a BitmapLoadThread, which decodes with decodeSampled, stores the
 * result through putCache and posts delivery through the shared handler.
 */
package com.cyvalio.sdk.v2.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

public class BitmapCache extends Activity {

	private ConcurrentHashMap<String, SoftReference<Bitmap>> mCaches = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
	/**
	 * Handler() binds to the looper of the thread that constructs this object, so posted results
	 * run on that thread.
	 */
	public Handler handler =  new Handler();
	public final String className = getClass().getSimpleName();

	// Notified with the loaded bitmap; the image URL is passed as extra argument
	public  interface ImageLoadCallback {
		public  void onImageLoaded(ImageView imageview,Bitmap bitmap, Object... other) ;
	}

	/**
	 * Decodes in two passes: the first reads only the bounds, then the smallest power-of-two
	 * sample size is picked so that both sides fit 1024. For example, 3000x2000 shifted by 2 gives
	 * 750x500, so inSampleSize is 4.
	 */
	public Bitmap decodeSampled(String path) throws IOException {
		BufferedInputStream stream = new BufferedInputStream(new FileInputStream(new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(stream, null, options);
		stream.close();
		int baseSize = 1024;
		int scale = 0;
		while (options.outWidth >> scale > baseSize || options.outHeight >> scale > baseSize) {
			scale++;
		}
		// The bounds pass consumed the first stream, so the file is opened again for the real
		// decode.
		stream = new BufferedInputStream(new FileInputStream(new File(path)));
		options.inSampleSize = (int) Math.pow(2.0D, scale);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
		stream.close();
		return bitmap;
	}

	/**
	 * 加载图片
	 * @param imageview
	 * @param imgPath
	 * @param imgUrl
	 * @param imageLoadCallback
	 */
	public void display(ImageView imageview,String imgPath,String imgUrl, final ImageLoadCallback imageLoadCallback ) {
		if(TextUtils.isEmpty(imgPath) && TextUtils.isEmpty(imgUrl)){
			return;
		}
		String bitmapToken =  null;
		boolean fromPath = true;
		// A non-empty path takes precedence over the URL, both as the cache key and as the decode
		// source.
		if(!TextUtils.isEmpty(imgPath)){
			bitmapToken = imgPath;
			fromPath = true;
		}else if(!TextUtils.isEmpty(imgUrl)) {
			bitmapToken = imgUrl;
			fromPath = false;
		} else {
			return;
		}
		Bitmap bitmap = null;
		if(mCaches.containsKey(bitmapToken)){
			SoftReference<Bitmap> cache = mCaches.get(bitmapToken);
			bitmap = cache.get();
			// A reference the collector has cleared yields null here and falls through to a fresh
			// load.
			if(bitmap != null){
				if(imageLoadCallback != null) imageLoadCallback.onImageLoaded(imageview, bitmap,imgUrl) ;
				imageview.setImageBitmap(bitmap);
				return;
			}
		}
		// Clears the view so that an earlier image does not stay visible while the new one loads.
		imageview.setImageBitmap(null);
		new BitmapLoadThread(this, fromPath,imgPath,imgUrl,bitmapToken,imageLoadCallback,imageview ).start();
	}

	public void putCache(String path, Bitmap bitmap) {
		if(!TextUtils.isEmpty(path) && bitmap != null ) mCaches.put(path, new SoftReference<Bitmap>(bitmap) );
	}
}
