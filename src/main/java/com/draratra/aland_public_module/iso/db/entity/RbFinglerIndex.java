/*
 * ORMLite row for one fingerprint module slot, keyed by a caller-assigned id. It holds the owner
 * fields, the finger id, a Base64 template with its MD5, and two flags.
 */
package com.draratra.aland_public_module.iso.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 指纹模块的一个存储位: id 为模块位号 + 1; 也是服务器指纹列表(rbFinglerIndexList)的元素
 */
@DatabaseTable(tableName = "RbFinglerIndex")
public class RbFinglerIndex {
    /**
     * Not generated, so the caller must set it: e.g. module slot 0 is stored as id 1 and slot 99
     * as id 100. Two rows with the same id cannot both be created.
     */
    @DatabaseField(id = true)
    private int id;
    /**
     * The column is named empId while the field is empid, so raw SQL and query builders that take
     * column names must use empId.
     */
    @DatabaseField(columnName = "empId")
    private String empid;
    @DatabaseField
    private String empid_id;
    @DatabaseField(columnName = "fingerId")
    private String fingerId;
    /**
     * 指纹模板(Base64)
     */
    @DatabaseField
    private String fingerData;
    /**
     * fingerData 的 MD5
     */
    @DatabaseField
    private String fingerHash;
    /**
     * Both flags are false in a new object until set.
     */
    @DatabaseField(columnName = "used")
    private boolean used;
    @DatabaseField(columnName = "pushServer")
    private boolean pushServer;

    /**
     * ORMLite needs the no-argument constructor to build rows read from the table.
     */
    public RbFinglerIndex() {
    }

    public RbFinglerIndex(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEmpid() {
        return empid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public String getEmpid_id() {
        return empid_id;
    }

    public void setEmpid_id(String empid_id) {
        this.empid_id = empid_id;
    }

    public String getFingerId() {
        return fingerId;
    }

    public void setFingerId(String fingerId) {
        this.fingerId = fingerId;
    }

    public String getFingerData() {
        return fingerData;
    }

    public void setFingerData(String fingerData) {
        this.fingerData = fingerData;
    }

    public String getFingerHash() {
        return fingerHash;
    }

    public void setFingerHash(String fingerHash) {
        this.fingerHash = fingerHash;
    }

    public boolean getUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public boolean getPushServer() {
        return pushServer;
    }

    public void setPushServer(boolean pushServer) {
        this.pushServer = pushServer;
    }

    @Override
    public String toString() {
        // Leaves out fingerData and prints only its hash.
        return "RbFinglerIndex{id=" + id + ", empid='" + empid + "', empid_id='" + empid_id + "', fingerId='" + fingerId
                + "', fingerHash='" + fingerHash + "', used=" + used + ", pushServer=" + pushServer + '}';
    }
}
