/*
 * Manages one USB serial connection on Android. findDevices probes each attached USB device for a
 * serial driver and yields one DeviceInfo per port. openUsbSerialDevices gets permission, opens
 * the connection, applies the SerialBuild settings and starts a SerialEngine whose receiver task
 * reads the port. Data is sent either directly through sendData or as tasks queued on the engine,
 * and blocking reads pass received bytes to the DeviceCallBack. serialPort, usbConnection and
 * build are shared by every path, so an open call must set build before sendData(byte[]), read()
 * or the task sends run.
 */
package android.usbserial.helper;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.usbserial.driver.UsbSerialDriver;
import android.usbserial.driver.UsbSerialPort;
import android.usbserial.driver.UsbSerialProber;
import android.util.Log;

import com.draratra.Idev;
import com.draratra.seriallib.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UsbDeviceHelper implements Idev {
    /**
     * Action string built as the package name plus ".GRANT_USB"; it is the broadcast that carries
     * the USB permission result.
     */
    private String INTENT_ACTION_GRANT_USB;
    private UsbManager usbManager;
    private UsbSerialPort serialPort;
    private UsbDeviceConnection usbConnection;
    private String tag = getClass().getSimpleName();
    private SerialEngine serialEngine;
    /**
     * A single thread runs queued reopen attempts one at a time, in the order they were submitted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Counts failed or pending opens; a queued retry opens only while this is below 3, and a
     * successful open resets it to 0.
     */
    int                    openCount         = 0;//重新打开次数

    DeviceCallBack cAllBack;
    Context context;
    SerialBuild build;

    public UsbDeviceHelper(Context context) {
        this.context = context.getApplicationContext();
        INTENT_ACTION_GRANT_USB = context.getPackageName() + ".GRANT_USB";
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    /**
     * 设置回调函数
     *
     * @param cAllBack
     */
    public void setcAllBack(DeviceCallBack cAllBack) {
        this.cAllBack = cAllBack;
    }

    /**
     * 通过 PID 和端口号匹配 DeviceInfo
     *
     * @param pid
     * @param port
     * @return
     */
    public DeviceInfo matchDevices(int pid, int port) {
        List<DeviceInfo> devices = findDevices();
        if (devices == null) return null;
        for (int i = 0; i < devices.size(); i++) {
            DeviceInfo deviceInfo = devices.get(i);
            // Both the device product ID and the port index inside its driver must match, and the
            // first entry in enumeration order wins; with pid 24577 and port 1, only the second
            // port of a device with that product ID matches.
            if (deviceInfo.getDriver().getDevice().getProductId() == pid && deviceInfo.getPort() == port) {
                return deviceInfo;
            }
        }
        return null;
    }

    /**
     * 查找USB串口列表
     *
     * @return
     */
    public List<DeviceInfo> findDevices() {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // 查找可用串口
        UsbSerialProber prober = UsbSerialProber.getDefaultProber();
        // 创建设备列表
        List<DeviceInfo> devices = new ArrayList<>();
        // 遍历所有USB设备
        for (UsbDevice usbDevice : manager.getDeviceList().values()) {
            if (usbDevice == null) {
                continue;
            }
            // 匹配对应的驱动
            UsbSerialDriver driver = prober.probeDevice(usbDevice);
            if (driver == null) {
                // 跳过没有驱动的串口设备
                continue;
            }
            // 查找所有可用的串口
            for (int i = 0; i < driver.getPorts().size(); ++i) {
                // One entry per driver port: a driver reporting two ports adds two entries for the
                // same device, with port 0 and port 1.
                devices.add(new DeviceInfo(usbDevice, i, driver));
            }
        }
        return devices;
    }

    /**
     * 创建默认的 SerialBuild
     *
     * @return
     */
    public SerialBuild createDefaultBuild() {
        return new SerialBuild();
    }

    /**
     * 打开 USB 串口设备
     *
     * @param deviceInfo 设备信息，必须是 findDevices 返回的
     * @param build      串口配置信息
     * @return
     */
    public boolean openUsbSerialDevices(final DeviceInfo deviceInfo, SerialBuild build) {
        this.build = build;
        // Any open port is released first, so the helper holds at most one connection at a time.
        if (isConnect()) {
            release();
        }

        if (deviceInfo == null) return false;
        try {
            // requestPermission returns before the user answers, so this call returns false at
            // once and a retry is queued that may succeed after the grant.
            if (usbManager.hasPermission(deviceInfo.getDevice()) == false) {
                Intent intent = new Intent(INTENT_ACTION_GRANT_USB);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
                usbManager.requestPermission(deviceInfo.getDriver().getDevice(), pendingIntent);
                reOpen(deviceInfo, build);
                return false;
            }

            serialPort = deviceInfo.getDriver().getPorts().get(deviceInfo.getPort());
            usbConnection = usbManager.openDevice(deviceInfo.getDevice());
            // A null connection returns false without queuing a retry, unlike the exception path
            // below.
            if (usbConnection == null) {
                return false;
            }
            try {
                serialPort.open(usbConnection);
                // The port must be open before setParameters; baud rate, data bits, stop bits and
                // parity all come from build.
                serialPort.setParameters(build.getBaudRate(), build.getDataBits(), build.getStopBits(), build.getParity());
                openEngine();
                // The counter resets only after the parameters are applied and the engine has
                // started.
                openCount = 0;
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                // The exception is rethrown so the outer catch queues a retry.
                throw e;
            }

        } catch (Exception e) {
            e.printStackTrace();
            reOpen(deviceInfo, build);
        }
        return false;
    }

    /**
     * Counts this attempt, then queues a reopen. Trace: the first failure makes the count 1 and
     * the retry runs; a second failure makes it 2 and it runs again; a third makes it 3 and the
     * queued task does nothing, so there are three attempts in all.
     */
    void reOpen(final DeviceInfo deviceInfo, final SerialBuild build) {
        openCount++;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (openCount < 3) {
                    openUsbSerialDevices(deviceInfo, build);
                }
            }
        });
    }

    /**
     * Closes any earlier engine and starts a new one whose receiver calls read(timeout), so
     * received data reaches callers only through onReceiverData.
     */
    private void openEngine() {
        if (this.serialEngine != null) {
            this.serialEngine.close();
        }

        this.serialEngine = new SerialEngine();
        this.serialEngine.setRreceiver(new receiverTask());
    }




    /**
     * 发送数据
     *
     * @param sendData
     */
    public void sendData(byte[] sendData) {
        sendData(sendData, this.build.getDefaultSendTime());
    }


    /**
     * 发送数据
     *
     * @param sendData
     * @param sendWaitMillise
     */
    public void sendData(byte[] sendData, int sendWaitMillise) {
        // Returns with no callback when not connected, while the task-based sends report
        // onSerailUnOpen.
        if (!isConnect()) {
            return;
        }
        try {
            // The timeout is in milliseconds; any exception goes to onSendFailed and is not
            // rethrown.
            serialPort.write(sendData, sendWaitMillise);
            if (cAllBack != null) {
                cAllBack.onSendSuccess(sendData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cAllBack != null) {
                cAllBack.onSendFailed(sendData, e);
            }
        }
    }

    /**
     * 通过任务队列发送数据，使用默认发送等待时间
     *
     * @param sendData
     */
    public void sendWitchTask(byte[] sendData) {
        sendWitchTask(sendData, build.getDefaultSendTime());
    }

    /**
     * 发送并且立即接收返回数据
     *
     * @param sendData
     */
    public void sendWitchTaskNowRec(byte[] sendData) {
        if (!isConnect()) {
            if (cAllBack != null) {
                cAllBack.onSerailUnOpen();
            }
            return;
        }

        if (this.serialEngine == null) {
            if (cAllBack != null) {
                cAllBack.onSendFailed(sendData, new Exception("serialEngine is null "));
            }
            return;
        }

        // Always uses the build's default send time, since no caller value is taken here.
        this.serialEngine.sendWithNowReceiver(new sendNowReceiverTask(sendData, this.build.getDefaultSendTime()));
    }


    /**
     * 发送数据
     *
     * @param sendData
     * @param sendWaitMillise
     */
    public void sendWitchTask(byte[] sendData, int sendWaitMillise) {
        if (!isConnect()) {
            if (cAllBack != null) {
                cAllBack.onSerailUnOpen();
            }
            return;
        }

        if (this.serialEngine == null) {
            if (cAllBack != null) {
                cAllBack.onSendFailed(sendData, new Exception("serialEngine is null "));
            }
            return;
        }

        this.serialEngine.send(new sendTask(sendData, sendWaitMillise));

    }

    public boolean isConnect() {
        // All three must hold, and release nulls the fields, so this is false after release.
        return usbConnection != null && serialPort != null && serialPort.isOpen();
    }


    /**
     * 阻塞读取返回数据
     *
     * @return
     */
    public byte[] read() {
        return read(build.getDefaultReadTime());
    }


    /**
     * 阻塞读取返回数据
     *
     * @return
     */
    public byte[] read(int millise) {
        if (!isConnect()) {
            if (cAllBack != null) {
                cAllBack.onSerailUnOpen();
            }

            return null;
        }
        // A new 129024-byte buffer is made on each call, and only the len bytes actually read are
        // copied out.
        byte[] buffer = new byte[129024];
        try {
            int len  = serialPort.read(buffer, millise);
            byte[] datas = new byte[len];
            System.arraycopy(buffer, 0, datas, 0, len);
            // A zero-length read falls through to return null without a callback, so null means
            // not connected, no data before the timeout, or a read error.
            if (datas.length > 0) {
                if (cAllBack != null) {
                    cAllBack.onReceiverData(datas);
                }
                return datas;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cAllBack != null) {
                cAllBack.onReadFailed(e);
            }
        }
        return null;
    }


    /**
     * 释放所有资源
     */
    public void release() {
        // Each resource is closed in its own try, in the order engine, port, connection, so a
        // failure in one close does not stop the rest.
        try {
            if (this.serialEngine != null) {
                this.serialEngine.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            if (serialPort != null) {
                serialPort.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (usbConnection != null) {
                usbConnection.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Nulling these makes isConnect false and lets the next open start clean.
        serialPort = null;
        usbConnection = null;
    }


    private class receiverTask implements ReceiverTask {
        @Override
        public void runWithTime(int timeout) {
            read(timeout);
        }
    }

    private class sendTask implements Runnable {
        byte[] sendData;
        int    writeWaitMillis;

        public sendTask(byte[] sendData, int writeWaitMillis) {
            this.sendData = sendData;
            this.writeWaitMillis = writeWaitMillis;
        }

        @Override
        public void run() {
            sendData(sendData, writeWaitMillis);
        }
    }

    private class sendNowReceiverTask implements Runnable {
        byte[] sendData;
        int    writeWaitMillis;

        public sendNowReceiverTask(byte[] sendData, int writeWaitMillis) {
            this.sendData = sendData;
            this.writeWaitMillis = writeWaitMillis;
        }

        @Override
        public void run() {
            sendData(sendData, writeWaitMillis);
            Log.e(tag,"sendData "+ StringUtils.bytes2HexString(sendData) +"  "+Thread.currentThread());
            try {
                // The fixed 300 ms pause comes before the read starts, so the reply window is 300
                // ms plus the default read time.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            byte[] data = read(build.getDefaultReadTime());
            // Every null result is reported as onTimeOut, including a read error or an unopened
            // port, which already raised onReadFailed or onSerailUnOpen.
            if (data == null) {
                if (cAllBack == null) {
                    return;
                }
                cAllBack.onTimeOut(sendData);
            }
        }
    }
}
