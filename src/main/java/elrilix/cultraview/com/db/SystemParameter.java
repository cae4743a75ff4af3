/*
 * Application subclass that holds process-wide mutable state and a single-slot buffer for one
 * outgoing input message. onCreate initializes the push and analytics SDKs and points Files.mFile
 * at the external cache directory. Each prepareMsg method fills the msgInput fields and
 * udpPortType, then sets isMsgReady. While that flag is true, every later prepare call is dropped,
 * and nothing here clears it, so the code that sends the message must reset it before another
 * message can be queued.
 */
package elrilix.cultraview.com.db;

import android.app.Application;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.tendcloud.tenddata.TCAgent;

import elrilix.cultraview.com.communicate.CommunicateThread;
import elrilix.cultraview.com.constant.Constant;
import elrilix.cultraview.com.util.Files;

public class SystemParameter extends Application {

    private final static String TAG = "SystemParameter";

    public static float scaledDensity;

    public boolean isLogin = false;

    public String loginFailInfo = null;

    public String userSessionKey = null;

    public boolean hasInternet = true;

    public String terminalKey = null;

    public String terminalSessionKey = null;

    public String phoneNume = null;

    public String versionNum = null;

    public boolean isFormalSystem = Constant.DEFAULT_IS_FORMAL_SYSTEM;

    public boolean isHasNewVersion = false;

    public String appKey = null;

    public Intent getElrilixServiceIntent = null;

    public boolean isNetWorkError = false;

    public boolean isMsgReady = false;

    // 待发送消息的类型、参数、附加参数、字符串内容及目标UDP端口
     public int msgInputType;
     public int msgInputValue;
     public int msgInputValueEx;
     public String msgInputString;
     /**
      * Holds the destination port number itself, not a type code: SERVER_PORT (2345) for keys, and
      * STRINGSEND_PORT (2348) for volume, string and video messages.
      */
     public int udpPortType = 0;

     public CommunicateThread mCommunicateThread = null;

    /**
     * (OVERRIDE the super)
     * @see android.app.Application#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();

        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);

        TCAgent.init(this);
        TCAgent.setReportUncaughtExceptions(true);

        // getExternalCacheDir returns null when external storage is unavailable, so Files.mFile
        // may be null.
        Files.mFile = getExternalCacheDir();
    }

    public void prepareMsgKey(int keyValue){
        if(!isMsgReady){
            msgInputType = Constant.KEY_EVENT;
            msgInputValue = keyValue;
            msgInputValueEx = 0;
            udpPortType = Constant.SERVER_PORT;
            // Set last, so the buffer is marked ready only after all its fields hold the new
            // message.
            isMsgReady = true;
        }
    }

    public void prepareMsgVolume(int volValue){
        if(!isMsgReady){
            msgInputType = Constant.VOL_EVENT;
            msgInputValue = volValue;
            msgInputValueEx = 0;
            udpPortType = Constant.STRINGSEND_PORT;
            isMsgReady = true;
        }
    }

    /**
     * The load type goes into msgInputValue and the page into msgInputValueEx. The video variant
     * below differs only in sending VIDEO_EVENT.
     */
    public void prepareMsgStringSend(int loadType , int loadPage , String content){
        if(!isMsgReady){
            msgInputType = Constant.STRING_EVENT;
            msgInputValue = loadType;
            msgInputValueEx = loadPage;
            msgInputString = content;
            udpPortType = Constant.STRINGSEND_PORT;
            isMsgReady = true;
        }
    }

    public void prepareMsgVideoSend(int loadType , int loadPage , String content){
        if(!isMsgReady){
            msgInputType = Constant.VIDEO_EVENT;
            msgInputValue = loadType;
            msgInputValueEx = loadPage;
            msgInputString = content;
            udpPortType = Constant.STRINGSEND_PORT;
            isMsgReady = true;
        }
    }

}
