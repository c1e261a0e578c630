/*
 * Requires a single manager-grade person. The first manager, godown keeper or super manager to
 * pass gets success at once, with no partial step. After that, the same id is reported as a repeat
 * and any other person fails because the only slot is filled. Other roles always fail, and one
 * instance covers one session.
 */
package com.pririrex.tailbox.auth.filter.GroupMode;

import com.pririrex.tailbox.auth.UserTypeEnum;
import com.pririrex.tailbox.auth.filter.AuthResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ManagerSinglefilter implements GroupModeFilter {
    private class auth {
        private UserTypeEnum userType;
        private Boolean isAuth = false;

        auth(UserTypeEnum userType, Boolean isAuth) {
            this.userType = userType;
            this.isAuth = isAuth;
        }
    }

    /**
     * One Manager slot; filling it completes the group.
     */
    private auth[] authPassItems = new auth[1];
    private List<String> userList = new ArrayList<>();

    public ManagerSinglefilter() {
        authPassItems[0] = new auth(UserTypeEnum.Manager, false);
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
        // The id list holds at most one entry here, because only one slot can be filled.
        if (userAuthed(empId)) {
            return AuthResult.RepeatedPersonAuthentication;
        }
        if (userType == UserTypeEnum.godownKeeper || userType == UserTypeEnum.SuperManager) {
            userType = UserTypeEnum.Manager;
        }
        for (int i = 0; i < authPassItems.length; i++) {
            if (userType == authPassItems[i].userType && authPassItems[i].isAuth == false) {
                authPassItems[i].isAuth = true;
                userList.add(empId);
                // Success comes at once because the single slot is the whole requirement.
                return AuthResult.SuccessAuthentication;
            }
        }
        return AuthResult.FailureAuthentication;
    }

}
