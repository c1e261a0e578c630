/*
 * Callbacks from ZKUSBManager: 0 or an ERROR_ code for permission, plus attach and detach events.
 */
package com.pririrex.fingerlibrary.ZKUSBManager;

import android.hardware.usb.UsbDevice;

/**
 * USB 指纹设备事件：权限结果（0 为已授权）、接入、拔出
 */
public interface ZKUSBManagerListener {

    void onCheckPermission(int result);

    void onUSBArrived(UsbDevice device);

    void onUSBRemoved(UsbDevice device);
}
