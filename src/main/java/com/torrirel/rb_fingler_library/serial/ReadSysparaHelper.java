/*
 * Requests the system parameters with command 0x0F and passes two reply parts to the
 * ReadSysparaCall, the first as the confirm and the second as the parameter package; over() ends
 * the command afterwards.
 */
package com.torrirel.rb_fingler_library.serial;

import com.draratra.protocal.datapk.BaseDataPackage;
import com.draratra.seriallib.serial3.SerialHelper3;
import com.torrirel.rb_fingler_library.cmdPk.base.CmdPackage;
import com.torrirel.rb_fingler_library.serial.callback.ReadSysparaCall;
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultReadsysparaConfirmPackage;
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultReadsysparaParamePackage;

public class ReadSysparaHelper extends BaseDataHelper<ReadSysparaCall> {
    public ReadSysparaHelper(SerialHelper3 serialHelper3, ReadSysparaCall resultCall) throws Exception {
        super(serialHelper3, resultCall);
    }

    @Override
    protected void onResult(BaseDataPackage out, BaseDataPackage in) {
        // Both parts are read only when a callback is set, so without one part(in, 1) is never
        // touched.
        if (resultCall != null)
            resultCall.onResult((ResultReadsysparaConfirmPackage) part(in, 0), (ResultReadsysparaParamePackage) part(in, 1));
        over();
    }

    public BaseDataHelper readSyspara() {
        return doIt(new CmdPackage(0x0F).getData());
    }
}
