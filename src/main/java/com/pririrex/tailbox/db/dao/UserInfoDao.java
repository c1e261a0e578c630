package com.pririrex.tailbox.db.dao;

import com.pririrex.tailbox.app.App;
import com.pririrex.tailbox.db.InfoDbConfig;
import com.pririrex.tailbox.db.bean.UserInfo;
import com.draratra.ormlib.BaseDao;

/**
 * info.db 的人员表
 */
public class UserInfoDao extends BaseDao<UserInfo> {

    public UserInfoDao() {
        super(App.getContext(), InfoDbConfig.getDbName(), InfoDbConfig.getDbVersion());
    }

    @Override
    protected Class[] getDbClassS() {
        return InfoDbConfig.getInfo_dbTableClass();
    }

    public static UserInfoDao getInstance() {
        return getDaoInstance(UserInfoDao.class);
    }
}
