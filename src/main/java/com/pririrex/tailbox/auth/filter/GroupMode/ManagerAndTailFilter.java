/*
 * Requires one manager-grade person and one teller, who must be different employees, before full
 * success. Each instance holds one slot per required role plus the ids already accepted, so one
 * object tracks one group session. passUser first rejects a repeated id, then folds godown keepers
 * and super managers into the manager role, then fills the first open slot for that role.
 */
package com.pririrex.tailbox.auth.filter.GroupMode;

import com.pririrex.tailbox.auth.UserTypeEnum;
import com.pririrex.tailbox.auth.filter.AuthResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ManagerAndTailFilter implements GroupModeFilter {

    /**
     * One required role slot and whether it has been filled.
     */
    private class auth {
        private UserTypeEnum userType;
        private Boolean isAuth = false;

        auth(UserTypeEnum userType, Boolean isAuth) {
            this.userType = userType;
            this.isAuth = isAuth;
        }
    }

    private auth[] authPassItems = new auth[2];
    /**
     * Ids already accepted, searched linearly so the same person cannot fill both slots.
     */
    private List<String> userList = new ArrayList<>();

    public ManagerAndTailFilter() {
        authPassItems[0] = new auth(UserTypeEnum.Manager, false);
        authPassItems[1] = new auth(UserTypeEnum.Teller, false);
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
        if (userAuthed(empId)) {
            return AuthResult.RepeatedPersonAuthentication;
        }
        // Example: a SuperManager fills the Manager slot. A second SuperManager with another id
        // then finds only the Teller slot and fails.
        if (userType == UserTypeEnum.godownKeeper || userType == UserTypeEnum.SuperManager) {
            userType = UserTypeEnum.Manager;
        }
        for (int i = 0; i < authPassItems.length; i++) {
            if (userType == authPassItems[i].userType && authPassItems[i].isAuth == false) {
                authPassItems[i].isAuth = true;
                // Only ids that fill a slot are recorded, so a person whose attempt failed is not
                // treated as a repeat later.
                userList.add(empId);
                if (isAuth()) {
                    return AuthResult.SuccessAuthentication;
                }
                return AuthResult.PartSuccessAuthentication;
            }
        }
        return AuthResult.FailureAuthentication;
    }

}
