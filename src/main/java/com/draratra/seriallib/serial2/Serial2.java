/*
 * Opens a serial device described by a SerialBuild through SerialPort2 and offers timed writes and
 * polling reads over the port's two streams. openSerilal is the only place the port and streams
 * are assigned, so it must succeed before send or any receiver overload can move data. close
 * releases everything and clears the fields, so isOpen reports false again. send and the receiver
 * overloads are synchronized on the instance, so a write and a read from different threads take
 * turns instead of overlapping.
 */
package com.draratra.seriallib.serial2;

import android.serialport.SerialPort2;
import android.usbserial.helper.SerialBuild;

import java.io.InputStream;
import java.io.OutputStream;

public class Serial2 {
    private SerialBuild serialBuild;
    private SerialPort2 serialPort2;
    private InputStream port2InputStream;
    private OutputStream port2OutputStream;

    public Serial2(SerialBuild build) {
        this.serialBuild = build;
    }

    /**
     * Builds the port from the device path, baud rate, data bits, stop bits, parity and id in the
     * SerialBuild, then caches both streams. Any Throwable, including errors from native code, is
     * logged and reported as false.
     */
    public boolean openSerilal() {
        try {
            serialPort2 = new SerialPort2(
                    serialBuild.getDevicePath(),
                    serialBuild.getBaudRate(),
                    serialBuild.getDataBits(),
                    serialBuild.getStopBits(),
                    serialBuild.getParityChar(),
                    serialBuild.getId());
            this.port2InputStream = serialPort2.getInputStream();
            this.port2OutputStream = serialPort2.getOutputStream();
            return true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    /**
     * Uses a 500 ms window for the write.
     */
    public synchronized boolean send(byte[] b) {
        return send(b, 500);
    }

    public synchronized boolean send(byte[] b, int time) {
         long stTime = System.currentTimeMillis();
        // Keeps trying until time milliseconds pass. Each pass waits 1 ms and then attempts the
        // whole write, and a write that throws is retried on the next pass. If the output stream
        // is null, the method returns false only after the window has ended.
        while (System.currentTimeMillis() - stTime < time) {
            if (port2OutputStream != null) {
                try {
                    Thread.currentThread().sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    port2OutputStream.write(b);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * Drains every byte that available() reports, growing the result chunk by chunk; for example,
     * chunks of 4 then 2 bytes give a 6-byte array. Returns an empty array when nothing is
     * waiting, or when the stream is missing or fails, because the exception is caught.
     */
    public synchronized byte[] receiver() {
        byte[] buffer = new byte[0];
        try {
            int len = 0;
            while ((len = port2InputStream.available()) > 0) {
                byte[] buffer1 = new byte[len];
                port2InputStream.read(buffer1, 0, len);
                byte[] buffer2 = new byte[len + buffer.length];
                System.arraycopy(buffer, 0, buffer2, 0, buffer.length);
                System.arraycopy(buffer1, 0, buffer2, buffer.length, buffer1.length);
                buffer = buffer2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * Polls receiver() every 10 ms and returns the first non-empty drain. If pTime ms pass with
     * nothing, it returns null rather than an empty array, and an interrupt during the sleep
     * propagates to the caller.
     */
    public synchronized byte[] receiver(int pTime) throws Exception {
        long stTime = System.currentTimeMillis();
        while (System.currentTimeMillis() - stTime < pTime) {
            byte[] b = receiver();
            if (b.length > 0) {
                return b;
            }
            Thread.currentThread().sleep(10);
        }
        return null;
    }

    public synchronized byte[] receiver(int len, long time) {
        byte[] b = new byte[0];
        try {
            long stTime = System.currentTimeMillis();
           // The result always has len bytes; positions not filled before time runs out stay zero.
           b = new byte[len];
            int rlen = 0;
            while (System.currentTimeMillis() - stTime < time) {
                int i = port2InputStream.available();
                // Reads whatever is available until the next batch would reach len, then leaves
                // the loop so the final read takes only the missing bytes. For example, with len
                // 8, 3 available bytes are read (rlen 3); then 7 are available, 3+7 ≥ 8 ends the
                // loop, the tail read takes 5, and 2 stay in the stream.
                if (i + rlen >= len) {
                    break;
                }
                byte[] b1 = new byte[i];
                port2InputStream.read(b1, 0, b1.length);

                System.arraycopy(b1, 0, b, rlen , b1.length);
                rlen += b1.length;
            }
            if((rlen < len)&&(port2InputStream.available()>0)){
                byte[] b1 = new byte[len - rlen];
                port2InputStream.read(b1, 0, b1.length);
                System.arraycopy(b1, 0, b, rlen , b1.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Closes the port before its streams. Each stream close is wrapped in its own try, so a
     * failing close does not skip the other. All three fields are then cleared, so isOpen returns
     * false.
     */
    public void close() {
        if (serialPort2 != null) {
            serialPort2.close();
        }
        try {
            if (port2InputStream != null) {
                port2InputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (port2OutputStream != null) {
                port2OutputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        serialPort2 = null;
        port2OutputStream = null;
        port2InputStream = null;
    }

    /**
     * Reflects only whether openSerilal succeeded and close has not run since; it does not query
     * the device.
     */
    public boolean isOpen() {
        if (serialPort2 == null)
            return false;
        return port2InputStream != null && port2OutputStream != null;
    }
}
