/*
 * Accepts either factor once. The first face or finger pass succeeds, and any later pass of either
 * kind reports a repeated person.
 */
package com.pririrex.tailbox.auth.filter.AuthMode;

import com.pririrex.tailbox.auth.filter.AuthResult;

public class FaceOrFingerFilter implements AuthModeFilter {

    private Boolean authed = false;

    @Override
    public AuthResult passUserFace(String empId) {
        if (authed) {
            return AuthResult.RepeatedPersonAuthentication;
        }
        authed = true;
        return AuthResult.SuccessAuthentication;
    }

    @Override
    public AuthResult passUserFinger(String empId) {
        // Reuses the face path, so both factors share the single authed flag.
        return passUserFace(empId);
    }
}
