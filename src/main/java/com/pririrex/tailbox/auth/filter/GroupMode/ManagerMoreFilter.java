/*
 * Requires two distinct manager-grade people before full success. Both slots hold the Manager
 * role, and godown keepers and super managers count as managers. The first accepted person gives a
 * partial result and the second gives success. State lasts as long as the instance, so one object
 * serves one group session.
 */
package com.pririrex.tailbox.auth.filter.GroupMode;

import com.pririrex.tailbox.auth.UserTypeEnum;
import com.pririrex.tailbox.auth.filter.AuthResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ManagerMoreFilter implements GroupModeFilter {
    private class auth {
        private UserTypeEnum userType;
        private Boolean isAuth = false;

        auth(UserTypeEnum userType, Boolean isAuth) {
            this.userType = userType;
            this.isAuth = isAuth;
        }
    }

    /**
     * Two Manager slots. The loop fills the first open one, so slot 0 is filled before slot 1.
     */
    private auth[] authPassItems = new auth[2];
    private List<String> userList = new ArrayList<>();

    public ManagerMoreFilter() {
        authPassItems[0] = new auth(UserTypeEnum.Manager, false);
        authPassItems[1] = new auth(UserTypeEnum.Manager, false);
    }

    private Boolean isAuth() {
        Boolean isAuth = true;
        for (int i = 0; i < authPassItems.length; i++) {
            isAuth = isAuth && authPassItems[i].isAuth;
        }
        return isAuth;
    }

    private Boolean userAuthed(String empId) {
        for (int i = 0; i < userList.size(); i++) {
            if (Objects.equals(userList.get(i), empId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public AuthResult passUser(UserTypeEnum userType, String empId) {
        // Checked before any slot changes, so one id cannot fill both manager slots.
        if (userAuthed(empId)) {
            return AuthResult.RepeatedPersonAuthentication;
        }
        // A role other than Manager, godownKeeper or SuperManager matches no slot and ends in
        // FailureAuthentication.
        if (userType == UserTypeEnum.godownKeeper || userType == UserTypeEnum.SuperManager) {
            userType = UserTypeEnum.Manager;
        }
        for (int i = 0; i < authPassItems.length; i++) {
            if (userType == authPassItems[i].userType && authPassItems[i].isAuth == false) {
                authPassItems[i].isAuth = true;
                userList.add(empId);
                if (isAuth()) {
                    return AuthResult.SuccessAuthentication;
                }
                return AuthResult.PartSuccessAuthentication;
            }
        }
        // Reached when the role does not match or both slots are already filled. For example, a
        // third distinct manager fails here.
        return AuthResult.FailureAuthentication;
    }

}
