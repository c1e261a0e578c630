/*
 * Stand-in for the USB fingerprint reader vendor SDK (com.quanetia.zkfinger, a vendor jar with native
 * libraries that no registry serves): the SDK's mode switch. The stand-in always has its matcher.
 */
package com.quanetia.zkfinger;

public class ZKFingerConfig {
    private static boolean onlyCapture = false;

    public static boolean isOnlyCapture() {
        return onlyCapture;
    }
}
