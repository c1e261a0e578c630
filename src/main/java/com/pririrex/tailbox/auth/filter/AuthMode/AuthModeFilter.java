/*
 * Contract for per-person biometric checks, one call each for face and fingerprint.
 */
package com.pririrex.tailbox.auth.filter.AuthMode;

import com.pririrex.tailbox.auth.filter.AuthResult;

public interface AuthModeFilter {

    AuthResult passUserFace(String empId);

    AuthResult passUserFinger(String empId);

}
