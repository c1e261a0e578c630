/*
 * Sends the parameterless command 0x0D and passes its single answer to the callback before ending
 * the run.
 */
package com.torrirel.rb_fingler_library.serial;

import com.draratra.protocal.datapk.BaseDataPackage;
import com.draratra.seriallib.serial3.SerialHelper3;
import com.torrirel.rb_fingler_library.cmdPk.base.CmdPackage;
import com.torrirel.rb_fingler_library.serial.callback.EmptyCall;
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultEmptyPackage;

public class EmptyDataHelper extends BaseDataHelper<EmptyCall> {
    public EmptyDataHelper(SerialHelper3 serialHelper3, EmptyCall resultCall) throws Exception {
        super(serialHelper3, resultCall);
    }

    @Override
    protected void onResult(BaseDataPackage out, BaseDataPackage in) {
        if (resultCall != null) resultCall.onResult((ResultEmptyPackage) part(in, 0));
        over();
    }

    public BaseDataHelper empty() {
        // The content is the instruction alone: length field 3, checksum 1 + 3 + 0x0D = 0x11, and
        // a 12-byte frame.
        return doIt(new CmdPackage(0x0D).getData());
    }
}
