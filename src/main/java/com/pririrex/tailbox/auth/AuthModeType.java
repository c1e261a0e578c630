/*
 * Lists the combinations of face, fingerprint and password checks, and maps numeric codes to them.
 */
package com.pririrex.tailbox.auth;

public enum AuthModeType {
    onlyFace,                   //纯人脸
    onlyFinger,                 //纯指纹
    faceOrFinger,               //人脸和指纹满足其一
    faceAndFinger,              //人脸和指纹同时满足
    faceAndPassword,            //人脸和密码同时满足
    fingerPassword,             //指纹和密码同时满足
    faceAndFingerAndPassword,   //人脸和指纹和密码同时满足

    ;

    /**
     * The codes do not follow declaration order, so ordinal() cannot replace them. Any code
     * outside 1 to 7, such as 0 or -1, falls back to onlyFace.
     */
    public static AuthModeType type(int type) {
        if (type == 1) {
            return faceOrFinger;
        } else if (type == 2) {
            return onlyFace;
        } else if (type == 3) {
            return faceAndFinger;
        } else if (type == 4) {
            return faceAndPassword;
        } else if (type == 5) {
            return onlyFinger;
        } else if (type == 6) {
            return fingerPassword;
        } else if (type == 7) {
            return faceAndFingerAndPassword;
        }

        return onlyFace;
    }
}
