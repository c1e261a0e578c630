/*
 * BaseDao.updateByWhere passes its update builder's Where here to be filled.
 */
package com.draratra.ormlib;

import com.j256.ormlite.stmt.Where;

/**
 * 更新条件
 */
public abstract class UpdataWhere {

    public abstract Where where(Where where) throws Exception;
}
