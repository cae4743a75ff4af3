/*
 * Worker thread that downloads the update apk from the URL in CheckVersion.versionInfo into the
 * Download folder on external storage. It advances the given ProgressDialog in kilobytes as bytes
 * arrive, then sends the handler INT_UPDATE_SUCCESS or INT_UPDATE_ERROR. CheckVersion.versionInfo
 * must be set before start() is called.
 */
package elrilix.cultraview.com.update;

import android.app.ProgressDialog;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import elrilix.cultraview.com.constant.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本apk到外部存储的 Download/ElrilixVideo_update.apk，
 * 在进度框中显示进度（KB），完成发112，失败发113
 */
public class DownloadFileThread extends Thread {
	private static final String TAG = "DownloadFileThread";
	private Handler mHandler;
	private ProgressDialog mProgressDialog;

	public DownloadFileThread(Handler handler, ProgressDialog progressDialog) {
		mHandler = handler;
		mProgressDialog = progressDialog;
	}

	@Override
	public void run() {
		File file = null;
		HttpURLConnection conn = null;
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), "Download");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			file = new File(dir, Constant.UPATE_NAME);
			URL url = new URL(CheckVersion.versionInfo.getUrl());
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			// A non-200 response sends the error message and returns; the finally block still
			// disconnects.
			if (conn.getResponseCode() != 200) {
				Log.d(TAG, "下载失败，返回码 " + conn.getResponseCode());
				mHandler.sendEmptyMessage(Constant.INT_UPDATE_ERROR);
				return;
			}
			// getContentLength returns -1 when the server gives no length, and the maximum is then
			// left unchanged.
			int total = conn.getContentLength();
			if (total > 0) {
				// Rounds up so a partial kilobyte counts, e.g. 2049 bytes gives (2049 + 1023) /
				// 1024 = 3.
				mProgressDialog.setMax((total + 1023) / 1024);
			}
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int count = 0;
			int numRead;
			while ((numRead = is.read(buf)) != -1) {
				fos.write(buf, 0, numRead);
				count += numRead;
				// Progress is whole kilobytes read so far, e.g. 5000 bytes shows 4.
				mProgressDialog.setProgress(count / 1024);
			}
			fos.close();
			is.close();
			// Forces the bar full at the end, covering the rounding and a missing content length.
			mProgressDialog.setProgress(mProgressDialog.getMax());
			mHandler.sendEmptyMessage(Constant.INT_UPDATE_SUCCESS);
		} catch (Exception e) {
			e.printStackTrace();
			// A partly written file is deleted so a truncated apk is not left behind.
			if (file != null) {
				file.delete();
			}
			mHandler.sendEmptyMessage(Constant.INT_UPDATE_ERROR);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
