/*
 * Sends the password-verify command and passes the module's VerifyPwdPackage reply to a VfyCall.
 * It follows the same send, parse and over() pattern as the template-count helper, with a timeout
 * of 1000.
 */
package com.torrirel.sy_fingler_library.serial;

import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.VerifyPwdPackage;
import com.torrirel.rb_fingler_library.cmdPk.VfyPwdPackage;
import com.torrirel.rb_fingler_library.cmdPk.base.ParamPackage;
import com.torrirel.rb_fingler_library.serial.BaseDataHelper;
import com.torrirel.rb_fingler_library.serial.callback.VfyCall;
import com.draratra.protocal.datapk.BaseDataPackage;
import com.draratra.protocal.datapk.BasePackage;
import com.draratra.seriallib.serial3.SerialHelper3;

public class VfyDataHelper extends BaseDataHelper<VfyCall> {
    public VfyDataHelper(SerialHelper3 serialHelper3, VfyCall resultCall) throws Exception {
        super(serialHelper3, resultCall);
        setTimeOut(1000);
    }

    @Override
    protected void onResult(BaseDataPackage out, BaseDataPackage in) {
        // Slot 4 is the parameter section, and over() runs whenever it is a ParamPackage, whether
        // or not entry 0 is a VerifyPwdPackage.
        BasePackage basePackage = in.getPackages()[4];
        if (basePackage instanceof ParamPackage) {
            ParamPackage psp = ((ParamPackage) basePackage).getParamPackageList()[0];
            // A non-verify first entry, or a null callback, is skipped silently, and the exchange
            // still ends.
            if (psp instanceof VerifyPwdPackage) {
                VerifyPwdPackage psRetPackage = (VerifyPwdPackage)psp;
                if (resultCall!=null)
                    resultCall.onResult(psRetPackage);
            }
            over();
        }
    }
    public BaseDataHelper vfy() {
        return doIt(new VfyPwdPackage().getData());
    }
}
