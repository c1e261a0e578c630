package com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm;

import com.torrirel.rb_fingler_library.cmdPk.base.ParamPackage;

/** The content of one template data frame (PID 02, or 08 for the last). */
public class ResultUpCharDataPackage extends ParamPackage {
    public ResultUpCharDataPackage(byte[] data) {
        super(data);
    }
}
