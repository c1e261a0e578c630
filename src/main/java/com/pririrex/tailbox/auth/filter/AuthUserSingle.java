/*
 * Authenticates one person at a time. Each face or fingerprint goes to a single face/finger mode
 * filter. Only when that filter reports full success does the managerSingle group filter judge the
 * person's role. This class keeps no person id or result of its own between calls.
 */
package com.pririrex.tailbox.auth.filter;

import com.pririrex.tailbox.auth.AuthModeType;
import com.pririrex.tailbox.auth.GroupMode;
import com.pririrex.tailbox.auth.UserTypeEnum;
import com.pririrex.tailbox.auth.filter.AuthMode.AuthModeFilter;
import com.pririrex.tailbox.auth.filter.AuthMode.FaceAndFingerFilter;
import com.pririrex.tailbox.auth.filter.AuthMode.FaceOrFingerFilter;
import com.pririrex.tailbox.auth.filter.AuthMode.OnlyFaceFilter;
import com.pririrex.tailbox.auth.filter.AuthMode.OnlyFingerFilter;
import com.pririrex.tailbox.auth.filter.GroupMode.GroupModeFilter;
import com.pririrex.tailbox.auth.filter.GroupMode.ManagerSinglefilter;
import com.pririrex.tailbox.log.FaceLogHelper;

public class AuthUserSingle implements AuthUser {
    private int groupMode;
    private AuthModeType authMode;

    /**
     * Used directly, without an AuthModeFilterStatus wrapper, so no person is bound and no
     * same-person check happens here.
     */
    private AuthModeFilter authModeFilter;
    /**
     * Whenever authModeFilter is set, this is set too, so the null check on authModeFilter in the
     * Pass methods covers both fields.
     */
    private GroupModeFilter groupModeFilter;

    public AuthUserSingle(int groupMode, AuthModeType authMode) {
        this.groupMode = groupMode;
        this.authMode = authMode;

        // Any other group mode, or a password mode, leaves the filters unset, and the Pass methods
        // then answer FailureAuthentication. Construct this only with managerSingle and a
        // face/finger mode.
        if (groupMode == GroupMode.managerSingle) {
            groupModeFilter = new ManagerSinglefilter();
        } else {
            FaceLogHelper.INSTANCE.log("角色错误");
            return;
        }

        switch (this.authMode) {
            case faceOrFinger:
                authModeFilter = new FaceOrFingerFilter();
                break;
            case onlyFace:
                authModeFilter = new OnlyFaceFilter();
                break;
            case faceAndFinger:
                authModeFilter = new FaceAndFingerFilter();
                break;
            case onlyFinger:
                authModeFilter = new OnlyFingerFilter();
                break;
            default:
                System.out.println("授权方式错误错误");
                return;
        }
    }

    public AuthResult PassUserFace(UserTypeEnum userType, String uuid) {

        if (authModeFilter == null) {
            return AuthResult.FailureAuthentication;
        }
        // A partial or failed result from the mode filter is returned as it is, so the group
        // filter only sees persons who fully passed the mode.
        AuthResult authResult = authModeFilter.passUserFace(uuid);
        if (authResult != AuthResult.SuccessAuthentication) {
            return authResult;
        }

        // The group filter has the last word: its non-success result is returned even though the
        // face itself passed.
        AuthResult groupResult = groupModeFilter.passUser(userType, uuid);
        if (groupResult != AuthResult.SuccessAuthentication) {
            return groupResult;
        }

        if (authResult == AuthResult.SuccessAuthentication ||
                groupResult == AuthResult.SuccessAuthentication) {
            return AuthResult.SuccessAuthentication;
        }

        return AuthResult.FailureAuthentication;
    }

    /**
     * Mirrors PassUserFace, with the fingerprint going to the mode filter instead of the face.
     */
    public AuthResult PassUserFinger(UserTypeEnum userType, String uuid) {
        if (authModeFilter == null) {
            return AuthResult.FailureAuthentication;
        }
        AuthResult authResult = authModeFilter.passUserFinger(uuid);
        if (authResult != AuthResult.SuccessAuthentication) {
            return authResult;
        }

        // As with faces, a role that the group filter refuses overrides a fingerprint that passed
        // the mode filter.
        AuthResult groupResult = groupModeFilter.passUser(userType, uuid);
        if (groupResult != AuthResult.SuccessAuthentication) {
            return groupResult;
        }

        if (authResult == AuthResult.SuccessAuthentication ||
                groupResult == AuthResult.SuccessAuthentication) {
            return AuthResult.SuccessAuthentication;
        }

        return AuthResult.FailureAuthentication;
    }

}
