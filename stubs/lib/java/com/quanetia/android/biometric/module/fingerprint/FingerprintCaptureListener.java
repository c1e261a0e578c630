/*
 * Stand-in for the USB fingerprint reader vendor SDK (com.quanetia.android.biometric, a vendor jar with
 * native libraries that no registry serves): receives each captured finger.
 */
package com.quanetia.android.biometric.module.fingerprint;

import com.quanetia.android.biometric.module.fingerprint.exception.FingerprintSensorException;

public interface FingerprintCaptureListener {
    /** resultCode 1: image holds imageSize[0] x imageSize[1] grey pixels; template is the finger's template. */
    void captureOK(int resultCode, byte[] image, int[] imageSize, byte[] template);

    void captureError(FingerprintSensorException e);
}
