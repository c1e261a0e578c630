package com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm;

import com.torrirel.rb_fingler_library.cmdPk.base.ConfirmPackage;

/** AutoEnroll answer: confirm, step, parameter. Step 6 is the template stored. */
public class ResultAutoLoginConfirmPackage extends ConfirmPackage {
    public ResultAutoLoginConfirmPackage(byte[] data) {
        super(data);
    }

    public int getStep() {
        return u8(1);
    }

    public int getParam() {
        return u8(2);
    }
}
