package com.draratra.aland_public_module.devices.finger;

import com.draratra.aland_public_module.iso.db.entity.RbFinglerIndex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface IRbfinglerDb {
    int updataFinglerStatus(int status,  boolean valid);

    int updataFinglerStatus(int status, String fingler, boolean valid,String test);

    void updateFinglerModule(int finglerType, String finglerid, String fingerModule);

    RbFinglerIndex getUnUseId();

    @NotNull
    RbFinglerIndex addIfNotExists(@NotNull RbFinglerIndex index);


    RbFinglerIndex queryByfingerId(@NotNull String fingerId);

    List<RbFinglerIndex> queryVailds();

    List<RbFinglerIndex> lickByUser(String id);

    List<RbFinglerIndex> queryByEmpid(String empno);
}
