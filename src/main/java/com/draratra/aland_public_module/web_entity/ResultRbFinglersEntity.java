/*
 * Carries the server's list of RbFinglerIndex records for fingerprint sync; the setter stores the
 * caller's list reference and the getter returns it as is, and it stays null until set.
 */
package com.draratra.aland_public_module.web_entity;

import com.draratra.aland_public_module.iso.db.entity.RbFinglerIndex;
import java.util.List;

/**
 * 服务器上的指纹模板列表 (RB/SY 指纹仪同步用)
 */
public class ResultRbFinglersEntity {

    List<RbFinglerIndex> rbFinglerIndexList;

    public List<RbFinglerIndex> getRbFinglerIndexList() {
        return rbFinglerIndexList;
    }

    public void setRbFinglerIndexList(List<RbFinglerIndex> rbFinglerIndexList) {
        this.rbFinglerIndexList = rbFinglerIndexList;
    }

    @Override
    public String toString() {
        return "ResultRbFinglersEntity{" + "rbFinglerIndexList=" + rbFinglerIndexList + "}";
    }
}
