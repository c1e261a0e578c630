package com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm;

import com.torrirel.rb_fingler_library.cmdPk.base.ConfirmPackage;

/** AutoIdentify answer: confirm, step, slot u16, score u16. Step 5 carries the search result. */
public class ResultAutoSerchConfirmPackage extends ConfirmPackage {
    public ResultAutoSerchConfirmPackage(byte[] data) {
        super(data);
    }

    public int getStep() {
        return u8(1);
    }

    public int getId() {
        return u16(2);
    }

    public int getScore() {
        return u16(4);
    }
}
