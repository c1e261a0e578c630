/*
 * Adapts fingerprint-module events into a smaller set of callbacks for subclasses. onEnroll's
 * result codes become failure, press-again or success. A capture error restarts capture while the
 * helper reports an open device. Connection failure and a missing device are reported through
 * onFingerInitFailed with codes -7 and -6.
 */
package com.pririrex.fingerlibrary;

import android.util.Log;

import com.quanetia.android.biometric.module.fingerprint.exception.FingerprintSensorException;

public abstract class BaseFingerCall implements FingerCallBack {

    private String tag = BaseFingerCall.class.getSimpleName();
    /**
     * Set only by the second constructor; with the no-argument one, capture errors are just
     * logged.
     */
    FingerHelper helper ;

    public BaseFingerCall(){}

    public BaseFingerCall(FingerHelper fingerHelper){
        helper = fingerHelper ;
    }

    /**
     * 功能: 请再按
     */
    public abstract void onPressAgain(String userId,int count);

    public abstract void onRegisterFailed(String userId, int code);

    public abstract void onRegisterSuccess(String userId, String finger);

    @Override
    public void onEnroll(String userId, int enroll, int count ,String registerTemp) {
        Log.e(tag ,"onEnroll user "+userId+" enroll "+enroll+" count "+count);
        // -5, -4, -2 and -1 pass the code on as a failure, -3 passes the count, 0 passes
        // registerTemp as the finger. Any other value is only logged.
        switch (enroll){
            case -5:
            case -4:
            case -2:
            case -1:
                onRegisterFailed(userId , enroll);
                break;
            case -3:/* 请再按 */
                onPressAgain(userId , count) ;
                break;
            case 0:/* 注册成功 */
                onRegisterSuccess(userId , registerTemp);
                break;
        }
    }

    @Override
    public void onCaptureError(FingerprintSensorException e) {
        Log.e(tag, "onCaptureError " + e.toString());
        if (this.helper != null) {
            // Restarts capture only when the device is marked open, so errors after closing do not
            // reopen it.
            if (this.helper.openDevice) {
                this.helper.Start();
            }
        }
    }

    @Override
    public void onFingerStart() {
        Log.e(tag, "onFingerStart ");
    }

    @Override
    public void onUserClear(boolean success) {
        Log.e(tag, "onUserClear " + success);
    }

    @Override
    public void onFingerConnectFailed() {
        Log.e(tag,"onFingerConnectFailed ");
        onFingerInitFailed(-7) ;
    }

    @Override
    public void onDeviceNotFund() {
        Log.e(tag,"onDeviceNotFund ");
        onFingerInitFailed(-6) ;
    }
}
