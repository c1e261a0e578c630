package com.pririrex.tailbox.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 人员信息(info.db), 服务器同步下发
 */
@DatabaseTable(tableName = "UserInfo")
public class UserInfo {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "empId")
    private String empId;
    @DatabaseField
    private String verifyType;

    public String getEmpId() {
        return empId;
    }

    public String getVerifyType() {
        return verifyType;
    }
}
