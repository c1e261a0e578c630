/*
 * Binds a UDP socket on localServerPort and loops receiving datagrams. Each datagram is copied out
 * of the shared buffer and handed to a single-thread executor. That executor strips the leading
 * type byte and calls the matching OnSocketReceiver method. Every datagram restarts a main-looper
 * timer that calls onTimeOut after 90 seconds of silence. close() sets the volatile flag, shuts
 * the executor and closes the socket, and the loop notices within one 10 ms read timeout.
 */
package com.pririrex.avlibrary.tao.socket;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 功能:  接收任务
 */
public class ReceiverTask implements Runnable {
    private DatagramSocket datagramSocket;
    /**
     * A single thread, so callbacks run one at a time in arrival order, off the receiving thread.
     */
    private final ExecutorService workExecutor;
    private String tag = ReceiverTask.class.getSimpleName();
    private OnSocketReceiver onSocketReceiver;
    private DatagramPacket datagramPacket;
    private int localServerPort;
    /**
     * Seconds of silence before onTimeOut fires. It also sets the socket read timeout below.
     */
    private int timeOut = 90 ;
    private Handler timeOutHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because close() is called from other threads while the loop reads it.
     */
    volatile boolean close = false ;

    public ReceiverTask(OnSocketReceiver onSocketReceiver , int localServerPort) {
        this.onSocketReceiver = onSocketReceiver;
        this.localServerPort = localServerPort ;
        workExecutor = Executors.newSingleThreadExecutor();
    }

    public void setOnSocketReceiver(OnSocketReceiver onSocketReceiver) {
        this.onSocketReceiver = onSocketReceiver;
    }

    @Override
    public void run() {
        try {
            // 1024 * 100 = 102400 bytes; a longer datagram is cut to this length, and the one
            // packet reuses this buffer for every receive.
            byte[] buffer = new byte[1024 * 100];
            datagramSocket = new DatagramSocket(localServerPort);
            datagramSocket.setReuseAddress(true);
            datagramPacket = new DatagramPacket(buffer, buffer.length);
            // 90 / 9 = 10, so receive() gives up after 10 ms without data and the loop rechecks
            // the flag.
            datagramSocket.setSoTimeout(timeOut/9);
            Log.e( tag , "音视频服务开启成功 ");
        } catch (SocketException e) {
            e.printStackTrace();
            // A bind failure, such as the port being in use, is reported here and the loop never
            // starts.
            if (onSocketReceiver != null) {
                onSocketReceiver.onReceiverStartError(e);
            }
            Log.e( tag , "音视频服务开启异常 ");
            return;
        }
        try {
            while (!close) {
                try {
                    datagramSocket.receive(datagramPacket);
                }catch (Exception e){
                    continue;
                }
                // getData() returns the shared buffer that the next receive overwrites, hence the
                // copy below before handing bytes to the worker.
                final byte[] data = datagramPacket.getData();
                final int offset = datagramPacket.getOffset();
                final int length = datagramPacket.getLength();
                // Empty datagrams are skipped, as are datagrams arriving once close has begun.
                if(data == null || length == 0 || close){
                    continue;
                }
                final byte[] mbuff = new byte[length];
                System.arraycopy(data, offset, mbuff, 0, length);
                // Each datagram restarts the timeout.
                delyTimeOut();
                workExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            switchData(mbuff);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                // An interrupt from Future.cancel(true) makes this sleep throw, ending the loop
                // through the outer catch.
                Thread.sleep(1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            Log.e(tag , " over ");
            // Runs on every exit from the loop, by flag or by exception, releasing socket,
            // executor and timer.
            close();
            close = false ;
        }
    }

    /**
     * All pending callbacks are removed first, so only the latest timer remains: 90 * 1000 = 90000
     * ms after the last datagram, onTimeOut runs on the main thread.
     */
    private void delyTimeOut(){
        timeOutHandler.removeCallbacksAndMessages(null);
        timeOutHandler.postDelayed(new TimeOutTask() , timeOut*1000);
    }

    /**
     * Reads the callback when it fires, so a callback set in the meantime is the one told.
     */
    private class TimeOutTask implements Runnable{
        @Override
        public void run() {
            if(onSocketReceiver == null){
                return  ;
            }
            onSocketReceiver.onTimeOut();
        }
    }

    /**
     * Runs on the worker thread. A frame needs at least two bytes: the type plus one payload byte.
     * For example, [3, 7, 9] calls onAudio with [7, 9]. Unknown types and one-byte frames are
     * ignored.
     */
    private void switchData(byte[] data ) {
        InetAddress address = datagramPacket.getAddress();
        String hostAddress = address.getHostAddress();
        String canonicalHostName = address.getCanonicalHostName();
        String hostName = address.getHostName();
        if (data.length >= 2 && onSocketReceiver != null) {
            int type = data[0];
            byte[] payload = new byte[data.length - 1];
            System.arraycopy(data, 1, payload, 0, payload.length);
            switch (type) {
                case  AVSocketHelper.FeameType.typeAudio:
                    onSocketReceiver.onAudio(payload);
                    break;
                case  AVSocketHelper.FeameType.typeJson:
                    onSocketReceiver.onJson(new String(payload, 0, payload.length));
                    break;
                case  AVSocketHelper.FeameType.typeVideo:
                    onSocketReceiver.onVideo(payload);
                    break;
            }
        }
    }
    public String getIp(){
        if(datagramSocket == null || !datagramSocket.isConnected()){
            return  "" ;
        }
        return datagramSocket.getLocalAddress().getHostAddress() ;
    }

    public void close() {
        // Drops any pending timeout so onTimeOut cannot fire after closing.
        timeOutHandler.removeCallbacksAndMessages(null);
        Log.e( tag , " close " +" ");
        try {
            close = true ;
            // shutdown() rather than shutdownNow(), so datagrams already queued are still
            // dispatched.
            workExecutor.shutdown();
            if(datagramSocket == null){
                return  ;
            }
            // Closing makes a blocked receive() fail at once; the field is nulled so later calls
            // return early.
            datagramSocket.disconnect();
            datagramSocket.close();
            datagramSocket = null ;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isConnect(){
        // The socket is bound, never connected: it receives from any peer while it is open.
        if(datagramPacket == null || datagramSocket == null || !datagramSocket.isBound() || close){
            return false ;
        }
        return true ;
    }
}
