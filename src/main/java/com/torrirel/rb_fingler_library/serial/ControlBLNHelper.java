/*
 * Sends a prebuilt LED control frame. On the single answer it reports success when the confirm
 * code is 0, together with its message, then ends the run; the default 3 s answer wait applies.
 */
package com.torrirel.rb_fingler_library.serial;

import com.draratra.protocal.datapk.BaseDataPackage;
import com.draratra.seriallib.serial3.SerialHelper3;
import com.torrirel.rb_fingler_library.cmdPk.base.CmdPackage;
import com.torrirel.rb_fingler_library.serial.callback.ControlBLNCall;
import com.torrirel.rb_fingler_library.cmdPk.ControlBLNPackage;
import com.torrirel.rb_fingler_library.cmdPk.base.ConfirmPackage;

public class ControlBLNHelper extends BaseDataHelper<ControlBLNCall> {
    public ControlBLNHelper(SerialHelper3 serialHelper3, ControlBLNCall resultCall) throws Exception {
        super(serialHelper3, resultCall);
    }

    @Override
    protected void onResult(BaseDataPackage out, BaseDataPackage in) {
        // 0x3C falls to the default case of CmdPackage.answer, so part 0 is a plain
        // ConfirmPackage.
        ConfirmPackage confirm = (ConfirmPackage) part(in, 0);
        if (resultCall != null) resultCall.onResult(confirm.getConfirmCode() == 0, confirm.getConfirmStr());
        over();
    }

    public BaseDataHelper controlBLN(ControlBLNPackage pk) {
        return doIt(pk.getData());
    }
}
