/*
 * Stand-in for the USB fingerprint reader vendor SDK (com.quanetia.android.biometric, a vendor jar with
 * native libraries that no registry serves): hardware fault listener.
 */
package com.quanetia.android.biometric.module.fingerprint;

public interface FingerprintExceptionListener {
    void OnException();
}
