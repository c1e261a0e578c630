/*
 * Runs authentication for two persons. Each of two filter slots binds one person, and slot 0 must
 * succeed before slot 1 is used. Each person must pass the face/finger mode before the group
 * filter checks their role. A person who completed slot 0 is refused for slot 1, and a third
 * person is refused once both slots hold ids. PassUserFace and PassUserFinger follow the same flow
 * and differ only in which credential reaches the slot.
 */
package com.pririrex.tailbox.auth.filter;

import com.pririrex.tailbox.auth.AuthModeType;
import com.pririrex.tailbox.auth.GroupMode;
import com.pririrex.tailbox.auth.UserTypeEnum;
import com.pririrex.tailbox.auth.filter.AuthMode.FaceAndFingerFilter;
import com.pririrex.tailbox.auth.filter.AuthMode.FaceOrFingerFilter;
import com.pririrex.tailbox.auth.filter.AuthMode.OnlyFaceFilter;
import com.pririrex.tailbox.auth.filter.AuthMode.OnlyFingerFilter;
import com.pririrex.tailbox.auth.filter.GroupMode.GroupModeFilter;
import com.pririrex.tailbox.auth.filter.GroupMode.ManagerAndTailFilter;
import com.pririrex.tailbox.auth.filter.GroupMode.ManagerMoreFilter;
import com.pririrex.tailbox.log.FaceLogHelper;

public class AuthUserDouble implements AuthUser {
    private int groupMode;
    private AuthModeType authMode;

    /**
     * Slot 0 belongs to the first person and slot 1 to the second; each wrapper binds its person
     * on first use.
     */
    private AuthModeFilterStatus[] authModeFilterList = new AuthModeFilterStatus[2];
    /**
     * Set only for managerMore and managerAndTail, the two modes for which AuthUserManager builds
     * this class.
     */
    private GroupModeFilter groupModeFilter;

    public AuthUserDouble(int groupMode, AuthModeType authMode){
        this.groupMode = groupMode;
        this.authMode = authMode;

        if (groupMode == GroupMode.managerMore){
            groupModeFilter = new ManagerMoreFilter();
        }else if (groupMode == GroupMode.managerAndTail){
            groupModeFilter = new ManagerAndTailFilter();
        }else {
            FaceLogHelper.INSTANCE.log("角色错误");
        }

        initAuthModeList();
    }

    /**
     * Only the four face/finger modes fill the slots. The password modes leave both slots null, and
     * the Pass methods then answer FailureAuthentication.
     */
    private boolean initAuthModeList(){
        switch (authMode){
            case faceOrFinger:
                authModeFilterList[0] = new AuthModeFilterStatus(new FaceOrFingerFilter());
                authModeFilterList[1] = new AuthModeFilterStatus(new FaceOrFingerFilter());
                break;
            case onlyFace:
                authModeFilterList[0] = new AuthModeFilterStatus(new OnlyFaceFilter());
                authModeFilterList[1] = new AuthModeFilterStatus(new OnlyFaceFilter());
                break;
            case faceAndFinger:
                authModeFilterList[0] = new AuthModeFilterStatus(new FaceAndFingerFilter());
                authModeFilterList[1] = new AuthModeFilterStatus(new FaceAndFingerFilter());
                break;
            case onlyFinger:
                authModeFilterList[0] = new AuthModeFilterStatus(new OnlyFingerFilter());
                authModeFilterList[1] = new AuthModeFilterStatus(new OnlyFingerFilter());
                break;
            default:
                System.out.println("授权方式错误错误");
                return false;
        }

        return true;
    }

    /**
     * Accepts uuid when a slot is still unbound or already holds uuid. Example: slots holding A
     * and B reject C, while A in slot 0 with slot 1 empty accepts C.
     */
    private Boolean ValidUser(String uuid){
        Boolean ret = false;
        for (int i = 0; i < authModeFilterList.length; i++){
            AuthModeFilterStatus afs = authModeFilterList[i];
            if (afs.GetUserID().equals("")){
                ret = true;
                break;
            }

            if (afs.GetUserID().equals(uuid)){
                ret = true;
                break;
            }
        }

        return ret;
    }

    public AuthResult PassUserFace(UserTypeEnum userType, String uuid){
        // Checked before ValidUser, which reads both slots; a null slot 0 means a password mode
        // was configured.
        if (authModeFilterList[0] == null){
            return AuthResult.FailureAuthentication;
        }
        if (!ValidUser(uuid)){
            return AuthResult.InvalidePersonAuthentication;
        }

        AuthResult authResult = AuthResult.NoneAuthentication;

        AuthModeFilterStatus amfs = authModeFilterList[0];

        // Stops the person who completed slot 0 from also being counted as the second person.
        if (amfs.GetUserID().equals(uuid)){
            if (amfs.GetAuthResult() == AuthResult.SuccessAuthentication){
                return AuthResult.InvalidePersonAuthentication;
            }
        }
        
        // If both slots have already succeeded, no filter runs and authResult stays
        // NoneAuthentication before the group check.
        if (amfs.GetAuthResult() != AuthResult.SuccessAuthentication){
            // Slot 0 gets every credential until it succeeds. Any other result, including a
            // partial one, is returned without asking the group filter.
            authResult = amfs.passUserFace(uuid);
            if (authResult != AuthResult.SuccessAuthentication){
                return authResult;
            }
        }else {
            // Once slot 0 has succeeded, credentials go to slot 1, which binds the second person.
            amfs = authModeFilterList[1];
            if (amfs.GetAuthResult() != AuthResult.SuccessAuthentication){
                authResult = amfs.passUserFace(uuid);
                if (authResult != AuthResult.SuccessAuthentication){
                    return authResult;
                }
            }
        }

        // Runs only when a slot has just succeeded, or when both were already done. A non-success
        // group result is returned, but the slot still records success.
        AuthResult groupResult = groupModeFilter.passUser(userType, uuid);
        if (groupResult != AuthResult.SuccessAuthentication){
            return groupResult;
        }

        if (authResult == AuthResult.SuccessAuthentication ||
                groupResult == AuthResult.SuccessAuthentication) {
            return AuthResult.SuccessAuthentication;
        }

        return AuthResult.FailureAuthentication;
    }

    public AuthResult PassUserFinger(UserTypeEnum userType, String uuid){
        // Same guard as in PassUserFace, needed because ValidUser reads both slots.
        if (authModeFilterList[0] == null){
            return AuthResult.FailureAuthentication;
        }
        if (!ValidUser(uuid)){
            return AuthResult.InvalidePersonAuthentication;
        }

        AuthResult authResult = AuthResult.NoneAuthentication;

        AuthModeFilterStatus amfs1 = authModeFilterList[0];
        AuthModeFilterStatus amfs2 = authModeFilterList[1];

        // As in PassUserFace, a person who finished slot 0 cannot take slot 1.
        if (amfs1.GetUserID().equals(uuid)){
            if (amfs1.GetAuthResult() == AuthResult.SuccessAuthentication){
                return AuthResult.InvalidePersonAuthentication;
            }
        }

        if (amfs1.GetAuthResult() != AuthResult.SuccessAuthentication){
            authResult = amfs1.passUserFinger(uuid);
            if (authResult != AuthResult.SuccessAuthentication){
                return authResult;
            }
        }else if (amfs2.GetAuthResult() != AuthResult.SuccessAuthentication) {
            authResult = amfs2.passUserFinger(uuid);
            if (authResult != AuthResult.SuccessAuthentication){
                return authResult;
            }
        }

        AuthResult groupResult = groupModeFilter.passUser(userType, uuid);
        if (groupResult != AuthResult.SuccessAuthentication){
            return groupResult;
        }

        if (authResult == AuthResult.SuccessAuthentication ||
                groupResult == AuthResult.SuccessAuthentication) {
            return AuthResult.SuccessAuthentication;
        }

        return AuthResult.FailureAuthentication;
    }
}
