package com.torrirel.rb_fingler_library.serial;

import com.draratra.protocal.datapk.BaseDataPackage;
import com.draratra.seriallib.serial3.SerialHelper3;
import com.torrirel.rb_fingler_library.cmdPk.base.CmdPackage;
import com.torrirel.rb_fingler_library.serial.callback.VfyCall;
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.VerifyPwdPackage;
import com.torrirel.rb_fingler_library.cmdPk.VfyPwdPackage;

public class VfyDataHelper extends BaseDataHelper<VfyCall> {
    public VfyDataHelper(SerialHelper3 serialHelper3, VfyCall resultCall) throws Exception {
        super(serialHelper3, resultCall);
        setTimeOut(1000);
    }

    @Override
    protected void onResult(BaseDataPackage out, BaseDataPackage in) {
        // The command ends (onOver: the port is free again) before the answer is handed on, as the
        // caller starts its next command from onResult on a thread of its own.
        VerifyPwdPackage result = (VerifyPwdPackage) part(in, 0);
        over();
        if (resultCall != null) resultCall.onResult(result);
    }

    public BaseDataHelper vfy() {
        return doIt(new VfyPwdPackage().getData());
    }
}
