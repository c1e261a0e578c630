/*
 * Stand-in for the finger-vein reader library with its vendor driver (com.draratra.biofinglerlibrary and
 * the vein SDK under it, not in this repository and served by no registry): the open result.
 */
package com.draratra.biofinglerlibrary.call;

import java.util.List;

public interface OpenDevCall {
    void onDevList(List<String> devices);

    void onOpen(boolean isSuccess, String dev, int errorCode, String message);
}
