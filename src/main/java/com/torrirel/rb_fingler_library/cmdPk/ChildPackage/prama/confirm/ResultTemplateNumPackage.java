/*
 * The parameter part of the template count reply, whose first u16 holds the number of stored
 * templates.
 */
package com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm;

import com.torrirel.rb_fingler_library.cmdPk.base.ParamPackage;

public class ResultTemplateNumPackage extends ParamPackage {
    public ResultTemplateNumPackage(byte[] data) {
        super(data);
    }

    public int getTempLateNum() {
        return u16(0);
    }
}
