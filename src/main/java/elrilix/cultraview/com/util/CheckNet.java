/*
 * Classifies the active connection. No connection gives -1, the listed 2G mobile subtypes give 2
 * and the listed 3G subtypes give 3. Wi-Fi, other network types, and 4G or unknown mobile subtypes
 * all give 1.
 */
package elrilix.cultraview.com.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 检查当前网络类型
 */
public class CheckNet {

	/**
	 * 获取当前的网络类型
	 * @return -1 没有网络；2 2G移动网络；3 3G移动网络；1 Wi-Fi或其它不需提示流量的网络
	 */
	public static int getAPNType(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service is treated the same as having no network.
		if (connMgr == null) {
			return -1;
		}
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// An active network that is not yet connected also counts as no network.
		if (networkInfo == null || !networkInfo.isConnected()) {
			return -1;
		}
		if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			// Only mobile networks are split by subtype; every other type falls through to 1.
			switch (networkInfo.getSubtype()) {
			// 2G
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
			case TelephonyManager.NETWORK_TYPE_GSM:
				return 2;
			// 3G
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
				return 3;
			default:
				// 4G及以上或未知制式，不提示
				return 1;
			}
		}
		return 1;
	}
}
