package elrilix.cultraview.com.communicate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;

import elrilix.cultraview.com.R;
import elrilix.cultraview.com.getdotee.GetElrilixService;
import elrilix.cultraview.com.ui.ActivityCommunicateElrilix;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择设备对话框：列出GetElrilixService扫描到的电视盒，选中后打开遥控界面在该设备上播放影片。
 * 没有扫描服务或没有发现设备时提示正在扫描；可刷新设备，或用浏览器打开播放页。
 */
public class SelectDevice {
	private Activity mActivity;
	private GetElrilixService mService;
	private String mPageUrl;
	private HashMap<String, String> mVideoInfo;
	/** 打开对话框时的设备列表(ip, name, type) */
	private ArrayList<HashMap<String, String>> arrDevices = new ArrayList<HashMap<String, String>>();

	public SelectDevice(Activity activity, GetElrilixService service,
			String pageUrl, HashMap<String, String> videoInfo) {
		mActivity = activity;
		mService = service;
		mPageUrl = pageUrl;
		mVideoInfo = videoInfo;
	}

	public void showSelectDeviceDialog() {
		// 服务每轮扫描结束都会清空并重填列表，所以先复制一份
		arrDevices.clear();
		if (mService != null) {
			try {
				arrDevices.addAll(mService.getServerArray());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(R.string.select_device);
		if (arrDevices.isEmpty()) {
			builder.setMessage(R.string.scan_server);
		} else {
			String[] names = new String[arrDevices.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = arrDevices.get(i).get("name") + " ("
						+ arrDevices.get(i).get("ip") + ")";
			}
			builder.setItems(names, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startCommunicate(arrDevices.get(which));
				}
			});
		}

		// 刷新设备：立即开始新一轮扫描
		if (mService != null) {
			builder.setPositiveButton(R.string.renew_device,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								mService.startScanServer();
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					});
		}

		// 用浏览器打开播放页
		if (mPageUrl != null && mPageUrl.length() > 0) {
			builder.setNeutralButton(R.string.select_browser,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW,
										Uri.parse(mPageUrl));
								mActivity.startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}

		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}

	/** 打开遥控界面，在选中的设备上播放 */
	private void startCommunicate(HashMap<String, String> device) {
		Intent intent = new Intent(mActivity, ActivityCommunicateElrilix.class);
		intent.putExtra("id", mVideoInfo.get("video_id"));
		intent.putExtra("title", mVideoInfo.get("video_title"));
		intent.putExtra("media_thumbnail_url", mVideoInfo.get("video_thumbnail"));
		intent.putExtra("video_category_id", mVideoInfo.get("video_category_id"));
		intent.putExtra("video_category_code",
				mVideoInfo.get("video_category_code"));
		intent.putExtra("video_provider", mVideoInfo.get("video_provider"));
		intent.putExtra("video_episode", mVideoInfo.get("video_episode"));
		intent.putExtra("ip", device.get("ip"));
		intent.putExtra("name", device.get("name"));
		mActivity.startActivity(intent);
	}
}
