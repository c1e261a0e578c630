package com.torrirel.rb_fingler_library.cmdPk;

import com.torrirel.rb_fingler_library.cmdPk.base.CmdPackage;

/** VfyPwd (0x13) with the default password 0. */
public class VfyPwdPackage extends CmdPackage {
    public VfyPwdPackage() {
        super(0x13, new byte[4]);
    }
}
