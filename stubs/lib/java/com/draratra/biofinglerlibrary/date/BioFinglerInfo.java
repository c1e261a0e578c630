/*
 * Stand-in for the finger-vein reader library with its vendor driver (com.draratra.biofinglerlibrary and
 * the vein SDK under it, not in this repository and served by no registry): a locally enrolled vein template. The stand-in keeps no local templates, so no caller gets one.
 */
package com.draratra.biofinglerlibrary.date;

public class BioFinglerInfo {
}
