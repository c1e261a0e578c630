/*
 * Fingerprint-only mode. The first finger pass succeeds and later finger passes report a repeat.
 * Every face attempt fails without touching state.
 */
package com.pririrex.tailbox.auth.filter.AuthMode;

import com.pririrex.tailbox.auth.filter.AuthResult;

public class OnlyFingerFilter implements AuthModeFilter {

    private Boolean authed = false;

    @Override
    public AuthResult passUserFace(String empId) {
        return AuthResult.FailureAuthentication;
    }

    @Override
    public AuthResult passUserFinger(String empId) {
        if (authed) {
            return AuthResult.RepeatedPersonAuthentication;
        }
        authed = true;
        return AuthResult.SuccessAuthentication;
    }
}
