/*
 * Static helper that decodes an image file downsampled by a power of two, so that each side fits
 * within 2000 pixels. The preview screen uses it.
 */
package com.cyvalio.sdk.v2.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvalio.sdk.core.image.ImageItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class BitmapUtils {

	public static ArrayList<ImageItem> items = new ArrayList<ImageItem>();
	public static int maxSize;

	public static Bitmap decodeSampled(String path) throws IOException {
		BufferedInputStream stream = new BufferedInputStream(new FileInputStream(new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(stream, null, options);
		stream.close();

		// Halve the dimensions until both fit within the limit
		int baseSize = 2000;
		// Example: for 4500x3000, a shift of 1 gives 2250x1500, which is still too large, and a
		// shift of 2 gives 1125x750. So inSampleSize becomes 4.
		int scale = 0;
		while (options.outWidth >> scale > baseSize || options.outHeight >> scale > baseSize) {
			scale++;
		}
		// The bounds-only pass used up the first stream, so the file is reopened for the pixel
		// decode.
		stream = new BufferedInputStream(new FileInputStream(new File(path)));
		options.inSampleSize = (int) Math.pow(2.0D, scale);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
		stream.close();
		return bitmap;
	}
}
