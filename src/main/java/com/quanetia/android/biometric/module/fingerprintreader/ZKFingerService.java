/*
 * Exposes a static facade over the native FingerprintService for extracting, merging, matching and
 * storing fingerprint templates. Every method except version first checks
 * ZKFingerConfig.isOnlyCapture(); in that mode it returns -1 (or an empty string) without touching
 * the native service. Two static fields hold state shared across all calls: whether init
 * succeeded, and the limit count init reported. Call init first and free last; getFPLimitCount
 * gives a real value only between a successful init and the next free.
 */
package com.quanetia.android.biometric.module.fingerprintreader;

import com.quanetia.zkfinger.FingerprintService;
import com.quanetia.zkfinger.ZKFingerConfig;

public class ZKFingerService {
    public static final int LIC_TYPE_HARDWARE = 0;
    public static final int LIC_TYPE_HARDWARE2 = 1;
    public static final int LIC_TYPE_SENSOR = 2;
    public static final int LIC_TYPE_LIMIT = 3;
    /**
     * Makes init idempotent: once set, later init calls return 0 without re-running native init,
     * until free clears it.
     */
    private static boolean bInitialized = false;
    /**
     * -1 means no limit count is known; the value is filled only by a successful init and put back
     * to -1 by free.
     */
    private static int fingerLimitCount = -1;

    /**
     * Has no capture-only check, so it reaches the native service in every mode.
     */
    public static void version(byte[] version) {
        FingerprintService.version(version);
    }

    public static int init() {
        // In capture-only mode init returns -1 and leaves both static fields unchanged.
        if(ZKFingerConfig.isOnlyCapture()){
            return -1;
        }
        if(bInitialized){
            return 0;
        }
        // A one-element array serves as an out parameter that the native init fills with the limit
        // count.
        int[] countLimit = new int[1];
        int ret = FingerprintService.init(countLimit);
        // State changes only on a return code of 0; any other code leaves bInitialized false, so a
        // later init retries the native call.
        if(ret == 0){
            fingerLimitCount = countLimit[0];
            bInitialized = true;
        }
        return ret;
    }

    public static int free() {
        if(ZKFingerConfig.isOnlyCapture()){
            return -1;
        }
        int ret = 0;
        // When nothing is initialized, free skips close and returns 0; calling free twice gives
        // close's code, then 0.
        if(bInitialized) {
            ret = FingerprintService.close();
            // Both fields are reset whatever code close returns.
            bInitialized = false;
            fingerLimitCount = -1;
        }
        return ret;
    }


    public static int verify(byte[] template1, byte[] template2) {
        if(ZKFingerConfig.isOnlyCapture()){
            return -1;
        }
        return FingerprintService.verify(template1, template2);
    }

    public static int verifyId(byte[] template, String strID) {
        if(ZKFingerConfig.isOnlyCapture()){
            return -1;
        }
        return FingerprintService.verifyId(template, strID);

    }


    public static int identify(byte[] template, byte[] result, int threshold, int count) {
        if(ZKFingerConfig.isOnlyCapture()){
            return -1;
        }
        // The native return code is passed through unchanged, as in the other forwarding methods.
        return FingerprintService.identify(template, result, threshold, count);
    }

    public static int merge(byte[] bRegTemp1, byte[] bRegTemp2, byte[] bRegTemp3, byte[] bRegTemp) {
        if(ZKFingerConfig.isOnlyCapture()){
            return -1;
        }
        return FingerprintService.merge(bRegTemp1, bRegTemp2, bRegTemp3, bRegTemp);
    }

    public static int save(byte[] template, String strID) {
        if(ZKFingerConfig.isOnlyCapture()){
            return -1;
        }
        return FingerprintService.save(template, strID);
    }

    public static int get(byte[] fpDBin, String strID) {
        if(ZKFingerConfig.isOnlyCapture()){
            return -1;
        }
        return FingerprintService.get(fpDBin, strID);
    }

    public static int del(String strID) {
        if(ZKFingerConfig.isOnlyCapture()){
            return -1;
        }
        return FingerprintService.del(strID);
    }

    public static int clear() {
        if(ZKFingerConfig.isOnlyCapture()){
            return -1;
        }
        return FingerprintService.clear();
    }

    public static int count() {
        if(ZKFingerConfig.isOnlyCapture()){
            return -1;
        }
        return FingerprintService.count();
    }

    public static int extract(byte[] imgFPBuffer, int width, int height, byte[] bRegTemp, int[] size) {
        if(ZKFingerConfig.isOnlyCapture()){
            return -1;
        }
        return FingerprintService.extract(imgFPBuffer, width, height, bRegTemp, size);
    }

    public static int setParameter(int nParaId, int nParaValue) {
        if(ZKFingerConfig.isOnlyCapture()){
            return -1;
        }
        return FingerprintService.setParameter(nParaId, nParaValue);
    }

    public static int getTemplateQuality(byte[] template) {
        if(ZKFingerConfig.isOnlyCapture()){
            return -1;
        }
        return FingerprintService.getTemplateQuality(template);
    }

    public static String getMachineCode() {
        if(ZKFingerConfig.isOnlyCapture()){
            // Returns an empty string, not -1, because this method returns a String.
            return "";
        }
        return FingerprintService.getMachineCode();
    }

    public static int getLicenseType() {
        if(ZKFingerConfig.isOnlyCapture()){
            return -1;
        }
        return FingerprintService.getLicenseType();
    }

    public static int convertTemplate(byte[] model9, byte[] model10) {
        if(ZKFingerConfig.isOnlyCapture()){
            return -1;
        }
        return FingerprintService.convertTemplate(model9, model10);
    }

    public static int getTemplateLength(byte[] template) {
        if(ZKFingerConfig.isOnlyCapture()){
            return -1;
        }
        return FingerprintService.getTemplateLength(template);
    }

    public static int getFPLimitCount() {
        if(ZKFingerConfig.isOnlyCapture()){
            return -1;
        }
        // Reads the cached field rather than asking the native service: if init stored 500, this
        // returns 500 until free puts it back to -1.
        return fingerLimitCount;
    }
}
