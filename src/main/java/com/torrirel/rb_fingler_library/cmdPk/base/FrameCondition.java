package com.torrirel.rb_fingler_library.cmdPk.base;

import com.draratra.seriallib.serial3.IDataCondition;

/** Matches once the bytes hold at least one complete EF01 frame. */
public class FrameCondition implements IDataCondition {
    @Override
    public boolean matching(byte[] data) {
        return CmdPackage.frameLength(data, CmdPackage.head(data, 0)) > 0;
    }
}
