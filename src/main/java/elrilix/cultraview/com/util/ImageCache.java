/*
 * Offers one static map shared across the app. An entry whose bitmap has been reclaimed stays in
 * the map, and get() on its reference returns null.
 */
package elrilix.cultraview.com.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 内存中的图片缓存，以图片url为键；内存紧张时软引用可被回收
 */
public class ImageCache {
	public static HashMap<String, SoftReference<Bitmap>> imagesCache = new HashMap<String, SoftReference<Bitmap>>();
}
