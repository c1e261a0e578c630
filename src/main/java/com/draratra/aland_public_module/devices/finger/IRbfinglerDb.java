/*
 * Declares storage operations on RbFinglerIndex records: changing their status, binding them to a
 * finger id and employee, saving module data, taking an unused record, inserting one only if it is
 * absent, and queries.
 */
package com.draratra.aland_public_module.devices.finger;

import com.draratra.aland_public_module.iso.db.entity.RbFinglerIndex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface IRbfinglerDb {
    int updataFinglerStatus(int id,  boolean used);

    int updataFinglerStatus(int id, String fingerId, boolean pushServer,String empId);

    void updateFinglerModule(int finglerType, String finglerid, String fingerModule);

    RbFinglerIndex getUnUseId();

    /**
     * Annotated never to return null, even when an equal record already exists.
     */
    @NotNull
    RbFinglerIndex addIfNotExists(@NotNull RbFinglerIndex index);


    RbFinglerIndex queryByfingerId(@NotNull String fingerId);

    List<RbFinglerIndex> queryVailds();

    List<RbFinglerIndex> lickByUser(String id);

    List<RbFinglerIndex> queryByEmpid(String empno);
}
