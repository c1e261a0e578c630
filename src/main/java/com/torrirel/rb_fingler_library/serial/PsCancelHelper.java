/*
 * Sends command 0x30 with no parameters; the first part of the reply is cast to
 * ResultPsCancelPackage and given to the PsCancelCall, after which over() ends the command.
 */
package com.torrirel.rb_fingler_library.serial;

import com.draratra.protocal.datapk.BaseDataPackage;
import com.draratra.seriallib.serial3.SerialHelper3;
import com.torrirel.rb_fingler_library.cmdPk.base.CmdPackage;
import com.torrirel.rb_fingler_library.serial.callback.PsCancelCall;
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultPsCancelPackage;

public class PsCancelHelper extends BaseDataHelper<PsCancelCall> {
    public PsCancelHelper(SerialHelper3 serialHelper3, PsCancelCall resultCall) throws Exception {
        super(serialHelper3, resultCall);
    }

    @Override
    protected void onResult(BaseDataPackage out, BaseDataPackage in) {
        // A null callback only skips the report; the reply is still taken and the command ended.
        if (resultCall != null) resultCall.onResult((ResultPsCancelPackage) part(in, 0));
        over();
    }

    public BaseDataHelper psCancel() {
        return doIt(new CmdPackage(0x30).getData());
    }
}
