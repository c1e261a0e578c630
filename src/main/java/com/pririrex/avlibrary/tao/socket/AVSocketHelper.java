/*
 * Sends and receives typed UDP frames. Each outgoing payload gets a one-byte type (JSON, video or
 * audio) prepended and is sent to every registered remote address. A ReceiverTask bound to
 * localServerPort decodes incoming frames into OnSocketReceiver callbacks. open() starts the
 * receiver and creates the sending socket, both on a two-thread pool. close() tears them down on
 * that pool and nulls it, and a later createServer() builds a new pool.
 */
package com.pririrex.avlibrary.tao.socket;

import android.util.Log;

import com.pririrex.avlibrary.tao.ConnectBean;

import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 功能：控制音视频的传输
 */
public class AVSocketHelper {
    /**
     * Current receiver, replaced by each createServer(); isReceiveConnect() and getMyIp() read it.
     */
    private ReceiverTask receiverTask;
    /**
     * Non-null once a receiver has been submitted: createServer() then closes first, and close()
     * cancels it.
     */
    private Future<?> serverClientFuture;
    private OnSocketReceiver onSocketReceiver ;
    private static String tag = AVSocketHelper.class.getSimpleName() ;
    private DatagramSocket clientSocket;
    /**
     * Peers keyed by IP, so each IP has one port; every send fans out to all entries.
     */
    private Map<String,Integer> remoteIpPort = new HashMap<>() ;
    private int localServerPort ;
    /**
     * Two threads because the receiver loop holds one while it runs; client creation, sends and
     * the close teardown queue on the other.
     */
    private ExecutorService threadPool ;

    /**
     * One-byte tags that send() writes at index 0 and ReceiverTask.switchData() reads back to pick
     * a callback.
     */
    public static class FeameType{
        public static final int typeJson    =   1 ;
        public static final int typeVideo    =   2 ;
        public static final int typeAudio    =   3 ;
    }

    public AVSocketHelper(int localServerPort , OnSocketReceiver onSocketReceiver){
        this.localServerPort = localServerPort ;
        this.onSocketReceiver = onSocketReceiver ;
        threadPool = Executors.newFixedThreadPool(2);
    }

    /**
     * 功能: 是否接收到音视频
     */
    public boolean isReceiveConnect(){
        if(receiverTask == null){
            return false ;
        }
        return  receiverTask.isConnect() ;
    }

    /**
     * 功能: 是否能发送
     */
    public boolean isSendConnect(){
        if(clientSocket == null || !clientSocket.isConnected()){
            return false ;
        }
        return true ;
    }

    /**
     * 功能:  设置接收的回调
     */
    public void setOnSocketReceiver(OnSocketReceiver onSocketReceiver){
        this.onSocketReceiver = onSocketReceiver ;
        // The receiver is stored here for the next createServer() and also handed to a running
        // task, so both old and new receivers use it.
        if(receiverTask != null){
            receiverTask.setOnSocketReceiver(onSocketReceiver);
        }
    }

    /**
     * 功能:  创建一个服务
     */
    public void createServer(){
        // A running receiver is closed before a new one takes its place: its socket at once, so the
        // new one can bind the port, the rest by close(), which leaves a new pool to be made here.
        if(serverClientFuture != null){
            receiverTask.close();
            close();
        }
        if(threadPool == null){
            threadPool = Executors.newFixedThreadPool(2);
        }
        // The task is built with the callback and port held now; the returned Future lets close()
        // cancel it.
        receiverTask = new ReceiverTask(onSocketReceiver ,localServerPort) ;
        serverClientFuture = threadPool.submit(receiverTask);
    }

    /**
     * 功能:  创建发送
     */
    public void createClient(){
        // The socket binds to any free local port on a pool thread, so clientSocket is set some
        // time after this returns; on failure the error is only printed and the field keeps its
        // old value.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    clientSocket = new DatagramSocket();
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 功能:  初始化
     */
    public synchronized void open(){
        // Receiver first, so its long-running task takes one pool thread before client creation is
        // queued.
        createServer();
        createClient();
    }

    public String getMyIp(){
        if(receiverTask == null){
            return  "" ;
        }
        return receiverTask.getIp() ;
    }

    /**
     * 功能:  关闭
     */
    public synchronized void close(){
        // Teardown runs on the pool itself, on the receiver, client socket and pool held at the
        // call. threadPool is null at once, so send() drops frames, later close() calls return at
        // once and a later createServer() makes a new pool that the teardown leaves alone. A close
        // from the receiver's thread (a failed start) waits for open() to finish, so open() keeps
        // its pool.
        if(threadPool == null){
            return ;
        }
        final Future<?> serverClientFuture = this.serverClientFuture;
        final ReceiverTask receiverTask = this.receiverTask;
        final ExecutorService threadPool = this.threadPool;
        final DatagramSocket clientSocket = this.clientSocket;
        this.threadPool = null ;
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if(serverClientFuture != null) {
                        // Cancelling with interrupt reaches the receiver loop through its sleep;
                        // errors here are ignored.
                        serverClientFuture.cancel(true);
                    }
                } catch (Exception e) {
                }
                try {
                    if(receiverTask != null) {
                        receiverTask.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if(clientSocket != null) {
                        clientSocket.disconnect();
                        clientSocket.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(threadPool == null){
                    return ;
                }
                // Runs from inside this pool, so queued sends not yet started are dropped.
                threadPool.shutdownNow();
            }
        });
    }

    /**
     * 功能:  发送  json流
     */
    public void sendJson(String json) throws Exception {
        Log.e(tag , "sendJson "+json);
        // getBytes() uses the platform default charset, the same one ReceiverTask uses to rebuild
        // the string.
        byte[] bytes = json.getBytes();
        if(bytes == null || bytes.length ==0 || remoteIpPort==null){
            return ;
        }
        // One frame per peer: with three peers, three send tasks are queued.
        for (String ip:remoteIpPort.keySet()) {
            send(bytes , FeameType.typeJson , ip , remoteIpPort.get(ip));
        }
    }

    public void sendVideo(byte[] bytes)throws Exception{
        if(bytes == null || bytes.length ==0 || remoteIpPort==null){
            return ;
        }
        for (String ip:remoteIpPort.keySet()) {
            send(bytes , FeameType.typeVideo, ip , remoteIpPort.get(ip));
        }
    }

    public void sendAudio(byte[] bytes)throws Exception{
        if(bytes == null || bytes.length ==0 || remoteIpPort == null){
            return ;
        }
        for (String ip:remoteIpPort.keySet()) {
            send(bytes , FeameType.typeAudio ,  ip , remoteIpPort.get(ip));
        }
    }

    public void send(byte[] bytes , int frameType ,String remoteIp , int remotePort)throws Exception{
        // A 3-byte video payload becomes 4 bytes: 2 at index 0, then the payload at indices 1 to
        // 3.
        byte[] newBytes = new byte[bytes.length+1];
        newBytes[0] = (byte) frameType ;
        System.arraycopy(bytes , 0 ,newBytes , 1 , bytes.length);
        // After close() the pool is null, so frames are dropped without error.
        if(threadPool == null){
            return  ;
        }
        // clientSocket is passed as it stands at this call, not read later by the task.
        threadPool.execute(new SendTask(clientSocket , remoteIp , remotePort , newBytes));
    }

    public void addRemoteAddress(String remoteIp , int remotePort){
        // Adding an IP that is already present replaces its port.
        remoteIpPort.put(remoteIp ,remotePort) ;
    }

    public boolean containClient(ConnectBean bean){
        // containsKey is checked first, so get() is never unboxed for a missing IP; the port must
        // also match exactly.
        if(remoteIpPort.containsKey(bean.getIp()) && remoteIpPort.get(bean.getIp()) == bean.getPort()){
            return true ;
        }
        return false ;
    }
}
