/*
 * Wraps one authentication-mode filter and binds it to the first person who presents a credential.
 * The filter always receives that bound id, and the wrapper remembers the filter's latest result.
 * While that result is a partial success, a credential from anyone else is refused.
 */
package com.pririrex.tailbox.auth.filter;

import com.pririrex.tailbox.auth.filter.AuthMode.AuthModeFilter;

public class AuthModeFilterStatus implements AuthModeFilter {
    private AuthModeFilter authModeFilter;
    /**
     * Empty until the first face or finger call sets it; after that it is never reset.
     */
    private String UserID = "";
    private AuthResult authResult = AuthResult.NoneAuthentication;

    public AuthModeFilterStatus(AuthModeFilter authModeFilter) {
        this.authModeFilter = authModeFilter;
    }

    public String GetUserID() {
        return UserID;
    }

    public AuthResult GetAuthResult(){
        return authResult;
    }

    public AuthResult passUserFace(String uuid){
        // After a partial success, a face from another person is refused without calling the
        // filter, and the stored result stays as it was.
        if (NoSamePerson(uuid)){
            return AuthResult.NotSamePersonFingerAuthentication;
        }

        if (UserID.equals("")){
            UserID = uuid;
        }

        // The bound id goes to the filter. With no partial success recorded, a different uuid
        // still reaches the filter as the first person's id.
        authResult = authModeFilter.passUserFace(UserID);
        return authResult;
    }

    public AuthResult passUserFinger(String uuid){
        if (NoSamePerson(uuid)){
            return AuthResult.NotSamePersonFaceAuthentication;
        }

        if (UserID.equals("")){
            UserID = uuid;
        }

        authResult = authModeFilter.passUserFinger(UserID);
        return authResult;
    }

    private Boolean NoSamePerson(String uuid){
        // Only the two part-success results lock the person. After NoneAuthentication, a failure
        // or a full success, any uuid passes this check.
        if (GetAuthResult() == AuthResult.PartSuccessAuthenticationFinger ||
                GetAuthResult() == AuthResult.PartSuccessAuthenticationFace) {
            if (!GetUserID().equals(uuid)){
                return true;
            }
        }

        return false;
    }
}
