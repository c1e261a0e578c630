/*
 * Stand-in for the finger-vein reader library with its vendor driver (com.draratra.biofinglerlibrary and
 * the vein SDK under it, not in this repository and served by no registry): a running reader job.
 */
package com.draratra.biofinglerlibrary;

public interface IOperate {
    void cancel();
}
