/*
 * Sends the echo command 0x53 with no parameters and passes the first part of the module's reply,
 * as a ResultGetEchoPackage, to the GetEchoCall; over() then ends the command.
 */
package com.torrirel.rb_fingler_library.serial;

import com.draratra.protocal.datapk.BaseDataPackage;
import com.draratra.seriallib.serial3.SerialHelper3;
import com.torrirel.rb_fingler_library.cmdPk.base.CmdPackage;
import com.torrirel.rb_fingler_library.serial.callback.GetEchoCall;
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultGetEchoPackage;

public class GetEchoHelper extends BaseDataHelper<GetEchoCall> {
    public GetEchoHelper(SerialHelper3 serialHelper3, GetEchoCall resultCall) throws Exception {
        super(serialHelper3, resultCall);
        // The timeout of 1000 is set once in the constructor, so it applies to every getecho()
        // sent by this instance.
        setTimeOut(1000);
    }

    @Override
    protected void onResult(BaseDataPackage out, BaseDataPackage in) {
        if (resultCall != null) resultCall.onResult((ResultGetEchoPackage) part(in, 0));
        over();
    }

    public BaseDataHelper getecho() {
        return doIt(new CmdPackage(0x53).getData());
    }
}
