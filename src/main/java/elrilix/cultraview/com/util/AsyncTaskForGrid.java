/*
 * Loads one grid thumbnail off the UI thread, from the Files disk cache when present and from the
 * network otherwise, and hands the bitmap to its ImageView. The constructor tags the view with the
 * requested URL. doInBackground may rewrite image-service URLs to request a width matching the
 * view, then reads, decodes and saves under that rewritten URL. onPostExecute stores the result in
 * ImageCache under the original URL and shows it only if the view still carries that tag.
 */
package elrilix.cultraview.com.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.ImageView;

import elrilix.cultraview.com.constant.OneVideoInfo;
import elrilix.cultraview.com.db.SystemParameter;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * <p>Grid异步加载图片类
 *
 */
public class AsyncTaskForGrid extends AsyncTask<String, Integer, Bitmap> {
	Context mContext = null;
	ImageView imgIcon;
	int position;
	byte[] data;
	String url;
	/**
	 * Original URL, kept as the memory-cache key and for the tag check, because url may be
	 * rewritten in doInBackground.
	 */
	String old_url;
	boolean High = true;
	ArrayList<OneVideoInfo> list;

	public AsyncTaskForGrid() {
		
	}
	public AsyncTaskForGrid(ArrayList<OneVideoInfo> list,int pos,String url, ImageView imgIcon, Context mContext) {
		imgIcon.setTag(url);
		this.mContext = mContext;
		this.url = url;
		this.old_url = url;
		this.imgIcon = imgIcon;
		this.list = list;
		this.position =pos;
	}

	protected Bitmap doInBackground(String... args) {
		Bitmap bitmap = null;
		if (mContext != null) {
			if (Build.VERSION.SDK_INT >= 14) {
				High = true;
			} else {
				High = false;
			}
			// Rewrites only URLs that carry an imageView query other than the fixed 400 by 200
			// variant. Example: on API 14 or later, with a view width of 0 and scaledDensity 2.0,
			// the query becomes ?imageView/2/w/200; below API 14, with a width of 300, it becomes
			// ?imageView/2/w/150.
			if (url.indexOf("?imageView") > 0
					&& url.indexOf("?imageView/1/w/400/h/200") < 0) {
				if (High) {
					if (imgIcon.getWidth() != 0) {
						url = url.substring(0, url.indexOf("?imageView"))
								+ "?imageView/2/w/" + imgIcon.getWidth();
					} else {
						url = url.substring(0, url.indexOf("?imageView"))
								+ "?imageView/2/w/"
								+ (int) (100 * SystemParameter.scaledDensity);
					}
				} else {
					if (imgIcon.getWidth() != 0) {
						url = url.substring(0, url.indexOf("?imageView"))
								+ "?imageView/2/w/"
								+ (int) (imgIcon.getWidth() / SystemParameter.scaledDensity);
					} else {
						url = url.substring(0, url.indexOf("?imageView"))
								+ "?imageView/2/w/" + 100;
					}
				}
			}
			Net net;
			try {
				// The disk cache is keyed by the rewritten URL, so the same picture requested at
				// another width is fetched and stored separately.
				boolean isExists = Files.compare(url);
				if (isExists) {
					data = Files.readImage(url);
					if (imgIcon.getWidth() == 0) {
						bitmap = BitmapFactory
								.decodeByteArray(data, 0, data.length);
					} else {
						bitmap = decodeBySize(data,
								imgIcon.getWidth(), imgIcon.getHeight());
					}
					// A cached file that fails to decode is downloaded again and overwrites the
					// cache entry.
					if (bitmap == null) {
						net = new Net();
						data = net.downloadResource(mContext, url);
						if (imgIcon.getWidth() == 0) {
							bitmap = BitmapFactory
									.decodeByteArray(data, 0, data.length);
						} else {
							bitmap = decodeBySize(data,
									imgIcon.getWidth(), imgIcon.getHeight());
						}
						if (data != null) {
							Files.saveImage(url, data);
						}
					}
				} else {
					net = new Net();
					data = net.downloadResource(mContext, url);
					if (imgIcon.getWidth() == 0) {
						bitmap = BitmapFactory
								.decodeByteArray(data, 0, data.length);
					} else {
						bitmap = decodeBySize(data,
								imgIcon.getWidth(), imgIcon.getHeight());
					}
					if (data != null) {
						Files.saveImage(url, data);
					}
				}

			} catch (Exception e) {
				// A failure before decoding leaves bitmap null, so onPostExecute does nothing for
				// this item.
				e.printStackTrace();
			}
			data = null;
		}

		return bitmap;
	}

	private Bitmap decodeBySize(byte[] data, int w, int h) {
		if (data == null) {
			return null;
		}
		BitmapFactory.Options option = new BitmapFactory.Options();
		// This first decode only reads the image dimensions into option, without allocating
		// pixels.
		option.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, option);
		float scale_tmp;
		int scale;
		// The sample size is the width ratio rounded to the nearest whole number, with halves
		// rounded up. A 1000-pixel-wide image for a 400-pixel view gives 2.5, so scale 3; a ratio
		// of 2.3 gives 2; ratios at or below 1 give 1, so the image is not subsampled.
		scale_tmp = (float) option.outWidth / w;
		if (scale_tmp <= 1) {
			scale = 1;
		} else if ((scale_tmp * 10) % 10 >= 5) {
			scale = (int) scale_tmp + 1;
		} else {
			scale = (int) scale_tmp;
		}
		option.inJustDecodeBounds = false;
		option.inSampleSize = scale;
		return BitmapFactory.decodeByteArray(data, 0, data.length, option);
	}

	/**
	 * Scales to exactly width by height, ignoring aspect ratio, and recycles the source, so
	 * callers must not use the passed bitmap afterwards.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidht = ((float) width / w);
		float scaleHeight = ((float) height / h);
		matrix.postScale(scaleWidht, scaleHeight);
		Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		bitmap.recycle();
		return newbmp;
	}

	protected void onPostExecute(Bitmap result) {
		if (result != null) {
			// Caches only while the position is still inside the list, keyed by the original URL;
			// the soft reference lets the collector drop the bitmap under memory pressure.
			if(list != null && list.size() > position)
			{
				SoftReference<Bitmap>  bitmapcache = new SoftReference<Bitmap>(result);
				ImageCache.imagesCache.put(old_url, bitmapcache);
			}
			// A view recycled for another item meanwhile carries that item's url (or none), and
			// keeps its own picture.
			if (old_url.equals(imgIcon.getTag())) {
				imgIcon.setImageBitmap(result);
				// Clearing the tag after setting the image means a later task that finishes for
				// the same URL will not replace it.
				imgIcon.setTag(null);
			}
		}
	}
}
