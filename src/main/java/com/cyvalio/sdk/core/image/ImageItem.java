package com.cyvalio.sdk.core.image;

/**
 * One picked image; BitmapUtils.items holds them.
 */
public class ImageItem {
}
