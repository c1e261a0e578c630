package com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm;

import com.torrirel.rb_fingler_library.cmdPk.base.ConfirmPackage;

public class ResultGetEchoPackage extends ConfirmPackage {
    public ResultGetEchoPackage(byte[] data) {
        super(data);
    }

    /** 0 when the module answered; modules that answer the echo with 0x55 count as 0 too. */
    public int getEchoResult() {
        return getConfirmCode() == 0x55 ? 0 : getConfirmCode();
    }
}
