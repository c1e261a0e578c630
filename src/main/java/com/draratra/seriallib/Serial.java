/*
 * Drives one serial device through an android SerialPort opened at a fixed path and baud rate.
 * open() creates the port and its two streams and reports to an optional OnSerialCall. On failure
 * it marks the state close and calls reInit, which retries open() on fresh background threads up
 * to tryInitCount times. send and the two receiver methods are synchronized on the instance. They
 * move state from idle to send or receiver and back, and after an I/O error they close the port
 * and schedule a reopen. The volatile close flag marks a deliberate shutdown: readers then return
 * early and the missing-stream paths skip the retry.
 */
package com.draratra.seriallib;

import android.serialport.SerialPort;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Serial<T extends SerialCmdInfo> implements Function<T> {
    /***
     * 串口通信类
     */
    private SerialPort serialPort;

    /***
     * 串口输入流
     */
    private InputStream inputStream;

    /***
     * 串口输出流
     */
    private OutputStream outputStream;
    /***
     * 串口回调接口
     */
    private OnSerialCall onSerialCall;
    //等待串口返回值延时
    private long wattingTime = 100;
    private String TAG = getClass().getSimpleName();
    /***
     * 允许多少次自动获取串口失败
     ***/
    private int tryInitCount = 3;
    /**
     * Counts retries started by reInit since the last reset. Only open() resets it, and only once
     * it has passed tryInitCount, so a successful retry does not reset it and later failures share
     * whatever budget is left.
     */
    private int count = 0;
    /**
     * Gates I/O: send writes only in idle, and any state valued below idle makes send schedule a
     * reopen.
     */
    private SerialState state = SerialState.close; //当前串口状态
    private boolean autoReinit = true;
    private String serialPath;
    private int baudrate;
    /**
     * Set by close() and cleared by open(). It is volatile so that a receiver loop on another
     * thread sees a close and returns early.
     */
    private volatile boolean close = false;

    public Serial(String serialPath, int baudrate, OnSerialCall onSerialCall) {
        this.serialPath = serialPath;
        this.baudrate = baudrate;
        this.onSerialCall = onSerialCall;
    }

    public void setAutoReinit(boolean autoReinit) {
        this.autoReinit = autoReinit;
    }

    public void setOnSerialCall(OnSerialCall onSerialCall) {
        this.onSerialCall = onSerialCall;
    }

    @Override
    public SerialState open() {
        // Restores the retry budget once it is used up, so a fresh external open() again allows
        // tryInitCount retries.
        if (this.count > tryInitCount) this.count = 0;
        // A port already open is kept, so an overlapping reopen does not leak it.
        if (isOpen()) return state;
        // Cleared before the attempt, so a reopen after close() is no longer treated as shut down.
        this.close = false;
        this.state = SerialState.init;
        try {
            this.serialPort = new SerialPort(serialPath, baudrate, 0);
            this.inputStream = this.serialPort.getInputStream();
            this.outputStream = this.serialPort.getOutputStream();
            // The state is still init while this callback runs and becomes idle only afterwards,
            // so a send issued from inside onSerialOpen is refused.
            if (onSerialCall != null)
                onSerialCall.onSerialOpen(serialPath);
            this.state = SerialState.idle;
        } catch (Throwable e) {
            e.printStackTrace();
            this.state = SerialState.close;
            if (onSerialCall != null) {
                onSerialCall.onSerialInitFaile(serialPath, e.getMessage());
            }
            reInit();
        }
        return state;
    }

    /**
     * Each call starts a new thread that counts one attempt and calls open(); if that fails,
     * open() calls reInit again. With tryInitCount 3 the chain stops when count reaches 4, after
     * three retries. Nothing happens when autoReinit is off or the path is empty.
     */
    private void reInit() {
        if (autoReinit && !TextUtils.isEmpty(serialPath)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    count++;
                    if (count > tryInitCount)
                        return;
                    open();
                }
            }).start();
        }
    }

    private void callStateError() {
        if (onSerialCall == null) return;
        onSerialCall.onSerialStateError(this.state);
    }

    @Override
    public synchronized void send(T cmd) {
        Log.e(TAG, " send " + StringUtils.bytes2HexString(cmd.getSendData()));
        // After close(), commands are dropped without any callback.
        if (this.close) return;
        if (this.state != SerialState.idle) {
            callStateError();
            //没有初始化，尝试重新连接
            if (this.state.getValue() < SerialState.idle.getValue()) {
                reInit();
            }
            return;
        }
        // If the state is idle but there is no output stream, nothing is written and no callback
        // fires.
        if (this.outputStream != null) {
            this.state = SerialState.send;
            // Pauses 50 ms before every write while holding the lock, so back-to-back sends are
            // spaced at least that far apart.
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            try {
                this.outputStream.write(cmd.getSendData());
                this.state = SerialState.idle;
            } catch (Exception e) {
                e.printStackTrace();
                //在关闭串口时正在写的数据抛出异常时
                this.state = SerialState.close;
                if (onSerialCall != null)
                    onSerialCall.onSerialSendFaile(cmd);
                close();
                reInit();
            }
        }

    }

    /***
     * 接收串口返回值（阻塞调用，该方法在串口状态状态为 atice 时，不要调用，否则该线程会阻塞 主线程导致卡顿）
     *
     * @param cmd 发送的串口数据的命令
     */
    @Override
    public synchronized byte[] receiver(T cmd) {
        // The buffer starts empty and each chunk is appended after it: reading 3 and then 2 bytes
        // gives 5 bytes, and nothing read gives an empty array.
        byte[] b = new byte[0];
        // A missing stream, because the port was never opened or has been closed, reports a
        // receive failure. It also schedules a reopen unless the close was deliberate.
        if (this.inputStream == null) {
            if (onSerialCall != null) onSerialCall.onSerialReceiverFaile(cmd);
            if (!this.close) reInit();
            return b;
        }
        try {
            // Waits wattingTime (100 ms) before polling, so the reply has time to arrive.
            Thread.sleep(wattingTime);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            this.state = SerialState.receiver;
            byte[] temp = null;
            // Drains until available() reports zero. There is no time limit, so a device that
            // keeps sending keeps this loop, and the lock, busy.
            while (true) {
                int size = this.inputStream.available();
                if (size > 0) {
                    // A close during the read returns what was gathered, without storing it in cmd
                    // or changing state.
                    if (this.close) return b;
                    temp = new byte[size];
                    this.inputStream.read(temp, 0, size);
                    byte[] target = new byte[temp.length + b.length];
                    System.arraycopy(b, 0, target, 0, b.length);
                    System.arraycopy(temp, 0, target, b.length, temp.length);
                    b = target;
                } else {
                    cmd.setReceiveData(b);
                    break;
                }
            }
            // Here the callback runs before state goes back to idle; the counted receiver sets
            // idle first.
            if (onSerialCall != null) onSerialCall.onSerialReceiver(cmd);
            this.state = SerialState.idle;
        } catch (Exception e) {
            e.printStackTrace();
            // If close() caused the error, the partial data is returned quietly. Otherwise the
            // port is marked closed, closed, and a reopen is scheduled.
            if (this.close) return b;
            this.state = SerialState.close;
            if (onSerialCall != null) onSerialCall.onSerialReceiverFaile(cmd);
            close();
            reInit();
        }
        return b;
    }

    /***
     * 接收串口返回值(阻塞调用，该方法在串口状态状态为 atice 时，不要调用，否则该线程会阻塞 主线程导致卡顿）
     *
     * @param waittingBytecount 期望接收的字节数
     * @param time              等待超时时长
     * @param cmd
     */
    @Override
    public synchronized byte[] receiver(int waittingBytecount, long time, T cmd) {

        byte[] b = new byte[0];
        if (this.inputStream == null) {
            if (onSerialCall != null) onSerialCall.onSerialReceiverFaile(cmd);
            if (!this.close) reInit();
            return b;
        }
        try {
            Thread.sleep(wattingTime);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            this.state = SerialState.receiver;
            long st = System.currentTimeMillis();
            // The result is always waittingBytecount long, and any bytes not received by the
            // deadline stay zero.
            b = new byte[waittingBytecount];
            int mReadByte = 0;
            byte[] temp = null;
            // Polls without sleeping. When nothing is available a zero-length read is made, and
            // the loop spins until the deadline.
            while (System.currentTimeMillis() - st < time) {
                int len = this.inputStream.available();
                // Reads only while the total stays below the target. Once the waiting bytes would
                // reach or pass it, the loop stops so the tail read can take exactly the missing
                // count.
                if ((mReadByte + len) < waittingBytecount) {
                    if (this.close) return b;
                    temp = new byte[len];
                    this.inputStream.read(temp, 0, temp.length);
                    System.arraycopy(temp, 0, b, mReadByte, temp.length);
                    mReadByte += temp.length;
                    if (this.close) return b;
                    continue;
                } else {
                    break;
                }
            }
            // For example, when waiting for 10 bytes with 4 and then 8 available: the 4 are read,
            // the 8 would reach 10 so the loop stops, and this read takes 6, leaving 2 in the
            // stream.
            if (mReadByte < waittingBytecount && this.inputStream.available() > 0) {
                temp = new byte[waittingBytecount - mReadByte];
                this.inputStream.read(temp, 0, temp.length);
                System.arraycopy(temp, 0, b, mReadByte, temp.length);
            }
            cmd.setReceiveData(b);
            // Setting idle before onSerialReceiver means a send made from the callback finds the
            // port idle.
            this.state = SerialState.idle;
            if (onSerialCall != null) this.onSerialCall.onSerialReceiver(cmd);
            return b;
        } catch (
                Exception e) {
            e.printStackTrace();
            if (this.close) return b;
            this.state = SerialState.close;
            if (onSerialCall != null) onSerialCall.onSerialReceiverFaile(cmd);
            close();
            reInit();
        }
        return b;
    }

    /***
     * 关闭串口
     */
    @Override
    public void close() {
        // Set first so that a receiver loop on another thread stops before the streams go away;
        // close() is not synchronized and can run during one.
        this.close = true;
        try {
            if (this.inputStream != null) {
                this.inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (this.outputStream != null) {
                this.outputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Nulling the streams makes isOpen() false and makes receiver calls report failure instead
        // of reading.
        this.inputStream = null;
        this.outputStream = null;
        try {
            // This throws if the port was never opened, because serialPort is then null; the catch
            // absorbs that and any close error, and the finally still fires onSerialClose. The
            // state is left unchanged, so only the close flag keeps send and isOpen from treating
            // the port as usable.
            this.serialPort.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (this.onSerialCall != null) {
                this.onSerialCall.onSerialClose(this.serialPath);
            }
        }
    }

    /***
     * 串口是否处于打开状态
     */
    public boolean isOpen() {
        // A new instance reports false, because state starts as close.
        if (this.state == SerialState.close || this.inputStream == null
                || this.outputStream == null || this.close) return false;
        return true;
    }

}
