/*
 * Runs the auto-search command 0x32 and waits up to 15 s between answer frames. Intermediate acks
 * are dropped without any callback, and the closing answer's id and score go to onResult before
 * over ends the run.
 */
package com.torrirel.rb_fingler_library.serial;

import com.draratra.protocal.datapk.BaseDataPackage;
import com.draratra.seriallib.serial3.SerialHelper3;
import com.torrirel.rb_fingler_library.cmdPk.base.CmdPackage;
import com.torrirel.rb_fingler_library.serial.callback.AutoSerchCall;
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultAutoSerchConfirmPackage;

public class AutoSerchHelper extends BaseDataHelper<AutoSerchCall> {
    public AutoSerchHelper(SerialHelper3 serialHelper3, AutoSerchCall resultCall) throws Exception {
        super(serialHelper3, resultCall);
        setTimeOut(15000);
    }

    @Override
    protected void onResult(BaseDataPackage out, BaseDataPackage in) {
        ResultAutoSerchConfirmPackage p = (ResultAutoSerchConfirmPackage) part(in, 0);
        // Step acks (finger image taken) come first; the answer with step 5, or any error, ends it.
        if (p.getConfirmCode() == 0 && p.getStep() < 5) return;
        if (resultCall != null) resultCall.onResult(p, p.getId(), p.getScore());
        over();
    }

    public BaseDataHelper autoSerch() {
        return doIt(new CmdPackage(0x32, (byte) 3, (byte) 0xFF, (byte) 0xFF, (byte) 0, (byte) 0).getData());
    }
}
