package com.pririrex.tailbox.auth;

/**
 * <p>文件描述：识别方式</p>
 */
public class AuthMode {

    /**
     * Codes 1 to 7 combine face, finger and password factors; compare against these names rather
     * than raw numbers.
     */
    public final static int face_or_finger    = 1; //face or finger
    public final static int onlyFace          = 2; //only face
    public final static int face_finger       = 3; //face and finger
    public final static int face_password     = 4; //face and password
    public final static int onlyFinger        = 5; //only finger
    public final static int finger_password   = 6; //finger and password
    public final static int face_finger_password = 7; //face,finger and password



}
