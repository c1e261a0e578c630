/*
 * Provides one shared object that reports the app's authentication mode, read from the first user
 * record returned by UserInfoDao, with faceOrFinger as the fallback.
 */
package com.pririrex.tailbox.opeRule;

import com.pririrex.tailbox.auth.AuthModeType;
import com.pririrex.tailbox.db.bean.UserInfo;
import com.pririrex.tailbox.db.dao.UserInfoDao;
import com.draratra.utilslib.data.Obj;

import java.util.List;

public class GlobalAuthModeType {

    private static GlobalAuthModeType instance;

    public synchronized static GlobalAuthModeType getInstance() {
        synchronized (GlobalAuthModeType.class) {
            if (instance == null) {
                instance = new GlobalAuthModeType();
            }
            return instance;
        }
    }

    private UserInfoDao userInfoDao = UserInfoDao.getInstance();
    /**
     * Only the first row's verify type is used; a list that Obj.isNULL flags, or an empty one,
     * yields faceOrFinger.
     */
    public AuthModeType GetAuthModeType(){
        List<UserInfo> listData = userInfoDao.queryAll();
        if(!Obj.isNULL(listData) && listData.size()>0) {
            String verifyType = listData.get(0).getVerifyType();
            return AuthModeType.type(verifyType);
        }else {
            return AuthModeType.faceOrFinger;
        }

    }
}
