/*
 * Stand-in for the finger-vein reader hardware (host side of the BioVenHelper stand-in): plugs readers in
 * and lays fingers (their vein features) on them.
 */
package com.draratra.biofinglerlibrary;

public class HostVeinReader {

    public static void plug(String device) {
        BioVenHelper.DEVICES.add(device);
    }

    public static void unplugAll() {
        BioVenHelper.DEVICES.clear();
        BioVenHelper.FEATURES.clear();
    }

    public static void layFinger(byte[] feature) {
        BioVenHelper.FEATURES.add(feature);
    }
}
