/*
 * Requires both a face pass and a fingerprint pass before reporting full success. Each instance
 * keeps one flag per factor, so one object tracks one authentication session. The first factor
 * passed gives a partial result naming that factor, and the second gives success. Passing a factor
 * that is already set reports a repeat and changes no state.
 */
package com.pririrex.tailbox.auth.filter.AuthMode;

import com.pririrex.tailbox.auth.filter.AuthResult;

public class FaceAndFingerFilter implements AuthModeFilter {

    private enum AuthType {
        Face,
        Finger,
    }

    /**
     * Indexed by AuthType ordinal: slot 0 is face, slot 1 is finger. Both start false.
     */
    private Boolean[] authPassItems = new Boolean[2];

    public FaceAndFingerFilter() {
        authPassItems[0] = authPassItems[1] = false;
    }

    /**
     * ANDs every slot, so it is true only once both factors have passed.
     */
    private Boolean isAuth() {
        Boolean isAuth = true;
        for (int i = 0; i < authPassItems.length; i++) {
            isAuth = isAuth && authPassItems[i];
        }
        return isAuth;
    }

    @Override
    public AuthResult passUserFace(String empId) {
        if (authPassItems[AuthType.Face.ordinal()]) {
            return AuthResult.RepeatedFaceAuthentication;
        }
        // Set before isAuth runs, so the check counts this factor. For example, after a finger
        // pass this makes both slots true and yields success.
        authPassItems[AuthType.Face.ordinal()] = true;
        if (isAuth()) {
            return AuthResult.SuccessAuthentication;
        }
        return AuthResult.PartSuccessAuthenticationFace;
    }

    @Override
    public AuthResult passUserFinger(String empId) {
        if (authPassItems[AuthType.Finger.ordinal()]) {
            return AuthResult.RepeatedFingerAuthentication;
        }
        authPassItems[AuthType.Finger.ordinal()] = true;
        if (isAuth()) {
            return AuthResult.SuccessAuthentication;
        }
        return AuthResult.PartSuccessAuthenticationFinger;
    }

}
