/*
 * Stand-in for the USB fingerprint reader vendor SDK (com.quanetia.android.biometric, a vendor jar with
 * native libraries that no registry serves): the error the sensor calls throw.
 */
package com.quanetia.android.biometric.module.fingerprint.exception;

public class FingerprintSensorException extends Exception {
    public FingerprintSensorException(String message) {
        super(message);
    }
}
