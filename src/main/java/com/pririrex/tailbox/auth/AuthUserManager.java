/*
 * Picks the authenticator that fits the configured group mode and forwards each face or
 * fingerprint result to it.
 */
package com.pririrex.tailbox.auth;

import com.pririrex.tailbox.auth.filter.AuthResult;
import com.pririrex.tailbox.auth.filter.AuthUser;
import com.pririrex.tailbox.auth.filter.AuthUserDouble;
import com.pririrex.tailbox.auth.filter.AuthUserSingle;

public class AuthUserManager {

    private AuthUser authUser;

    /**
     * For an unknown group mode this returns false and keeps any earlier authenticator.
     * managerSingle gets the one-filter version; managerMore and managerAndTail get the two-slot
     * version.
     */
    public boolean Init(int groupMode, AuthModeType authMode){
        if (groupMode == GroupMode.managerSingle){
            authUser = new AuthUserSingle(groupMode, authMode);
        }else if (groupMode == GroupMode.managerMore || groupMode == GroupMode.managerAndTail){
            authUser = new AuthUserDouble(groupMode, authMode);
        }else {
            return false;
        }

        return true;
    }

    public AuthResult PassUserFace(UserTypeEnum userType, String uuid){
        // Call only after Init has returned true, since authUser is unset until then.
        return authUser.PassUserFace(userType, uuid);
    }

    public AuthResult PassUserFinger(UserTypeEnum userType, String uuid){
        return authUser.PassUserFinger(userType, uuid);
    }
}
