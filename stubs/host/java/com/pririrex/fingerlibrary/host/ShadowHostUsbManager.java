/*
 * Stand-in for the device's USB host (android.hardware.usb.UsbManager, a Robolectric shadow): the test
 * attaches USB devices and decides what the user answers to a permission request; the answer comes back
 * through the app's PendingIntent like the system's.
 */
package com.pririrex.fingerlibrary.host;

import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowUsbManager;

import static org.robolectric.Shadows.shadowOf;

@Implements(UsbManager.class)
public class ShadowHostUsbManager extends ShadowUsbManager {
    /** What the user answers to the next permission requests. */
    public static boolean userGrants = true;

    @Resetter
    public static void resetAnswer() {
        userGrants = true;
    }

    /** Plugs a device with the given ids into the bus, with or without permission already given. */
    public static UsbDevice attach(int vid, int pid, boolean permitted) {
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/" + (vid % 100), vid, pid, 0, 0, 0,
                "host", "reader", "1.0", new UsbConfiguration[0], "SN" + pid, false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "SN" + pid;
                    }
                });
        UsbManager usbManager = RuntimeEnvironment.getApplication().getSystemService(UsbManager.class);
        shadowOf(usbManager).addOrUpdateUsbDevice(device, permitted);
        return device;
    }

    @Implementation
    protected void requestPermission(UsbDevice device, PendingIntent pi) {
        if (userGrants) grantPermission(device);
        Intent answer = new Intent().putExtra(UsbManager.EXTRA_DEVICE, device)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, userGrants);
        try {
            pi.send(RuntimeEnvironment.getApplication(), 0, answer);
        } catch (PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
    }
}
