/*
 * Stand-in for the USB fingerprint reader vendor SDK (com.quanetia.android.biometric, a vendor jar with
 * native libraries that no registry serves): the transport the sensor is reached over.
 */
package com.quanetia.android.biometric.core.device;

public enum TransportType {
    USB
}
