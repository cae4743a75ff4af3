/*
 * Computes MD5 digests of a string's UTF-8 bytes or of a file's contents and turns the 16 digest
 * bytes into 32 lowercase hex characters through toHex. Both methods return null when anything
 * inside them throws.
 */
package elrilix.cultraview.com.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5工具类，结果为32位小写十六进制字符串
 */
public class MD5Util {
	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	/**
	 * 字符串（UTF-8编码）的MD5
	 */
	public static String md5(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// A null str throws inside the try, so it also yields null.
			digest.update(str.getBytes("UTF-8"));
			return toHex(digest.digest());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 文件内容的MD5，读取失败时返回null
	 */
	public static String md5(File file) {
		InputStream is = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			is = new FileInputStream(file);
			byte[] buf = new byte[8192];
			int numRead;
			// Reads in 8 KB chunks; the > 0 test stops at end of stream (-1) and also on a
			// zero-length read.
			while ((numRead = is.read(buf)) > 0) {
				digest.update(buf, 0, numRead);
			}
			return toHex(digest.digest());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Masking with 0x0f undoes the sign extension of negative bytes. For example, byte -1
			// (0xff) gives high index 15 and low index 15, so "ff".
			sb.append(HEX_DIGITS[(b >> 4) & 0x0f]);
			sb.append(HEX_DIGITS[b & 0x0f]);
		}
		return sb.toString();
	}
}
