/*
 * Wraps any InputStream/OutputStream pair with locked writes and several polling read strategies.
 * A read can take one drain of what is waiting, the first non-empty drain within a time,
 * everything arriving within a time, data until an IDataCondition matches, or a fixed byte count.
 * Every read variant is synchronized on the helper and locks the input stream, either directly or
 * through receiverOnce. write locks only the output stream, so a read and a write can proceed at
 * the same time. close nulls both streams; after that write returns false and reads find no data.
 */
package com.draratra.stream;

import com.draratra.seriallib.serial3.IDataCondition;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamHelper {

    InputStream inputStream;
    OutputStream outputStream;
    /**
     * A standing match rule that receiverContition checks alongside any per-call condition.
     */
    IDataCondition dataCondition;

    public StreamHelper() {
    }

    public StreamHelper(InputStream in, OutputStream out) {
        this(in, out, null);
    }

    public StreamHelper(InputStream in, OutputStream out, IDataCondition condition) {
        this.inputStream = in;
        this.outputStream = out;
        this.dataCondition = condition;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public void setOutputStream(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    public IDataCondition getDataCondition() {
        return dataCondition;
    }

    public void setDataCondition(IDataCondition dataCondition) {
        this.dataCondition = dataCondition;
    }

    public void close() {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.inputStream = null;
        this.outputStream = null;
    }

    /**
     * Requires both streams and a successful probe of each; as a side effect, flush pushes out any
     * buffered output.
     */
    public boolean isOpen() {
        if (inputStream == null)
            return false;
        if (outputStream == null)
            return false;
        try {
            // The probe asks how many bytes wait, which neither consumes nor blocks; a closed
            // stream throws.
            inputStream.available();
            outputStream.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }



    public boolean write(byte[] b) {
        if (outputStream == null)
            return false;
        // Locks the stream itself rather than the helper, so concurrent writers take turns without
        // waiting behind a synchronized read.
        synchronized (outputStream) {
            try {
                outputStream.write(b);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
    }

    /**
     * Returns whatever is waiting right now, joined across repeated available() checks. Returns an
     * empty array if nothing is waiting, the input is null, or a read fails.
     */
    public synchronized byte[] receiverOnce() {
        byte[] buffer = new byte[0];
        try {
            if (inputStream == null) {
                return buffer;
            }
            synchronized (inputStream) {
                int len = 0;
                while ((len = inputStream.available()) > 0) {
                    byte[] buffer1 = new byte[len];
                    inputStream.read(buffer1, 0, len);
                    byte[] buffer2 = new byte[len + buffer.length];
                    System.arraycopy(buffer, 0, buffer2, 0, buffer.length);
                    System.arraycopy(buffer1, 0, buffer2, buffer.length, buffer1.length);
                    buffer = buffer2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * A pTime below 1 gives one drain. Otherwise it polls every 10 ms and returns the first
     * non-empty drain, or null after pTime ms.
     */
    public synchronized byte[] receiverOnceTime(long pTime) throws Exception {
        if (pTime < 1) {
            return receiverOnce();
        }
        long stTime = System.currentTimeMillis();
        while (System.currentTimeMillis() - stTime < pTime) {
            byte[] b = receiverOnce();
            if (b.length > 0) {
                return b;
            }
            Thread.currentThread().sleep(10);
        }
        return null;
    }
    /**
     * Keeps collecting for the whole pTime window instead of stopping at the first data. It sleeps
     * 10 ms only after an empty poll, so a steady stream is read back to back. For example, 3
     * bytes and then 5 bytes within a 100 ms window give an 8-byte result, returned only when the
     * 100 ms are up.
     */
    public synchronized byte[] receiverByTime(long pTime) throws Exception {
        byte[] b = new byte[0];
        if (pTime <= 0) {
            return receiverOnce();
        }
        long stTime = System.currentTimeMillis();
        while (System.currentTimeMillis() - stTime < pTime) {
            byte[] b1 = receiverOnce();
            if (b1.length > 0) {
                if(b.length==0){
                    b = b1;
                    continue;
                }

                byte[] b2 = new byte[b1.length + b.length];
                System.arraycopy(b, 0, b2, 0, b.length);
                System.arraycopy(b1, 0, b2, b.length, b1.length);
                b = b2;
                continue;
            }
            Thread.currentThread().sleep(10);
        }
        return b;
    }

    public synchronized byte[] receiverContition(int waitMillis) throws Exception {
        return receiverContition(waitMillis, null);
    }

    /**
     * Accumulates drains and, after every poll, tests the per-call condition first and then the
     * field condition. It returns as soon as either accepts the buffer, which may still be empty
     * if nothing has arrived.
     */
    public synchronized byte[] receiverContition(long waitMillis, IDataCondition condition) throws Exception {
        if (waitMillis <= 0) {
            return receiverOnce();
        }

        if (dataCondition == null && condition == null) {
            return receiverByTime(waitMillis);//如果获取条件为空的话，那么指等待 waitMillis 时间后返回
        }

        byte[] b = new byte[0];
        long stTime = System.currentTimeMillis();
        while (System.currentTimeMillis() - stTime < waitMillis) {
            byte[] b1 = receiverOnce();
            if (b1.length > 0) {
                if(b.length==0){
                    b = b1;
                } else {

                    byte[] b2 = new byte[b1.length + b.length];
                    System.arraycopy(b, 0, b2, 0, b.length);
                    System.arraycopy(b1, 0, b2, b.length, b1.length);
                    b = b2;
                }
            }
            if (condition != null) {
                if (condition.matching(b)) {
                    return b;
                }
            }
            if (dataCondition != null) {
                if (dataCondition.matching(b)) {
                    return b;
                }
            }
        }
        // On timeout the collected bytes are discarded and an empty array is returned, so callers
        // cannot tell partial data from no data.
        return new byte[0];
    }


    /**
     * len <= 0 falls back to collecting for the whole time, and time <= 0 to a single drain.
     * Otherwise the result is exactly len bytes, zero-filled where nothing arrived, or empty
     * after a read error.
     */
    public synchronized byte[] receiverByLengthTime(int len, long time) throws Exception {
        byte[] b = new byte[0];
        if (inputStream == null) {
            return b;
        }
        if (len <= 0) {

            return receiverByTime(time);
        }
        if (time <= 0) {
            return receiverOnce();
        }
        // Takes the same input lock that receiverOnce uses and holds it for the full wait.
        synchronized (inputStream) {
            try {

                long stTime = System.currentTimeMillis();
                b = new byte[len];
                int rlen = 0;
                while (System.currentTimeMillis() - stTime < time) {
                    int i = inputStream.available();
                    // Stops once the waiting bytes would complete the count, so the final read
                    // takes only what is missing. For example, with len 10, 4 bytes are read first
                    // (rlen 4); then 9 are available, 4+9 ≥ 10 ends the loop, the tail read takes
                    // 6, and 3 stay unread.
                    if (i + rlen >= len) {
                        break;
                    }
                    byte[] b1 = new byte[i];
                    inputStream.read(b1, 0, b1.length);

                    System.arraycopy(b1, 0, b, rlen, b1.length);
                    rlen += b1.length;
                }
                // Also reached when time runs out short of len while some bytes are waiting; the
                // tail read still asks for all len - rlen bytes.
                if ((rlen < len) && (inputStream.available() > 0)) {
                    byte[] b1 = new byte[len - rlen];
                    inputStream.read(b1, 0, b1.length);
                    System.arraycopy(b1, 0, b, rlen, b1.length);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failure discards any bytes already collected.
                b = new byte[0];
            }
        }
        return b;
    }
}
