/*
 * Splash screen that prepares shared app state, checks the network and the app version, then opens
 * the login screen. On creation it fills the SystemParameter application object: environment flag,
 * font scale, terminal key and app version. It also copies parser.jar out of the assets and starts
 * a background terminal registration. If the network type is fine, it queues a version check and
 * starts GetElrilixService; otherwise it asks the user first, and a broadcast receiver resumes
 * startup once a network appears. The check thread and the download thread report back through one
 * main-thread handler, which drives the update dialogs, the install and finally the jump to
 * MainActivityLogin.
 */
package elrilix.cultraview.com.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;

import elrilix.cultraview.com.R;
import elrilix.cultraview.com.constant.Constant;
import elrilix.cultraview.com.db.Configuration;
import elrilix.cultraview.com.db.SystemParameter;
import elrilix.cultraview.com.getdotee.GetElrilixService;
import elrilix.cultraview.com.update.CheckVersion;
import elrilix.cultraview.com.update.DownloadFileThread;
import elrilix.cultraview.com.util.AsyncTaskForGrid;
import elrilix.cultraview.com.util.CheckNet;
import elrilix.cultraview.com.util.Files;
import elrilix.cultraview.com.util.JsonData;
import elrilix.cultraview.com.util.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Random;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * @file: ActivityLogo.java
 * @brief logo图
 */
public class ActivityLogo extends Activity {

	private static final String TAG = "ActivityLogo";

	// 配置文件
	private Configuration config;

	// 系统参数
	private SystemParameter systemPara;

	// 安装升级提示框
	private ProgressDialog mProgressDialog;

	/**
	 * Keys for CreatDialog's switch; only DIALOG_UPDATEING builds a ProgressDialog, and the rest
	 * build an AlertDialog shown at the end of that method.
	 */
	private static final int DIALOG_FIND_VERSION = 0;
	private static final int DIALOG_UPATE_ERROR = 1;
	private static final int DIALOG_UPDATEING = 2;
	private static final int DIALOG_NETWORK_WARNING = 3;
	private static final int DIALOG_NETWORK_MESSAGE = 4;

	// 当前网络状态码
	private int netType = -1;

	/**
	 * @brief OnCreate
	 * @param savedInstanceState已保存实例状态
	 * @see onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo);
		// The Configuration must be loaded before isFormalSystem is copied, since terminalRegister
		// later picks its server from that flag.
		config = Configuration.getInstance(this);
		systemPara = (SystemParameter) getApplication();
		systemPara.isFormalSystem = config.isFormalSystem();
		// 解析json的线程池初始化
		new AsyncTaskForGrid();
		// 中文字体大小适配
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Kept in a static field so other classes can scale Chinese text by the same density.
		SystemParameter.scaledDensity = dm.scaledDensity;

		//获取terminal key
		initTerminalKey();
		// 动态加载jar包
		File jarFile = new File(getDir("files", MODE_PRIVATE), "parser.jar");
		Files.mkdir(ActivityLogo.this);
    	// The jar is copied only when absent, so later launches reuse it; a failed copy deletes
    	// the file, so the next launch tries again.
    	if (!jarFile.exists()) {
			InputStream is;
			try {
				is = getResources().getAssets().open("parser.jar");
	        	InputstreamToFile(is, jarFile); 
			} catch (IOException e1) {
				e1.printStackTrace();
			}
    	}
		if (systemPara.isFormalSystem == true) {
			Log.d(TAG, "现在是正式环境");

		} else {
			Log.d(TAG, "现在是测试环境");
		}

		// 监测网络
		checkNetwork();
		// checkNetwork sets isNetWorkError for netType -1, 2 and 3; 2 and 3 (2G/3G per the message
		// text) ask before going on, and -1 offers the Wi-Fi settings.
		if (systemPara.isNetWorkError == true) {
			if (netType == 2 || netType == 3) {
				CreatDialog(DIALOG_NETWORK_MESSAGE);
			} else {
				if (netType == -1) {
					CreatDialog(DIALOG_NETWORK_WARNING);
				}
			}
		} else {

			// The handler runs on the main thread, so the version check starts only after onCreate
			// returns.
			handler.sendEmptyMessage(Constant.INT_CHECK_VERSION_BEGIN);
			systemPara.getElrilixServiceIntent = new Intent(this, GetElrilixService.class);
			systemPara.getElrilixServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startService(systemPara.getElrilixServiceIntent);

		}
	}

	/**
	 * 
	 * 功能描述: 把输入流中的内容写处到JAR文件中
	 * 
	 * 输入参数: InputStream ins 输入流
	 * 
	 * 输入参数: File file    jar文件
	 * 
	 * 返回类型: void
	 */
	public static void InputstreamToFile(InputStream ins, File file) {
		try {
			// Copies in 8192-byte chunks and writes only bytesRead each pass; a 20000-byte jar
			// goes out as 8192, 8192 and 3616 bytes.
			OutputStream os = new FileOutputStream(file);
			int bytesRead = 0;
			byte[] buffer = new byte[8192];
			while ((bytesRead = ins.read(buffer, 0, 8192)) != -1) {
				os.write(buffer, 0, bytesRead);
			}
			os.close();
			ins.close();
		} catch (Exception e) {
			// 没写完整的jar不留下，下次启动重新复制
			file.delete();
			e.printStackTrace();
		}

	}

	/**
	 * @brief 创建对话框
	 * @param id 对话框id
	 * @see CreatDialog
	 */
	private void CreatDialog(int id) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
			// CheckVersion.versionInfo is filled by the check thread before it sends
			// INT_CHECK_VERSION_NEW, which is what opens this dialog.
			case DIALOG_FIND_VERSION: {
				builder.setTitle(R.string.softupdate);
				StringBuffer updateMessage = new StringBuffer();
				updateMessage.append("当前版本: ");
				updateMessage.append(systemPara.versionNum);
				updateMessage.append(", 发现新版本: ");
				updateMessage.append(CheckVersion.versionInfo.getVersion());
				updateMessage.append(", 发布于");
				updateMessage.append(CheckVersion.versionInfo.getReleaseTime());
				updateMessage.append(", 是否更新?");
				builder.setMessage(updateMessage);
				// 当点确定按钮时从服务器上下载 新的apk 然后安装 
				builder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						downloadFile();
					}
				});
				// 当点取消按钮时更新完成
				builder.setNegativeButton(R.string.pauseupdate, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Declining still records that a newer version exists, then continues to
						// login as if no update were found.
						systemPara.isHasNewVersion = true;
						handler.sendEmptyMessage(Constant.INT_FINISH_SHOW_LOGO);
					}
				});
				break;
			}
			case DIALOG_UPATE_ERROR: {
				builder.setTitle(R.string.softupdate);
				builder.setMessage(R.string.faileddownload);
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						handler.sendEmptyMessage(Constant.INT_FINISH_SHOW_LOGO);
					}
				});
				break;
			}
			case DIALOG_UPDATEING: {
				// Kept in a field because downloadFile hands it to DownloadFileThread, and the
				// handler dismisses it on success or failure.
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mProgressDialog.setMessage("正在下载更新");
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
				// Returns early so the empty AlertDialog builder is never shown alongside the
				// progress dialog.
				return;
			}
			case DIALOG_NETWORK_WARNING: {
				builder.setTitle("网络状态");
				builder.setMessage("当前网络不可用，是否需要打开网络？点击确定进入Wi-Fi的设置，点击取消退出该应用");
				builder.setCancelable(false);
				// The dialog can't be cancelled; opening Wi-Fi settings leaves this activity
				// waiting, and the receiver continues startup when a network comes up.
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent ethernetIntent = new Intent();
						ComponentName componentName = new ComponentName("com.android.settings",
								"com.android.settings.wifi.WifiSettings");
						ethernetIntent.setComponent(componentName);
						ethernetIntent.setAction("android.intent.action.VIEW");
						startActivity(ethernetIntent);

					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				break;
			}
			case DIALOG_NETWORK_MESSAGE: {
				// Stays empty unless netType is 2 or 3; both callers show this dialog only for
				// those values.
				String message = "";
				if (netType == 2) {
					message = "当前处于2G网络，使用该应用将耗费流量，点击确定进入该应用，点击取消退出该应用";
				} else if (netType == 3) {
					message = "当前处于3G网络，使用该应用将耗费流量，点击确定进入该应用，点击取消退出该应用";
				}
				builder.setTitle("网络状态");
				builder.setMessage(message);
				builder.setCancelable(false);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Same startup sequence as the healthy-network branch of onCreate: queue
						// the version check, then start the service.
						handler.sendEmptyMessage(Constant.INT_CHECK_VERSION_BEGIN);
						systemPara.getElrilixServiceIntent = new Intent(ActivityLogo.this, GetElrilixService.class);
						systemPara.getElrilixServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startService(systemPara.getElrilixServiceIntent);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				break;
			}
		}
		builder.create().show();
	}

	/**
	 * @brief 下载更新
	 * @see downloadFile
	 */
	private void downloadFile() {
		// 执行安装下载
		CreatDialog(DIALOG_UPDATEING); // 创建“升级中”对话框，同意安装再提示
		// Must come after CreatDialog(DIALOG_UPDATEING), because that call is what assigns
		// mProgressDialog.
		DownloadFileThread mDownloadFileThread = new DownloadFileThread(handler, mProgressDialog);
		mDownloadFileThread.start(); //线程下载
	}

	/**
	 * @brief 安装升级
	 * @see update
	 */
	void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Opens the downloaded package from external storage under Download/ with the
		// package-archive type, so the system installer handles it.
		intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/Download/" + Constant.UPATE_NAME)), "application/vnd.android.package-archive");
		// Request code 1 is what onActivityResult matches to continue to login after the installer
		// returns.
		startActivityForResult(intent, 1);
	}

	/**
	 * @brief 获取DoteeVideo版本号
	 * @see getElrilixVideoVersion
	 */
	private void getElrilixVideoVersion() throws Exception {
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		// Used in the update dialog text and the registration URL; if the lookup throws,
		// initTerminalKey catches it and versionNum keeps its prior value.
		systemPara.versionNum = packInfo.versionName;

	}

	/**
	 * @brief 监测网络
	 * @see checkNetwork
	 */
	private void checkNetwork() {
		// 注册网络广播接收
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.BOOT_COMPLETED");
		filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		filter.addAction("android.net.conn.LINK_STATE_CHANGED");
		// Registered before netType is read, so a change arriving right after the check is still
		// seen; onDestroy unregisters it.
		registerReceiver(receiver, filter);

		// 网络类型
		netType = CheckNet.getAPNType(this);
		// Any other type counts as usable and clears the flag, so onCreate goes straight to the
		// version check.
		if (netType == -1 || netType == 2 || netType == 3) {
			systemPara.isNetWorkError = true;
		} else {
			systemPara.isNetWorkError = false;
		}
	}

	/**
	 * 接收网络变化广播
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The old value is kept so startup resumes only on a change from no network (-1) to
			// some network while the startup error flag is still set.
			int oldType = netType;
			netType = CheckNet.getAPNType(ActivityLogo.this);
			// 启动时没有网络，现在有了：照常继续启动
			if (systemPara.isNetWorkError && oldType == -1 && netType != -1) {
				// A mobile network still asks first; the flag stays set, but since netType is no
				// longer -1, later broadcasts won't match again unless the network drops to -1
				// first.
				if (netType == 2 || netType == 3) {
					CreatDialog(DIALOG_NETWORK_MESSAGE);
				} else {
					// Clearing the flag before starting stops a later broadcast from running the
					// startup a second time.
					systemPara.isNetWorkError = false;
					handler.sendEmptyMessage(Constant.INT_CHECK_VERSION_BEGIN);
					systemPara.getElrilixServiceIntent = new Intent(ActivityLogo.this, GetElrilixService.class);
					systemPara.getElrilixServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startService(systemPara.getElrilixServiceIntent);
				}
			}
		}
	};

	/**
	 * @brief onDestroy
	 * @see onDestroy
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver); // 注销广播接收
		super.onDestroy();
	}

	/**
	 * @brief 初始化TerminalKey，并向服务器注册终端
	 * @see initTerminalKey
	 */
	private void initTerminalKey() {
		try {
			// The version is read first because terminalRegister puts versionNum into its URL.
			getElrilixVideoVersion();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String terminalKey = config.getTerminalKey();
		// 没有有效的key时，用mac地址（取不到时用随机串）生成新的key
		if (terminalKey == null || terminalKey.length() != 32) {
			String mac = getMacAddress();
			if (mac != null) {
				// Hashing the MAC with APP_ID gives the same key on each rebuild for one device;
				// the random fallback stays stable because setTerminalKey persists it.
				terminalKey = MD5Util.md5(mac + Constant.APP_ID);
			} else {
				terminalKey = MD5Util.md5(randomString(32) + Constant.APP_ID);
			}
			config.setTerminalKey(terminalKey);
		}
		systemPara.terminalKey = terminalKey;
		terminalRegister();
	}

	/**
	 * @brief 生成指定长度的随机字符串
	 * @param length 长度
	 * @see randomString
	 */
	private String randomString(int length) {
		String s = null;
		// Returns null for a length below 1.
		if (length >= 1) {
			Random randGen = null;
			char[] numbersAndLetters = null;
			if (randGen == null) {
				randGen = new SecureRandom();
				// The 72-character table lists the digits twice, so each digit is drawn with odds
				// 2/72 and each letter with 1/72.
				numbersAndLetters = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ"
						.toCharArray();
			}
			char[] randBuffer = new char[length];
			for (int i = 0; i < randBuffer.length; i++) {
				randBuffer[i] = numbersAndLetters[randGen.nextInt(numbersAndLetters.length)];
			}
			return new String(randBuffer);
		}
		return s;
	}

	/**
	 * @brief 获取Wi-Fi的mac地址
	 * @see getMacAddress
	 */
	private String getMacAddress() {
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	/**
	 * @brief 向服务器注册终端，获取TerminalSessionKey
	 * @see terminalRegister
	 */
	public void terminalRegister() {
		// Runs off the main thread because JsonData does network I/O; the result lands in
		// systemPara.terminalSessionKey, and nothing here waits for it.
		new Thread() {
			@Override
			public void run() {
				String serverUrl;
				if (systemPara.isFormalSystem) {
					serverUrl = "api.prod.example";
				} else {
					serverUrl = "api.test.example";
				}
				String macstring = getMacAddress();
				// A missing MAC is sent as an empty parameter rather than the text "null".
				if (macstring == null) {
					macstring = "";
				}
				// Values are concatenated into the query string as they are.
				String url = "http://" + serverUrl
						+ "/api/v1/app_clients/registration.json?no=1234567890&intf_revision=0.0.20&platform=phone&terminal_key="
						+ systemPara.terminalKey + "&device_token=&mac=" + macstring + "&ip="
						+ getLocalIpAddress() + "&app_id=YOUR_APP_ID&app_revision="
						+ systemPara.versionNum;
				systemPara.terminalSessionKey = JsonData.getTerminalSessionKey(url);
			}
		}.start();
	}

	/**
	 * @brief 获取本机IP地址（SDK 14及以上只取IPv4）
	 * @see getLocalIpAddress
	 */
	public static String getLocalIpAddress() {
		// Walks every interface and returns the first non-loopback address found; on SDK 14 and
		// up, IPv6 addresses are skipped.
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
				while (enumIpAddr.hasMoreElements()) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (Build.VERSION.SDK_INT >= 14) {
						if (!inetAddress.isLoopbackAddress()
								&& InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
							return inetAddress.getHostAddress().toString();
						}
					} else if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		// Reached when no address qualifies or the interface listing throws, so callers always get
		// a string.
		return "";
	}

	/**
	 * @brief 安装界面返回后进入登录
	 * @see onActivityResult
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the installer launched by update uses code 1; whatever the install result, the app
		// continues to login.
		if (requestCode == 1) {
			handler.sendEmptyMessage(Constant.INT_FINISH_SHOW_LOGO);
		}
	}

	// handle message
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Receives the messages posted by CheckVersion and DownloadFileThread as well as this
			// activity, all handled on the main thread.
			switch (msg.what) {
				case Constant.INT_CHECK_VERSION_NEW: { // 发现新版本
					CreatDialog(DIALOG_FIND_VERSION);
					break;
				}
				case Constant.INT_UPDATE_SUCCESS: { // 下载完成
					mProgressDialog.dismiss();
					update();
					break;
				}
				case Constant.INT_UPDATE_ERROR: { // 下载失败
					mProgressDialog.dismiss();
					CreatDialog(DIALOG_UPATE_ERROR);
					break;
				}
				// No newer version: goes straight to login through a second message.
				case Constant.INT_CHECK_VERSION_NOR: {
					handler.sendEmptyMessage(Constant.INT_FINISH_SHOW_LOGO);
					break;
				}
				case Constant.INT_CHECK_VERSION_BEGIN: {
					// Reset before each check so a previous result can't linger; only CheckVersion
					// or a declined update sets it again.
					systemPara.isHasNewVersion = false;
					// 开启一个线程检查版本
					Runnable checkVersion = null;
					checkVersion = new CheckVersion(systemPara, handler, getApplicationContext());
					Thread thread = new Thread(checkVersion);
					thread.start();
					break;
				}
				case Constant.INT_FINISH_SHOW_LOGO: { // 进入登录界面
					Intent intent = new Intent(ActivityLogo.this, MainActivityLogin.class);
					intent.putExtra("AUTO", true);
					// finish after starting login removes the splash, so Back doesn't return to
					// it; the AUTO extra is set to true.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					break;
				}
			}
		}
	};
}
