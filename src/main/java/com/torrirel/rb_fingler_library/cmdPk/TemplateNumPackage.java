package com.torrirel.rb_fingler_library.cmdPk;

import com.torrirel.rb_fingler_library.cmdPk.base.CmdPackage;

/** ValidTempleteNum (0x1D): how many templates the module holds. */
public class TemplateNumPackage extends CmdPackage {
    public TemplateNumPackage() {
        super(0x1D);
    }
}
