/*
 * Runs repeated LAN discovery from a Handler on the service's main thread and keeps the latest
 * result list for bound clients. Each cycle is four rounds. HANLER_ELRILIX_SCAN_BEGIN starts a
 * GetElrilixServerThread, and two seconds later HANLER_ELRILIX_SCAN_STOP starts a StopServerThread
 * whose datagrams end that round. The round's HANLER_ELRILIX_SCAN_END then starts the next round.
 * Replies arrive as HANLER_ELRILIX_SCAN_FIND and collect in arrNewElrilixQueues; after the fourth
 * round they are sorted, deduplicated and copied into arrHistoryElrilixQueues, and the next cycle
 * is scheduled. After onCreate, every change to the lists and counters happens in handleMessage.
 */
package elrilix.cultraview.com.getdotee;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import elrilix.cultraview.com.constant.Constant;

public class GetElrilixService extends Service {


    private static final String TAG = "GetElrilixService";

    /**
     * Length of one listening round before the stop datagrams are sent.
     */
    private static final long  PERIOD_GET_ELRILIX_TIME_OUT  = 2000; // 2s
    /**
     * Delay before the next cycle when the finished cycle found nothing.
     */
    private static final long  PERIOD_GET_ELRILIX_DISTANCE_SHORT  = 30000; // 30s
    /**
     * Delay before the next cycle when the finished cycle found at least one server.
     */
    private static final long  PERIOD_GET_ELRILIX_DISTANCE_LONG  = 300000; // 5min

    /**
     * Results of the cycle in progress; at cycle end it is replaced by the sorted, deduplicated
     * list and then cleared.
     */
    private ArrayList<HashMap<String, String>> arrNewElrilixQueues = null;
    /**
     * The list handed out by getServerArray; it is cleared and refilled in place at cycle end, so
     * callers holding it see it change.
     */
    private ArrayList<HashMap<String, String>> arrHistoryElrilixQueues = null;
    private long startTime;
    private GetElrilixServerThread getElrilixThread;
    private StopServerThread getStopThread;
    /**
     * Rounds finished in the current cycle; its value picks the server type for the next round,
     * and it is reset after the fourth SCAN_END.
     */
    private int scanCounter = 0;
    private boolean isScaningElrilix = false;
    private boolean isDestroyed = false;

    @Override
    public IBinder onBind(Intent arg0) {
        return myBinder;
    }

    private GetElrilixBinder  myBinder= new GetElrilixBinder();
    public class GetElrilixBinder extends android.os.Binder{
        public GetElrilixService getService(){
            return GetElrilixService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        arrNewElrilixQueues = new ArrayList<HashMap<String, String>>();
        arrHistoryElrilixQueues = new ArrayList<HashMap<String, String>>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A stopped service starts no more rounds: the pending rescan goes, and a round still
        // running ends without starting the next.
        isDestroyed = true;
        handler.removeMessages(Constant.HANLER_ELRILIX_SCAN_BEGIN);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // Each start command queues a round; BEGIN removes other queued BEGINs when it runs, so
        // repeated starts don't pile up pending rounds.
        handler.sendEmptyMessage(Constant.HANLER_ELRILIX_SCAN_BEGIN);
        return super.onStartCommand(intent, flags, startId);
    }

    public boolean isScaningElrilix() throws RemoteException {
        return isScaningElrilix;
    }

    public void startScanServer()throws RemoteException{
        // Does nothing while a cycle is in progress; isScaningElrilix stays true from the first
        // BEGIN until the fourth SCAN_END.
        if (!isScaningElrilix){
            handler.sendEmptyMessage(Constant.HANLER_ELRILIX_SCAN_BEGIN);
        }
    }

    public ArrayList<HashMap<String, String>> getServerArray ()throws RemoteException{
        // Returns the live history list itself, not a copy.
        return arrHistoryElrilixQueues;
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case Constant.HANLER_ELRILIX_SCAN_BEGIN:
                    if (isDestroyed) {
                        break;
                    }
                    // An early start replaces a scheduled 30 s or 5 min rescan instead of adding a
                    // second one.
                    removeMessages(Constant.HANLER_ELRILIX_SCAN_BEGIN);
                    isScaningElrilix = true;
                    startTime = System.currentTimeMillis();
                    startGetElrilixThread();
                    sendEmptyMessageDelayed(Constant.HANLER_ELRILIX_SCAN_STOP, PERIOD_GET_ELRILIX_TIME_OUT); // 2s后，发送终止扫描报文，使用新的报文扫描dotee
                    break;
                case Constant.HANLER_ELRILIX_SCAN_FIND:
                    Bundle bundle = msg.getData();
                    String serverIp = bundle.getCharSequence("ip").toString();
                    String serverName = bundle.getString("name");
                    String serverType = bundle.getString("type");

                    parseElrilixParameter(serverIp, serverName, serverType);
                    break;
                case Constant.HANLER_ELRILIX_SCAN_END:

                    scanCounter ++;

                    // Rounds run with the counter at 0, 1, 2 and 3, so this is true after the
                    // fourth SCAN_END: two type-1 rounds, then two type-0 rounds.
                    if (scanCounter > 3){

                        // The sort must come first, because it replaces arrNewElrilixQueues with
                        // the deduplicated list that the history copy and the size check below
                        // both use.
                        sortElrilixServer();
                        setServerToHistory();

                        isScaningElrilix = false;
                        scanCounter = 0;

                        if (arrNewElrilixQueues.size() == 0) {
                            handler.sendEmptyMessageDelayed(Constant.HANLER_ELRILIX_SCAN_BEGIN, PERIOD_GET_ELRILIX_DISTANCE_SHORT);
                        } else {
                            // 扫描周期取决于扫描结果
                            handler.sendEmptyMessageDelayed(Constant.HANLER_ELRILIX_SCAN_BEGIN, PERIOD_GET_ELRILIX_DISTANCE_LONG);
                        }
                        // History holds the same map objects, so clearing this list leaves them in
                        // history.
                        arrNewElrilixQueues.clear();
                    }else{
                        // Rounds within a cycle chain straight into each other with no delay.
                        handler.sendEmptyMessage(Constant.HANLER_ELRILIX_SCAN_BEGIN);
                    }

                    break;
                case Constant.HANLER_ELRILIX_SCAN_STOP: // 终止扫描

                    // The stop datagrams are sent from StopServerThread because Android forbids
                    // network sends on the main thread.
                    startStopThread();

                    break;
            }
        }
    };

    /**
     * Duplicates are kept here; sortElrilixServer merges them only at the end of the cycle.
     */
    private void parseElrilixParameter(String ip, String name, String type){
        HashMap<String, String> elrilixMap = new HashMap<String, String>();
        elrilixMap.put("ip", ip);
        elrilixMap.put("name", name);
        elrilixMap.put("type", type);
        arrNewElrilixQueues.add(elrilixMap);
    }

    private long ip4TranslateLong(String ip){
        String[] ip4s= ip.replace(".","#").split("#");
        return Long.parseLong(ip4s[3]);
    }

    /**
     * Insertion sort by the fourth address part that also merges duplicates. Each entry goes
     * before the first kept entry with a larger part, or at the end. On an equal part only one
     * entry stays, and a new "豆米" entry replaces one with another name. Example: .20 "A", .5 "豆米",
     * .20 "豆米" gives [.5 "豆米", .20 "豆米"]. Addresses that differ only in their first three parts
     * count as equal.
     */
    private void sortElrilixServer(){
        ArrayList<HashMap<String, String>> arrQueues = new ArrayList<HashMap<String, String>>();
        boolean result = true;

        Iterator<HashMap<String, String>> it = arrNewElrilixQueues.iterator();
        while (it.hasNext()){
            HashMap<String, String> map = it.next();
            String ipTemp1 = map.get("ip");
            long ip4Num1 = ip4TranslateLong(ipTemp1);

            int queuesSize = arrQueues.size();
            if (queuesSize > 0){
                for (int i=0; i< queuesSize; i++){
                    String ipTemp2 = arrQueues.get(i).get("ip");
                    long ip4Num2 = ip4TranslateLong(ipTemp2);

                    if (ip4Num1 < ip4Num2) { // ip地址较小
                        arrQueues.add(i,map);
                        // false marks the entry as placed or merged; if result is still true after
                        // the loop, the entry is the largest so far and is appended.
                        result = false;
                        break;
                    }else if (ip4Num1 == ip4Num2){ // ip地址相同
                        String name1 = map.get("name");
                        String name2 = arrQueues.get(i).get("name");
                        if (name1.equalsIgnoreCase("豆米") && !name2.equalsIgnoreCase("豆米")){// 若同一ip地址下，优先显示"豆米"服务
                            arrQueues.remove(i);
                            arrQueues.add(i,map);
                        }
                        result = false;
                        break;
                    }
                }

                if (result){
                    arrQueues.add(queuesSize, map);
                }else{
                    result = true; // result值初始化
                }
            }else{
                arrQueues.add(map);
            }
        }
        arrNewElrilixQueues.clear();
        arrNewElrilixQueues = arrQueues;
    }

    /**
     * Prints the milliseconds since the last BEGIN to standard output.
     */
    private void logDistanceTime(){
        long endTime = System.currentTimeMillis();
        long distanceTime = endTime - startTime;
        System.out.println(distanceTime);
    }

    private void startGetElrilixThread(){

        int serverType;

        // Counter 0–1 selects type 1, whose replies are split as "ack:name"; 2–3 select type 0.
        if (scanCounter == 0 || scanCounter == 1){
            serverType = 1;
        }else if (scanCounter == 2 || scanCounter == 3){
            serverType = 0;
        }else{
            serverType = 0;
        }

        getElrilixThread = new GetElrilixServerThread(handler, serverType);
        getElrilixThread.start();
    }

    private void startStopThread(){
        getStopThread = new StopServerThread();
        getStopThread.start();
    }

    /**
     * Replaces the history contents with the sorted results, so a cycle that finds nothing leaves
     * history empty.
     */
    private void setServerToHistory(){
        arrHistoryElrilixQueues.clear();
        int queuesSize = arrNewElrilixQueues.size();
        if (queuesSize > 0){
            for (int i=0; i< queuesSize; i++){
                HashMap<String, String> map = arrNewElrilixQueues.get(i);
                arrHistoryElrilixQueues.add(map);
            }
        }
    }
}
