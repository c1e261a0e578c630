/*
 * Sends command 0x0C for one template index, passes the single answer's confirm package to the
 * callback, then ends the run.
 */
package com.torrirel.rb_fingler_library.serial;

import com.draratra.protocal.datapk.BaseDataPackage;
import com.draratra.seriallib.serial3.SerialHelper3;
import com.torrirel.rb_fingler_library.cmdPk.base.CmdPackage;
import com.torrirel.rb_fingler_library.serial.callback.DeleteCall;
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultDeleteConfirmPackage;

public class DeleteHelper extends BaseDataHelper<DeleteCall> {
    public DeleteHelper(SerialHelper3 serialHelper3, DeleteCall resultCall) throws Exception {
        super(serialHelper3, resultCall);
    }

    @Override
    protected void onResult(BaseDataPackage out, BaseDataPackage in) {
        if (resultCall != null) resultCall.onResult((ResultDeleteConfirmPackage) part(in, 0));
        over();
    }

    public BaseDataHelper delete(int index) {
        // Four parameter bytes follow: the index big-endian, then the 16-bit value 1. Index 5
        // gives 0x00, 0x05, 0x00, 0x01.
        return doIt(new CmdPackage(0x0C, (byte) (index >> 8), (byte) index, (byte) 0, (byte) 1).getData());
    }
}
