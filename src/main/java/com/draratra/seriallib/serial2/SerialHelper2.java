/*
 * Connects an application callback to a Serial2 port. open() opens the port, creates a fresh
 * SerialEngine on success, and reports the outcome through OnSerialCallBack. Writes go directly
 * through sendData or are queued on the engine as SerialSendTask or SendNowReceiverTask runnables.
 * Reads come from those tasks or from the SerialReceiver installed by setReceiver. Each received
 * block is handed to a fixed pool of 10 threads, so callbacks run off the reading thread.
 * serialEngine exists only after a successful open, so setReceiver and the task-queuing methods
 * depend on open() being called first.
 */
package com.draratra.seriallib.serial2;

import android.usbserial.helper.ReceiverTask;
import android.usbserial.helper.SerialBuild;
import android.usbserial.helper.SerialEngine;
import android.util.Log;

import com.draratra.seriallib.StringUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SerialHelper2 {
    String tag = getClass().getSimpleName();
    private Serial2 serial2;
    private boolean openSerilal;
    private SerialBuild serialBuild;
    private SerialEngine serialEngine;
    private OnSerialCallBack onSerialCallBack;
    /**
     * Each helper creates its own pool; newThread submits the receive callbacks to it.
     */
    private ExecutorService threadPool;

    public SerialHelper2(SerialBuild build, OnSerialCallBack callBack) {
        this.onSerialCallBack = callBack;
        this.serialBuild = build;
        this.serial2 = new Serial2(build);
        threadPool = Executors.newFixedThreadPool(10);
    }

    public void setOnSerialCallBack(OnSerialCallBack onSerialCallBack) {
        this.onSerialCallBack = onSerialCallBack;
    }

    public SerialHelper2(SerialBuild build) {
        this(build, null);
    }

    public SerialBuild getSerialBuild() {
        return this.serialBuild;
    }

    /**
     * Closes any previous engine before replacing it, so a reopen does not keep the earlier engine
     * open.
     */
    private void openEngine() {
        if (serialEngine != null) {
            serialEngine.close();
        }
        this.serialEngine = new SerialEngine();
    }

    /**
     * Has no effect until open() has created the engine; removeReceiver undoes it by passing null.
     */
    public void setReceiver() {
        if (this.serialEngine != null)
            this.serialEngine.setRreceiver(new SerialReceiver());
    }

    public boolean isConnect() {
        if (serial2 == null)
            return false;
        return serial2.isOpen();
    }

    /**
     * Returns silently, with no onSend callback, when the port is not open. Otherwise it logs the
     * data as hex and reports the result of the 500 ms default write.
     */
    public void sendData(byte[] data) {
        if (!isConnect())
            return;
        String hex = StringUtils.bytesToHexString(data);
        Log.e(tag, "sendData 01 :" + hex);
        boolean isOk = serial2.send(data);
        callSend(data, isOk);
    }

    private void callSend(byte[] data, boolean ok) {
        if (onSerialCallBack == null)
            return;
        onSerialCallBack.onSend(data, ok);
    }

    /**
     * Unlike the one-argument form, this does not check isConnect. On an unopened port, send waits
     * out time ms and then reports false to onSend.
     */
    public void sendData(byte[] data, int time) {
        boolean isOk = serial2.send(data, time);
        callSend(data, isOk);
    }

    public void sendWitchTask(byte[] data) {
        sendWitchTask(data, serialBuild.getDefaultSendTime());
    }

    public void sendWitchTask(byte[] data, int time) {
        serialEngine.send(new SerialSendTask(data, time));
    }

    public byte[] read() throws Exception {
        return read(serialBuild.getDefaultReadTime());
    }

    public byte[] read(int time) throws Exception {
        return serial2.receiver(time);
    }


    public void sendWitchTaskNowRec(byte[] data) {
        sendWitchTaskNowRec(data, serialBuild.getDefaultReadTime());
    }

    /**
     * The task writes with the build's default send time and then reads for up to time ms; the
     * sent data and the reply reach onReceiver together.
     */
    public void sendWitchTaskNowRec(byte[] data, int time) {
        serialEngine.sendWithNowReceiver(new SendNowReceiverTask(data, time));
    }

    public void close() {
        if (serial2 != null)
            serial2.close();
        if (serialEngine != null)
            serialEngine.close();
    }

    /**
     * The callback receives the open result whether it succeeded or failed; on failure, any
     * earlier engine is kept.
     */
    public void open() {
        openSerilal = serial2.openSerilal();
        if (openSerilal) {
            openEngine();
        }
        if (onSerialCallBack != null) {
            onSerialCallBack.onSerialOpen(openSerilal);
        }
    }

    //移除接收器
    public void removeReceiver() {
        if (this.serialEngine != null)
            serialEngine.setRreceiver(null);
    }

    private class SerialSendTask implements Runnable {
        byte[] sendData;
        int writeWaitMillis;

        public SerialSendTask(byte[] sendData, int writeWaitMillis) {
            this.sendData = sendData;
            this.writeWaitMillis = writeWaitMillis;
        }

        @Override
        public void run() {
            sendData(sendData, writeWaitMillis);
        }
    }


    private class SerialReceiver implements ReceiverTask {

        @Override
        public void runWithTime(int readWaitMillis) {
            long stTime = System.currentTimeMillis();
            byte[] bytes = new byte[0];
            try {
                bytes = read(readWaitMillis);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bytes == null || bytes.length == 0)
                return;
            byte[] finalBytes = bytes;
            newThread(new Runnable() {
                @Override
                public void run() {
                    // cost is measured when the pool thread runs, so it covers the read plus any
                    // time spent queued in the pool.
                    callReceiver(null, finalBytes, System.currentTimeMillis() - stTime);
                }
            });
        }
    }

    private void newThread(Runnable runnable) {
        threadPool.execute(runnable);
    }

    /**
     * Each block triggers both onReceiver overloads, the two-argument one first.
     */
    private void callReceiver(byte[] sendData, byte[] recData, long cost) {
        if (onSerialCallBack == null)
            return;
        onSerialCallBack.onReceiver(sendData, recData);
        onSerialCallBack.onReceiver(sendData, recData, cost);
    }

    private class SendNowReceiverTask implements Runnable {
        byte[] sendData;
        int waitMillis;
        long id;

        public SendNowReceiverTask(byte[] sData, int waitMillis) {
            this.sendData = sData;
            this.waitMillis = waitMillis;
        }

        public SendNowReceiverTask(long id, byte[] sData, int waitMillis) {
            this.sendData = sData;
            this.waitMillis = waitMillis;
            this.id = id;
        }

        @Override
        public void run() {
            // The timer starts before the write, so the reported cost covers the send, the 10 ms
            // pause and the read.
            long stTime = System.currentTimeMillis();
            byte[] recData = new byte[0];
            sendData(sendData, serialBuild.getDefaultSendTime());
            try {
                Thread.currentThread().sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            try {
                // read returns null when nothing arrives within waitMillis, so unlike
                // SerialReceiver this task can pass null recData to the callback; an exception
                // leaves the empty array in place.
                recData = read(waitMillis);
            } catch (Exception e) {
                e.printStackTrace();
            }
            byte[] finalrecData = recData;
            newThread(new Runnable() {
                @Override
                public void run() {
                    callReceiver(sendData, finalrecData, System.currentTimeMillis() - stTime);
                }
            });
        }
    }


}
