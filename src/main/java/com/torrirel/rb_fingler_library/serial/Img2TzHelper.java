/*
 * Sends command 0x02 with one buffer number and reports the confirm from the first reply part to
 * the Img2TzCall before ending the command.
 */
package com.torrirel.rb_fingler_library.serial;

import com.draratra.protocal.datapk.BaseDataPackage;
import com.draratra.seriallib.serial3.SerialHelper3;
import com.torrirel.rb_fingler_library.cmdPk.base.CmdPackage;
import com.torrirel.rb_fingler_library.serial.callback.Img2TzCall;
import com.torrirel.rb_fingler_library.cmdPk.base.ConfirmPackage;

public class Img2TzHelper extends BaseDataHelper<Img2TzCall> {
    public Img2TzHelper(SerialHelper3 serialHelper3, Img2TzCall resultCall) throws Exception {
        super(serialHelper3, resultCall);
    }

    @Override
    protected void onResult(BaseDataPackage out, BaseDataPackage in) {
        if (resultCall != null) resultCall.onResult((ConfirmPackage) part(in, 0));
        over();
    }

    public BaseDataHelper imageTz(int bufferId) {
        // Only the low 8 bits of bufferId are sent: 1 goes out as 0x01, and 257 would also go out
        // as 0x01.
        return doIt(new CmdPackage(0x02, (byte) bufferId).getData());
    }
}
