/*
 * Stand-in for a finger on the USB fingerprint reader (host side of the vendor SDK stand-in): lays a
 * finger on the reader; an open, capturing FingerprintSensor hands it to its capture listener.
 */
package com.quanetia.android.biometric.module.fingerprint;

public class HostFingerprintReader {

    public static void press(byte[] greyImage, int width, int height, byte[] template) {
        FingerprintSensor.FINGERS.add(new Object[]{greyImage, new int[]{width, height}, template});
    }

    public static void clear() {
        FingerprintSensor.FINGERS.clear();
    }
}
