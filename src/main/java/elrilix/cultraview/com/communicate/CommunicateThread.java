package elrilix.cultraview.com.communicate;

import android.os.Handler;
import android.util.Log;

import elrilix.cultraview.com.constant.Constant;
import elrilix.cultraview.com.db.SystemParameter;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * 与电视盒通信的线程。先解析电视盒地址并打开UDP套接字，向界面报告
 * Constant.MSG_CONNECT_SERVER_SUCCESS(1)或Constant.MSG_CONNECT_SERVER_ERROR(0)；
 * 之后直到isStopThread为true，每当SystemParameter的prepareMsg*置好isMsgReady，
 * 就把这条消息作为一个UDP报文发到 ip:udpPortType，然后清除isMsgReady。
 * <p>
 * 报文格式(UTF-8文本，字段以':'分隔)：
 * <pre>
 * 类型:参数:附加参数             KEY_EVENT(1)、VOL_EVENT(6)等，例如 "1:269:0"、"6:5:0"
 * 类型:参数:附加参数:字符串       STRING_EVENT(5)、VIDEO_EVENT(7)，字符串为最后一个字段，可含':'，
 *                                例如 "7:0:30:id&amp;category&amp;provider&amp;episode&amp;title&amp;token"
 * </pre>
 */
public class CommunicateThread extends Thread {

	private static final String TAG = "CommunicateThread";

	/** 空闲时查看待发送消息的间隔(毫秒) */
	private static final long PERIOD_CHECK_MSG = 20;

	private SystemParameter systemPara = null;
	private Handler mHandler = null;
	private String serverIp = null;
	private InetAddress serverAddress = null;
	private DatagramSocket socket = null;

	/** 置为true后线程结束 */
	public volatile boolean isStopThread = false;

	public CommunicateThread(SystemParameter systemParameter, Handler handler, String ip){
		systemPara = systemParameter;
		mHandler = handler;
		serverIp = ip;
	}

	@Override
	public void run() {
		super.run();

		// 连接：电视盒地址可解析且套接字可用
		try {
			serverAddress = InetAddress.getByName(serverIp);
			socket = new DatagramSocket();
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(Constant.MSG_CONNECT_SERVER_ERROR);
			return;
		}
		mHandler.sendEmptyMessage(Constant.MSG_CONNECT_SERVER_SUCCESS);

		while (!isStopThread) {
			if (systemPara.isMsgReady) {
				sendMsg();
				systemPara.isMsgReady = false;
			} else {
				try {
					Thread.sleep(PERIOD_CHECK_MSG);
				} catch (InterruptedException e) {
					isStopThread = true;
				}
			}
		}
		socket.close();
	}

	/** 按报文格式发送当前准备好的消息 */
	private void sendMsg(){
		StringBuilder sbMsg = new StringBuilder();
		sbMsg.append(systemPara.msgInputType).append(':')
				.append(systemPara.msgInputValue).append(':')
				.append(systemPara.msgInputValueEx);
		if (systemPara.msgInputType == Constant.STRING_EVENT
				|| systemPara.msgInputType == Constant.VIDEO_EVENT) {
			sbMsg.append(':').append(systemPara.msgInputString);
		}

		try {
			byte[] data = sbMsg.toString().getBytes("UTF-8");
			DatagramPacket packet = new DatagramPacket(data, data.length,
					serverAddress, systemPara.udpPortType);
			socket.send(packet);
		} catch (Exception e) {
			// 发送失败的消息丢弃，继续处理下一条
			Log.e(TAG, "send error: " + e.toString());
		}
	}
}
