/*
 * Contract for group checks, where each call offers one person's role and employee id.
 */
package com.pririrex.tailbox.auth.filter.GroupMode;

import com.pririrex.tailbox.auth.UserTypeEnum;
import com.pririrex.tailbox.auth.filter.AuthResult;

public interface GroupModeFilter {

    AuthResult passUser(UserTypeEnum userType, String empId);

}
