/*
 * Reads the module's stored template count and passes the parsed reply to a TemplateCall. readTemp
 * sends the request frame through the inherited doIt, and the reply is handled in the overridden
 * onResult. That method unpacks the parameter section and calls over() to end the exchange.
 */
package com.torrirel.sy_fingler_library.serial;

import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultTemplateNumConfirmPackage;
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultTemplateNumPackage;
import com.torrirel.rb_fingler_library.cmdPk.TemplateNumPackage;
import com.torrirel.rb_fingler_library.cmdPk.base.ParamPackage;
import com.torrirel.rb_fingler_library.serial.BaseDataHelper;
import com.torrirel.rb_fingler_library.serial.callback.TemplateCall;
import com.draratra.protocal.datapk.BaseDataPackage;
import com.draratra.protocal.datapk.BasePackage;
import com.draratra.seriallib.serial3.SerialHelper3;

public class TemplateNumHelper extends BaseDataHelper<TemplateCall> {
    public TemplateNumHelper(SerialHelper3 serialHelper3, TemplateCall resultCall) throws Exception {
        super(serialHelper3, resultCall);
        setTimeOut(5000);
    }

    @Override
    protected void onResult(BaseDataPackage out, BaseDataPackage in) {
        // Slot 4 of the received frame holds the parameter section; if it is any other kind of
        // package, over() is not called here.
        BasePackage basePackage = in.getPackages()[4];
        if (basePackage instanceof ParamPackage){
            ParamPackage paramPackage = (ParamPackage) basePackage;
            ParamPackage head = paramPackage.getParamPackageList()[0];
            // Entry 1 is cast to the count package only after entry 0 proves to be the confirm
            // package; with a null callback nothing is delivered, but over() still runs.
            if (head instanceof ResultTemplateNumConfirmPackage && resultCall!=null){
                resultCall.onResult((ResultTemplateNumConfirmPackage)head, (ResultTemplateNumPackage)paramPackage.getParamPackageList()[1]);
            }
            over();
        }
    }

    public BaseDataHelper readTemp() {
        return doIt(new TemplateNumPackage().getData());
    }
}
