package android.serialport;

import android.util.Log;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a native serial port and exposes it as a pair of Java streams.
 */
public class SerialPort2 {

    private static final String TAG = "SerialPort2";
    private FileDescriptor mFd;
    private FileInputStream mFileInputStream;
    private FileOutputStream mFileOutputStream;

    
    static {
        // The native library is loaded once when the class is first used. Every native method here
        // needs it, and a failed load throws UnsatisfiedLinkError.
        System.loadLibrary("SerialPort_tao");
    }
    /**
     * 默认ttyS1 9600 8 none 1
     *
     * @throws Throwable
     */
    public SerialPort2() throws Throwable {
        // The shorter constructors all delegate here with 8 data bits, 1 stop bit, parity 'N' and
        // flags 0, filling in only what the caller leaves out.
        this("/dev/ttyS1", 9600, 8, 1, 'N', 0);
    }

    /**
     * 默认 ttyS1 8 none 1
     *
     * @param baudrate 波特率
     * @throws Throwable
     */
    public SerialPort2(int baudrate) throws Throwable {
        this("/dev/ttyS1", baudrate, 8, 1, 'N', 0);
    }

    /**
     * 默认设置 9600 8 none 1
     *
     * @param device 设备地址
     * @throws Throwable
     */
    public SerialPort2(String device) throws Throwable {
        this(device, 9600, 8, 1, 'N', 0);
    }

    /**
     * 默认设置 8 none 1
     *
     * @param device   设备地址
     * @param baudrate 波特率
     * @throws Throwable
     */
    public SerialPort2(String device, int baudrate) throws Throwable {
        this(device, baudrate, 8, 1, 'N', 0);
    }

    /**
     * 默认设置 8 none 1
     *
     * @param device   设备地址
     * @param baudrate 波特率
     * @param flags    打开标志
     * @throws Throwable
     */
    public SerialPort2(String device, int baudrate, int flags) throws Throwable {
        this(device, baudrate, 8, 1, 'N', flags);
    }

    public SerialPort2(String device, int baudrate, int dataBits, int stopBits, char parity, int flags) throws SecurityException, IOException  {
        /* Open the serial port */
        mFd = open(device, baudrate, dataBits, stopBits, parity, flags);
        System.err.println("mfd:"+mFd);
        // A null descriptor becomes an IOException, so no instance ever exists without its
        // streams.
        if (mFd == null) {
            Log.e(TAG, "native open returns null");
            throw new IOException();
        }
        // Both streams wrap the same descriptor, so reads and writes go through one open port.
        mFileInputStream = new FileInputStream(mFd);
        mFileOutputStream = new FileOutputStream(mFd);
    }

    // Getters
    public InputStream getInputStream() {
        return mFileInputStream;
    }

    public OutputStream getOutputStream() {
        return mFileOutputStream;
    }

    // JNI
    private native static FileDescriptor open(String path, int baudrate, int flags);
    private native static FileDescriptor open(String device, int baudrate , int dataBits, int stopBits, char parity, int flags);
    public native void close();
}
