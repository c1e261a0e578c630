/*
 * BaseDao.deleteByWhere passes its delete builder's Where here to be filled.
 */
package com.draratra.ormlib;

import com.j256.ormlite.stmt.Where;

/**
 * 删除条件
 */
public abstract class DeleteWhere {

    public abstract Where where(Where where) throws Exception;
}
