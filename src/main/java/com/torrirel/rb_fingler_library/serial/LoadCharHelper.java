/*
 * Sends command 0x07 with a buffer number and a 16-bit index, then hands the first reply part as a
 * ResultLoadCharConfirmPackage to the LoadCharCall and ends the command.
 */
package com.torrirel.rb_fingler_library.serial;

import com.draratra.protocal.datapk.BaseDataPackage;
import com.draratra.seriallib.serial3.SerialHelper3;
import com.torrirel.rb_fingler_library.cmdPk.base.CmdPackage;
import com.torrirel.rb_fingler_library.serial.callback.LoadCharCall;
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultLoadCharConfirmPackage;

public class LoadCharHelper extends BaseDataHelper<LoadCharCall> {
    public LoadCharHelper(SerialHelper3 serialHelper3, LoadCharCall resultCall) throws Exception {
        super(serialHelper3, resultCall);
    }

    @Override
    protected void onResult(BaseDataPackage out, BaseDataPackage in) {
        if (resultCall != null) resultCall.onResult((ResultLoadCharConfirmPackage) part(in, 0));
        over();
    }

    public BaseDataHelper loadChar(int bufferId, int index) {
        // The index goes out high byte first: 300 (0x012C) is sent as 0x01, 0x2C, and bits above
        // 16 are dropped.
        return doIt(new CmdPackage(0x07, (byte) bufferId, (byte) (index >> 8), (byte) index).getData());
    }
}
