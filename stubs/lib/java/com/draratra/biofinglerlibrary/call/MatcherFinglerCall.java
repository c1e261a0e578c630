/*
 * Stand-in for the finger-vein reader library with its vendor driver (com.draratra.biofinglerlibrary and
 * the vein SDK under it, not in this repository and served by no registry): the events of a match job.
 */
package com.draratra.biofinglerlibrary.call;

import com.draratra.biofinglerlibrary.date.BioFinglerInfo;

public interface MatcherFinglerCall {
    /** feature: the vein feature of the finger laid on; info: the local record it matched, or null. */
    void onMatcher(boolean isAllow, byte[] feature, BioFinglerInfo info);

    void onImage(byte[] image, int size);

    void onUnOpen();

    void onMessage(String message);

    void onBusy();
}
