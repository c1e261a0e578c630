package com.draratra.ormlib;

import com.j256.ormlite.stmt.Where;

/**
 * 查询条件: where 填写条件, orderBy 为 null 时不排序
 */
public abstract class QueryWhere {

    public abstract Where where(Where where) throws Exception;

    public boolean ascending() {
        return true;
    }

    public String orderBy() {
        return null;
    }
}
