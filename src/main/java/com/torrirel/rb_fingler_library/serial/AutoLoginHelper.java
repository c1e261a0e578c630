/*
 * Runs the auto-login command 0x31 for one template index and follows its answer frames. Each
 * frame restarts the 15 s wait. Steps below 6 with confirm code 0 go to onStep, and the final or
 * failing answer goes to onResult before over ends the run.
 */
package com.torrirel.rb_fingler_library.serial;

import com.draratra.protocal.datapk.BaseDataPackage;
import com.draratra.seriallib.serial3.SerialHelper3;
import com.torrirel.rb_fingler_library.cmdPk.base.CmdPackage;
import com.torrirel.rb_fingler_library.serial.callback.AutoLoginCall;
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultAutoLoginConfirmPackage;

public class AutoLoginHelper extends BaseDataHelper<AutoLoginCall> {
    public AutoLoginHelper(SerialHelper3 serialHelper3, AutoLoginCall resultCall) throws Exception {
        super(serialHelper3, resultCall);
        setTimeOut(15000);
    }

    @Override
    protected void onResult(BaseDataPackage out, BaseDataPackage in) {
        ResultAutoLoginConfirmPackage p = (ResultAutoLoginConfirmPackage) part(in, 0);
        // Each press is acknowledged with its step; step 6 (template stored) or an error ends it.
        if (p.getConfirmCode() == 0 && p.getStep() < 6) {
            if (resultCall != null) resultCall.onStep(p.getStep());
            return;
        }
        if (resultCall != null) resultCall.onResult(p);
        over();
    }

    public BaseDataHelper autoLogin(int index) {
        // The index goes out big-endian in two bytes, so 300 becomes 0x01, 0x2C, followed by the
        // bytes 3, 0 and 0.
        return doIt(new CmdPackage(0x31, (byte) (index >> 8), (byte) index, (byte) 3, (byte) 0, (byte) 0).getData());
    }
}
