/*
 * Stand-in for the USB fingerprint reader vendor SDK (com.quanetia.android.biometric, a vendor jar with
 * native libraries that no registry serves): a plain sensor. open() needs the USB device (vid/pid) attached
 * and permitted; while capturing, each finger the host side lays on the sensor (see the package-private
 * queue FINGERS) is handed to the capture listener as grey image + template.
 */
package com.quanetia.android.biometric.module.fingerprint;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.quanetia.android.biometric.module.fingerprint.exception.FingerprintSensorException;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class FingerprintSensor {

    /** Fingers laid on the reader: {byte[] image, int[] {width, height}, byte[] template}. */
    static final BlockingQueue<Object[]> FINGERS = new LinkedBlockingQueue<>();

    private final Context context;
    private final int vid;
    private final int pid;
    private UsbDevice device;
    private volatile FingerprintCaptureListener captureListener;
    private volatile Thread captureThread;
    private int lastTempLen;

    FingerprintSensor(Context context, int vid, int pid) {
        this.context = context;
        this.vid = vid;
        this.pid = pid;
    }

    private UsbDevice findDevice() {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        for (UsbDevice d : usbManager.getDeviceList().values()) {
            if (d.getVendorId() == vid && d.getProductId() == pid) return d;
        }
        return null;
    }

    public void open(int index) throws FingerprintSensorException {
        UsbDevice d = findDevice();
        if (d == null) throw new FingerprintSensorException("device not found");
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (!usbManager.hasPermission(d)) throw new FingerprintSensorException("no usb permission");
        device = d;
    }

    public void close(int index) throws FingerprintSensorException {
        stopCapture(index);
        device = null;
    }

    public void startCapture(int index) throws FingerprintSensorException {
        if (isClosed()) throw new FingerprintSensorException("device not open");
        if (captureThread != null) return;
        Thread thread = new Thread(() -> {
            while (captureThread == Thread.currentThread()) {
                Object[] finger;
                try {
                    finger = FINGERS.poll(50, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    return;
                }
                FingerprintCaptureListener listener = captureListener;
                if (finger == null || listener == null || captureThread != Thread.currentThread()) continue;
                byte[] template = (byte[]) finger[2];
                lastTempLen = template.length;
                listener.captureOK(1, (byte[]) finger[0], (int[]) finger[1], template);
            }
        }, "fingerprint-capture");
        captureThread = thread;
        thread.start();
    }

    public void stopCapture(int index) throws FingerprintSensorException {
        Thread thread = captureThread;
        captureThread = null;
        if (thread != null && thread != Thread.currentThread()) thread.interrupt();
    }

    public void setFingerprintCaptureListener(int index, FingerprintCaptureListener listener) {
        captureListener = listener;
    }

    /** The stand-in has no module events; only null is ever passed. */
    public void setNIDFPModuleListener(Object listener) {
    }

    public boolean isClosed() {
        return device == null;
    }

    /** True once the opened device has left the USB bus. */
    public boolean isConnectExcepted() {
        return device != null && findDevice() == null;
    }

    public int getLastTempLen() {
        return lastTempLen;
    }

    public String version() {
        return "stand-in 1.0";
    }

    public String getFirmwareVersion() {
        return device == null ? "" : device.getVersion();
    }

    public String getSerialNumber() {
        return device == null ? "" : device.getSerialNumber();
    }
}
