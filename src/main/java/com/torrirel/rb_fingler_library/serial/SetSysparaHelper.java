/*
 * Writes one system parameter with command 0x0E, sending its number and value, and hands the
 * confirm from the first reply part to the SetSysparaCall before ending the command.
 */
package com.torrirel.rb_fingler_library.serial;

import com.draratra.protocal.datapk.BaseDataPackage;
import com.draratra.seriallib.serial3.SerialHelper3;
import com.torrirel.rb_fingler_library.cmdPk.base.CmdPackage;
import com.torrirel.rb_fingler_library.serial.callback.SetSysparaCall;
import com.torrirel.rb_fingler_library.cmdPk.base.ConfirmPackage;

public class SetSysparaHelper extends BaseDataHelper<SetSysparaCall> {
    public SetSysparaHelper(SerialHelper3 serialHelper3, SetSysparaCall resultCall) throws Exception {
        super(serialHelper3, resultCall);
    }

    @Override
    protected void onResult(BaseDataPackage out, BaseDataPackage in) {
        if (resultCall != null) resultCall.onResult((ConfirmPackage) part(in, 0));
        over();
    }

    public BaseDataHelper setSyspara(byte sysParaNum, int para) {
        // para is cut to its low byte, so 0x105 goes out as 0x05; sysParaNum is sent unchanged.
        return doIt(new CmdPackage(0x0E, sysParaNum, (byte) para).getData());
    }
}
