package com.draratra.seriallib.serial3;

import android.serialport.SerialPort2;

import com.draratra.logger.log.Logger;
import com.draratra.stream.StreamHelper;

/**
 * A tty opened 8N1 through SerialPort2, read and written through StreamHelper.
 */
public class SerialHelper3 {
    String path;
    int baudRate;
    SerialPort2 serialPort;
    StreamHelper streamHelper;

    public SerialHelper3(String path, int baudRate) {
        this.path = path;
        this.baudRate = baudRate;
    }

    public synchronized boolean open() {
        if (isOpen()) return true;
        try {
            serialPort = new SerialPort2(path, baudRate, 8, 1, 'N', 0);
            streamHelper = new StreamHelper(serialPort.getInputStream(), serialPort.getOutputStream());
            return true;
        } catch (Throwable e) {
            Logger.e("串口打开失败 " + path + " " + e);
            serialPort = null;
            return false;
        }
    }

    public boolean isOpen() {
        return streamHelper != null;
    }

    public boolean write(byte[] data) {
        StreamHelper helper = streamHelper;
        return helper != null && helper.write(data);
    }

    /**
     * Returns as soon as the condition matches the bytes read in this call, or an empty array after
     * timeout ms.
     */
    public byte[] receive(long timeout, IDataCondition condition) throws Exception {
        StreamHelper helper = streamHelper;
        if (helper == null) return new byte[0];
        return helper.receiverContition(timeout, condition);
    }

    /** Drops whatever is waiting in the input. */
    public byte[] clear() {
        StreamHelper helper = streamHelper;
        return helper == null ? new byte[0] : helper.receiverOnce();
    }

    public synchronized void close() {
        if (streamHelper != null) streamHelper.close();
        if (serialPort != null) serialPort.close();
        streamHelper = null;
        serialPort = null;
    }
}
