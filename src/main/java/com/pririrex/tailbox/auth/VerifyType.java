/*
 * Names the verification modes with a numeric code and a display label, and turns a code back into
 * a mode.
 */
package com.pririrex.tailbox.auth;

/**
 * The value codes match those accepted by AuthModeType.type. label is the text shown for the type.
 */
public enum VerifyType {
    face_or_finger(1, "人脸或指纹"),
    onlyFace(2, "人脸验证"),
    face_finger(3,"人脸+指纹"),
    face_password(4,"人脸+密码"),
    onlyFinger(5, "指纹验证"),
    finger_password(6,"指纹+密码"),
    face_finger_password(7, "人脸+指纹+密码"),
    /**
     * none, with code -1 and an empty label, is what getVerifyType returns for a code it does not
     * know.
     */
    none(-1, ""),
    ;

    private int value;
    private String label;

    VerifyType(int value, String label){
        this.value = value;
        this.label = label;
    }

    public int value() {
        return value;
    }

    public String label() {
        return label;
    }

    /**
     * Unlike AuthModeType.type, an unknown code such as 0 or 8 gives none rather than a face-only
     * mode.
     */
    public static VerifyType getVerifyType(int type){
        switch (type){
            case 1:
                return face_or_finger;
            case 2:
                return onlyFace;
            case 3:
                return face_finger;
            case 4:
                return face_password;
            case 5:
                return onlyFinger;
            case 6:
                return finger_password;
            case 7:
                return face_finger_password;
        }

        return none;
    }
}
