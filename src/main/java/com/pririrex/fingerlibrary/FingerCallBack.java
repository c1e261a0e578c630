/*
 * Callbacks for a fingerprint device: init, connection and permission failures, enrollment
 * progress, captured images, identify results and user clearing. BaseFingerCall implements part of
 * it and maps connect failures to onFingerInitFailed codes.
 */
package com.pririrex.fingerlibrary;

import android.graphics.Bitmap;

import com.quanetia.android.biometric.module.fingerprint.exception.FingerprintSensorException;

public interface FingerCallBack {

    /**
     * 功能: 初始化失败
     */
    public void onFingerInitFailed(int status);

    void requestStoragePermission(String[] permission);

    void onUsbPermissionFailed();

    void onRegisterExists(String name);

    void onCaptureImage(Bitmap mbit);

    void onEnroll(String userId, int enroll, int count, String registerTemp);

    public void onFingerStart() ;

    public void onUserClear(boolean success);

    public void onCaptureError(FingerprintSensorException e);

    public void onFingerConnectFailed();

    public void onDeviceNotFund();

    void onIdentifyState(boolean success, byte[] template, String username, int mScore, int mLastIndex);
}
