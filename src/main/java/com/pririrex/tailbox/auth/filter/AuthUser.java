package com.pririrex.tailbox.auth.filter;

import com.pririrex.tailbox.auth.UserTypeEnum;

/**
 * Each call reports one credential of uuid with role ute and returns the overall state so far.
 */
public interface AuthUser {
    AuthResult PassUserFace(UserTypeEnum ute, String uuid);
    AuthResult PassUserFinger(UserTypeEnum ute, String uuid);
}
