/*
 * Sends command 0x01 with no parameters; the reply's first part, cast to ConfirmPackage, goes to
 * the GetImageCall, and over() ends the command whether or not a callback was given.
 */
package com.torrirel.rb_fingler_library.serial;

import com.draratra.protocal.datapk.BaseDataPackage;
import com.draratra.seriallib.serial3.SerialHelper3;
import com.torrirel.rb_fingler_library.cmdPk.base.CmdPackage;
import com.torrirel.rb_fingler_library.serial.callback.GetImageCall;
import com.torrirel.rb_fingler_library.cmdPk.base.ConfirmPackage;

public class GetImageHelper extends BaseDataHelper<GetImageCall> {
    public GetImageHelper(SerialHelper3 serialHelper3, GetImageCall resultCall) throws Exception {
        super(serialHelper3, resultCall);
    }

    @Override
    protected void onResult(BaseDataPackage out, BaseDataPackage in) {
        if (resultCall != null) resultCall.onResult((ConfirmPackage) part(in, 0));
        // over() follows the callback, so the callback runs before the command is ended.
        over();
    }

    public BaseDataHelper getImage() {
        return doIt(new CmdPackage(0x01).getData());
    }
}
