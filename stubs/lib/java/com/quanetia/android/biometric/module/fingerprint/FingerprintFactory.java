/*
 * Stand-in for the USB fingerprint reader vendor SDK (com.quanetia.android.biometric, a vendor jar with
 * native libraries that no registry serves): makes the sensor for the USB vid/pid given in the params.
 */
package com.quanetia.android.biometric.module.fingerprint;

import android.content.Context;

import com.quanetia.android.biometric.core.device.TransportType;

import java.util.Map;

public class FingerprintFactory {

    public static FingerprintSensor createFingerprintSensor(Context context, TransportType type, Map<String, Object> params) {
        return new FingerprintSensor(context.getApplicationContext(),
                (Integer) params.get("param.key.vid"), (Integer) params.get("param.key.pid"));
    }

    /** Ends the sensor's capture; the sensor is not used afterwards. */
    public static void destroy(FingerprintSensor sensor) {
        try {
            sensor.stopCapture(0);
        } catch (Exception ignored) {
        }
    }
}
