/*
 * ORMLite picks this persister for String fields once BaseDao's static block has registered it.
 */
package com.draratra.ormlib;

import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.StringType;

import java.lang.reflect.Field;

/**
 * String 列: 条件和更新里的文字值都作为参数(?)绑定, 不拼进 SQL
 */
class ArgStringType extends StringType {

    ArgStringType() {
        super(SqlType.STRING, new Class<?>[]{String.class});
    }

    @Override
    public boolean isValidForField(Field field) {
        // Only fields declared exactly as String match; other types keep ORMLite's own persisters.
        return field.getType() == String.class;
    }

    @Override
    public boolean isArgumentHolderRequired() {
        return true;
    }
}
