/*
 * Sends the frame built by TemplateNumPackage rather than a CmdPackage, then passes the confirm
 * from the first reply part and the ResultTemplateNumPackage from the second to the TemplateCall
 * and ends the command.
 */
package com.torrirel.rb_fingler_library.serial;

import com.draratra.protocal.datapk.BaseDataPackage;
import com.draratra.seriallib.serial3.SerialHelper3;
import com.torrirel.rb_fingler_library.cmdPk.base.CmdPackage;
import com.torrirel.rb_fingler_library.serial.callback.TemplateCall;
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultTemplateNumConfirmPackage;
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultTemplateNumPackage;
import com.torrirel.rb_fingler_library.cmdPk.TemplateNumPackage;

public class TemplateNumHelper extends BaseDataHelper<TemplateCall> {
    public TemplateNumHelper(SerialHelper3 serialHelper3, TemplateCall resultCall) throws Exception {
        super(serialHelper3, resultCall);
        // The timeout of 5000 is set in the constructor, so every readTemp() on this instance uses
        // it.
        setTimeOut(5000);
    }

    @Override
    protected void onResult(BaseDataPackage out, BaseDataPackage in) {
        if (resultCall != null)
            resultCall.onResult((ResultTemplateNumConfirmPackage) part(in, 0), (ResultTemplateNumPackage) part(in, 1));
        over();
    }

    public BaseDataHelper readTemp() {
        return doIt(new TemplateNumPackage().getData());
    }
}
