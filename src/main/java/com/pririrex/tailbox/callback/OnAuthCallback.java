/*
 * Reports one of three authentication outcomes: invalid user with a message, a pass with two user
 * lists, or an error.
 */
package com.pririrex.tailbox.callback;

import com.draratra.aland_public_module.iso.bean.UserAuthPassBean;

import java.util.List;

public interface OnAuthCallback {


    void unVaildUser(String msg);

    void onAuthPass(List<UserAuthPassBean> currUser, List<UserAuthPassBean> otherUser);

    void onResultError();

}
