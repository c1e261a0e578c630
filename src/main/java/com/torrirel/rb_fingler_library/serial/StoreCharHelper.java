/*
 * Sends command 0x06 with a buffer number and a 16-bit index, then reports the first reply part as
 * a ResultStoreCharConfirmPackage to the StoreCharCall and ends the command.
 */
package com.torrirel.rb_fingler_library.serial;

import com.draratra.protocal.datapk.BaseDataPackage;
import com.draratra.seriallib.serial3.SerialHelper3;
import com.torrirel.rb_fingler_library.cmdPk.base.CmdPackage;
import com.torrirel.rb_fingler_library.serial.callback.StoreCharCall;
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultStoreCharConfirmPackage;

public class StoreCharHelper extends BaseDataHelper<StoreCharCall> {
    public StoreCharHelper(SerialHelper3 serialHelper3, StoreCharCall resultCall) throws Exception {
        super(serialHelper3, resultCall);
    }

    @Override
    protected void onResult(BaseDataPackage out, BaseDataPackage in) {
        if (resultCall != null) resultCall.onResult((ResultStoreCharConfirmPackage) part(in, 0));
        over();
    }

    public BaseDataHelper storeChar(int bufferId, int index) {
        // Same layout as loadChar: buffer number first as one byte, then index 5 goes out as 0x00,
        // 0x05.
        return doIt(new CmdPackage(0x06, (byte) bufferId, (byte) (index >> 8), (byte) index).getData());
    }
}
