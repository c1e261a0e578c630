package com.pririrex.tailbox.db.dao;

import com.pririrex.tailbox.app.App;
import com.pririrex.tailbox.db.InfoDbConfig;
import com.j256.ormlite.stmt.Where;
import com.repetion.tailbox.db.bean.FaceInfo;
import com.draratra.ormlib.BaseDao;
import com.draratra.ormlib.QueryWhere;

import java.util.List;

/**
 * face.db 的面部信息表
 */
public class FaceInfoDao extends BaseDao<FaceInfo> {

    public FaceInfoDao() {
        super(App.getContext(), InfoDbConfig.getFace_dbName(), InfoDbConfig.getDbVersion());
    }

    @Override
    protected Class[] getDbClassS() {
        return InfoDbConfig.getFace_dbTableClass();
    }

    public static FaceInfoDao getInstance() {
        return getDaoInstance(FaceInfoDao.class);
    }

    public List<FaceInfo> queryByDataSources(final int dataSources) {
        return queryByWhere(new QueryWhere() {
            @Override
            public Where where(Where where) throws Exception {
                return where.eq("dataSources", dataSources);
            }
        });
    }
}
