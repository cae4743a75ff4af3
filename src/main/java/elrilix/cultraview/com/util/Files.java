/*
 * Caches downloaded image bytes on disk, one file per image URL, named by MD5Util.md5 of the URL,
 * inside the directory held in mFile. mkdir must run first: until mFile is set, lookups return
 * false or null and saves are skipped. compare, readImage and saveImage all find their file
 * through getImageFile. clearCache deletes the files at once when their combined size passes 20
 * MB.
 */
package elrilix.cultraview.com.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 图片的本地文件缓存，文件名为图片url的MD5
 */
public class Files {
	/** 图片缓存目录，程序启动时设为外部缓存目录 */
	public static File mFile;

	/** 缓存超过此大小时清空 */
	private static final long MAX_CACHE_SIZE = 20 * 1024 * 1024;

	/**
	 * 建立缓存目录
	 */
	public static void mkdir(Context context) {
		// An already set directory is kept; getExternalCacheDir is used only while mFile is unset.
		if (mFile == null) {
			mFile = context.getExternalCacheDir();
		}
		if (!mFile.exists()) {
			mFile.mkdirs();
		}
	}

	private static File getImageFile(String url) {
		if (mFile == null || url == null) {
			return null;
		}
		return new File(mFile, MD5Util.md5(url));
	}

	/**
	 * url对应的图片是否已缓存
	 */
	public static boolean compare(String url) {
		File file = getImageFile(url);
		// Zero-length files count as not cached, so the image would be fetched again.
		return file != null && file.isFile() && file.length() > 0;
	}

	/**
	 * 读取缓存的图片，失败时返回null
	 */
	public static byte[] readImage(String url) {
		File file = getImageFile(url);
		if (file == null || !file.isFile()) {
			return null;
		}
		try {
			FileInputStream fis = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int numRead;
			while ((numRead = fis.read(buf)) != -1) {
				bos.write(buf, 0, numRead);
			}
			fis.close();
			return bos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 保存图片到缓存
	 */
	public static void saveImage(String url, byte[] data) {
		File file = getImageFile(url);
		if (file == null || data == null) {
			return;
		}
		try {
			if (!mFile.exists()) {
				mFile.mkdirs();
			}
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(data);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			// A failed write deletes the file so a partial image is not read back later.
			file.delete();
		}
	}

	/**
	 * 缓存超过MAX_CACHE_SIZE时清空
	 */
	public static void clearCache() {
		if (mFile == null) {
			return;
		}
		File[] files = mFile.listFiles();
		if (files == null) {
			return;
		}
		long total = 0;
		for (File f : files) {
			// Sums the sizes of the files listed directly in the directory. For example, 25 MB in
			// total exceeds the limit and every listed file is deleted, while 15 MB leaves all of
			// them in place.
			total += f.length();
		}
		if (total <= MAX_CACHE_SIZE) {
			return;
		}
		for (File f : files) {
			f.delete();
		}
	}
}
