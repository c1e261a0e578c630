package com.pririrex.tailbox.auth.filter;

import com.pririrex.tailbox.auth.UserTypeEnum;

/**
 * Each call reports one credential of uuid with role userType and returns the overall state so far.
 */
public interface AuthUser {
    AuthResult PassUserFace(UserTypeEnum userType, String uuid);
    AuthResult PassUserFinger(UserTypeEnum userType, String uuid);
}
