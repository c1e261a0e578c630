/*
 * Face-only mode. The first face pass succeeds and later face passes report a repeat. Every
 * fingerprint attempt fails without touching state.
 */
package com.pririrex.tailbox.auth.filter.AuthMode;

import com.pririrex.tailbox.auth.filter.AuthResult;

public class OnlyFaceFilter implements AuthModeFilter {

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
        return AuthResult.FailureAuthentication;
    }
}
