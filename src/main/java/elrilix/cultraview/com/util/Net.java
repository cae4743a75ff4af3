/*
 * Fetches a URL with one GET request, a 5 s connect timeout and a 10 s read timeout, and buffers
 * the whole body in memory.
 */
package elrilix.cultraview.com.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络资源下载
 */
public class Net {

	/**
	 * 下载url处的资源（如图片），返回其全部字节；失败或内容为空时返回null
	 */
	public byte[] downloadResource(Context context, String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			// A status other than 200, an exception and an empty body all end in null, so a caller
			// cannot tell these cases apart.
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int numRead;
				while ((numRead = is.read(buf)) != -1) {
					bos.write(buf, 0, numRead);
				}
				is.close();
				if (bos.size() > 0) {
					return bos.toByteArray();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				// Runs on every path, including the early return of the body.
				conn.disconnect();
			}
		}
		return null;
	}
}
