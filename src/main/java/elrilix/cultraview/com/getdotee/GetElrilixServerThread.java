/*
 * Runs one discovery round on its own thread. It sends a LOOK_FOR_SERVER datagram to the address
 * resolved from SERVER_HOST, then listens on a socket bound to SERVER2_RECEIVE_PORT and reports
 * each reply to the given Handler as a HANLER_ELRILIX_SCAN_FIND message carrying ip, name and
 * type. The server type fixed at construction chooses the probe port and how replies are parsed.
 * The round ends on a STOP_SCAN datagram or on any receive failure, including five seconds of
 * silence, and then closes the socket and posts HANLER_ELRILIX_SCAN_END.
 */
package elrilix.cultraview.com.getdotee;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

import elrilix.cultraview.com.constant.Constant;

public class GetElrilixServerThread extends Thread {

    private static final String TAG = "GetElrilixServerThread";

    private Handler mHandler = null;
    private InetAddress iaddress = null;
    private MulticastSocket socket = null;
    private InetAddress serverAddress = null;
    private String getMessage = null;
    /**
     * Set only inside run on this thread; once true, the receive loop exits after the current
     * pass.
     */
    private Boolean isStopThread = false;
    private int mServerType = 0;   //0:common port; 1:peculiar port;

    /**
     * Setup failures are only printed and the socket stays null; the probe send and the first
     * receive then fail inside their catch blocks, and run still posts HANLER_ELRILIX_SCAN_END.
     */
    public GetElrilixServerThread(Handler handler, int serverType){
        mHandler = handler;
        mServerType = serverType;

        try{
            iaddress = InetAddress.getByName(Constant.SERVER_HOST);
            socket = new MulticastSocket(Constant.SERVER2_RECEIVE_PORT);
            socket.setTimeToLive(1);
            socket.setBroadcast(true);

            // A 5000 ms wait with no datagram throws SocketTimeoutException in run, which ends the
            // round even if no stop datagram arrives.
            socket.setSoTimeout(5000);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void run() {
        super.run();

        connectToServer(socket);

        // Replies longer than 128 bytes are truncated to this buffer, and one packet object is
        // reused for every receive.
        byte[] data2 = new byte[128];
        for (int i = 0; i < 128; i++) {
            data2[i] = 0;
        }
        DatagramPacket receivePacket = new DatagramPacket(data2, data2.length);
        while ( !isStopThread ) {

            try {

                socket.receive(receivePacket);
                serverAddress = receivePacket.getAddress();
                // Only the received length is decoded, in the platform default charset, so bytes
                // left from a longer earlier reply are not included.
                getMessage = new String(receivePacket.getData(), 0, receivePacket.getLength());

                // The stop check comes first so the STOP_SCAN datagram that StopServerThread sends
                // to this port is never reported as a server.
                if(getMessage.equalsIgnoreCase(Constant.STOP_SCAN)){
                    isStopThread = true;
                }else if (mServerType == 0) {
                    // The substring keeps the whole 20-character string. At the Elrilix check only
                    // 17 of 18 characters are kept, so a reply just has to begin with "Elrilix Input
                    // Serve".
                    String strAndroid = Constant.ANDROID_RECEIVE_MSG.substring(0, 20);
                    if (getMessage.startsWith(strAndroid)) {
                        // The reported type is the constant itself, not the received text, and
                        // every type-0 server is named "豆米".
                        sendMsg(serverAddress.getHostAddress(), "豆米", Constant.ANDROID_RECEIVE_MSG, Constant.HANLER_ELRILIX_SCAN_FIND);
                    } else {
                        String strElrilix = Constant.ELRILIX_RECEIVE_MSG.substring(0, 17);
                        if (getMessage.startsWith(strElrilix))
                            sendMsg(serverAddress.getHostAddress(), "豆米", Constant.ELRILIX_RECEIVE_MSG, Constant.HANLER_ELRILIX_SCAN_FIND);
                    }

                } else {    // mServerType == 1
                    // A reply "OK:Kitchen" gives type "OK" and name "Kitchen"; text after a second
                    // colon is dropped, and a reply with no colon throws
                    // ArrayIndexOutOfBoundsException, which the catch below turns into the end of
                    // the round.
                    String[] serverStr = getMessage.split(":");
                    String serverAck = serverStr[0];
                    String serverName = serverStr[1];
                    sendMsg(serverAddress.getHostAddress(), serverName, serverAck, Constant.HANLER_ELRILIX_SCAN_FIND);
                }

            } catch (Exception e) {
                isStopThread = true;
                e.printStackTrace();
            }
        }
        if (socket != null) {
            socket.close();
        }
        // Sent after the loop however it ended, so the service can count this round as finished.
        mHandler.sendEmptyMessage(Constant.HANLER_ELRILIX_SCAN_END);
    }

    /**
     * Type 0 probes SERVER_BROADCAST_PORT and type 1 SERVER2_BROADCAST_PORT; a failed send is only
     * printed and listening goes ahead anyway.
     */
    private void connectToServer(MulticastSocket socket){
        byte[] data = Constant.LOOK_FOR_SERVER.getBytes();
        DatagramPacket broadcastPacket;
        if (mServerType == 0)
            broadcastPacket = new DatagramPacket(data, data.length, iaddress, Constant.SERVER_BROADCAST_PORT);
        else
            broadcastPacket = new DatagramPacket(data, data.length, iaddress, Constant.SERVER2_BROADCAST_PORT);

        try {
            socket.send(broadcastPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The ip, name and type keys are the ones GetElrilixService reads in its
     * HANLER_ELRILIX_SCAN_FIND case; ip goes in as a CharSequence to match that reader's
     * getCharSequence call.
     */
    private void sendMsg(String ip, String name, String type, int msgWhat ){

        Bundle bundle=new Bundle();
        bundle.putCharSequence("ip",ip);
        bundle.putString("name",name);
        bundle.putString("type",type);

        Message msg = new Message();
        msg.setData(bundle);
        msg.what = msgWhat;
        mHandler.sendMessage(msg);
    }

}
