/*
 * Ends the current discovery round by sending STOP_SCAN datagrams to this device's own address,
 * one to SERVER_RECEIVE_PORT and one to SERVER2_RECEIVE_PORT. The socket is set up in the
 * constructor, and run only starts an inner thread that does both sends and then closes it. Each
 * instance is therefore good for a single run.
 */
package elrilix.cultraview.com.getdotee;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

import elrilix.cultraview.com.constant.Constant;

public class StopServerThread extends Thread {
    private InetAddress iaddress = null;
    private MulticastSocket socket = null;
    public Boolean isStopThread = false;

    public StopServerThread(){
        try{
            socket = new MulticastSocket();
            // The no-argument MulticastSocket binds to any free port; TTL 1 and broadcast match
            // the receiver's socket.
            socket.setTimeToLive(1);
            socket.setBroadcast(true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        super.run();
        new Thread() {
            public void run() {
                try {
                    // If the local host can't be resolved, neither stop datagram is sent, and the
                    // receiver then ends only through its five-second receive timeout.
                    iaddress = InetAddress.getLocalHost();
                    connectToServer1(socket);
                    // Port 2350 is where GetElrilixServerThread listens, so this datagram ends its
                    // receive loop.
                    connectToServer2(socket);
                    socket.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            };
        }.start();
    }

    /**
     * Each send catches its own exception, so a failure on the first port still lets the second
     * datagram go out.
     */
    private void connectToServer1(MulticastSocket socket){
        byte[] data = Constant.STOP_SCAN.getBytes();
        DatagramPacket broadcastPacket = new DatagramPacket(data, data.length, iaddress, Constant.SERVER_RECEIVE_PORT);// 停止2347端口的扫描应答报文

        try {
            socket.send(broadcastPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void connectToServer2(MulticastSocket socket){
        byte[] data = Constant.STOP_SCAN.getBytes();
        DatagramPacket broadcastPacket = new DatagramPacket(data, data.length, iaddress, Constant.SERVER2_RECEIVE_PORT);// 停止2350端口的扫描应答报文

        try {
            socket.send(broadcastPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
