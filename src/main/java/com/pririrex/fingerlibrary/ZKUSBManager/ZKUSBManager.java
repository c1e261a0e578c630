/*
 * Tracks one USB device by vendor and product id. initUSBPermission records the ids, registers a
 * receiver once on the application context and reports permission through the listener, either at
 * once or when the system's permission broadcast arrives. The same receiver forwards attach and
 * detach of that device and ignores broadcasts about other devices. The receiver stays registered
 * until unRegisterUSBPermissionReceiver is called.
 */
package com.pririrex.fingerlibrary.ZKUSBManager;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

/**
 * USB 指纹设备的权限申请与接入/拔出监听（只关心 initUSBPermission 给出的 vid/pid）
 */
public class ZKUSBManager {
    /** 找不到设备 */
    public static final int ERROR_NO_DEVICE = -1;
    /** 用户拒绝授权 */
    public static final int ERROR_PERMISSION_DENIED = -2;

    private static final String ACTION_USB_PERMISSION = "com.pririrex.fingerlibrary.USB_PERMISSION";
    private final String tag = getClass().getSimpleName();
    private final Context context;
    private final ZKUSBManagerListener listener;
    /**
     * Keeps the receiver from being registered twice or unregistered when it is not registered.
     */
    private boolean registered = false;
    private int vid;
    private int pid;

    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            // The check uses the ids current when the broadcast arrives, so a later
            // initUSBPermission with other ids retargets the receiver that is already registered.
            if (device == null || device.getVendorId() != vid || device.getProductId() != pid) return;
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                listener.onCheckPermission(granted ? 0 : ERROR_PERMISSION_DENIED);
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                listener.onUSBArrived(device);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                listener.onUSBRemoved(device);
            }
        }
    };

    public ZKUSBManager(Context context, ZKUSBManagerListener listener) {
        // Holding the application context keeps no Activity alive while the receiver stays
        // registered.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /**
     * 已授权则立即回调 onCheckPermission(0)，否则向系统申请，结果由广播回调
     */
    public void initUSBPermission(int vid, int pid) {
        this.vid = vid;
        this.pid = pid;
        if (!registered) {
            IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            context.registerReceiver(usbReceiver, filter);
            registered = true;
        }
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        UsbDevice target = null;
        // If several devices share the ids, only the first one found is used.
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (device.getVendorId() == vid && device.getProductId() == pid) {
                target = device;
                break;
            }
        }
        if (target == null) {
            Log.e(tag, "usb device not found " + vid + ":" + pid);
            // This result is reported synchronously, before initUSBPermission returns, and so is 0
            // when permission is already held.
            listener.onCheckPermission(ERROR_NO_DEVICE);
        } else if (usbManager.hasPermission(target)) {
            listener.onCheckPermission(0);
        } else {
            // The intent is limited to this package, so the permission result reaches only this
            // app's receiver, which reads the device and the grant flag from its extras.
            Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
            usbManager.requestPermission(target, PendingIntent.getBroadcast(context, 0, intent, 0));
        }
    }

    public void unRegisterUSBPermissionReceiver() {
        if (!registered) return;
        context.unregisterReceiver(usbReceiver);
        registered = false;
    }
}
