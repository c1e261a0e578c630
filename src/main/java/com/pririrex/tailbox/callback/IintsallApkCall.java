/*
 * Callback pair that reports either success or failure, passing no arguments.
 */
package com.pririrex.tailbox.callback;

public interface IintsallApkCall {
    public void onSuccess();
    public void onFailure();
}
