/*
 * Sends command 0x08 for one buffer and handles several frames on it, told apart by PID: the
 * confirm is reported at once, data frames are collected and joined, and the end frame triggers
 * the size check and final report. The command ends on a non-zero confirm or after the end frame.
 */
package com.torrirel.rb_fingler_library.serial;

import com.draratra.protocal.datapk.BaseDataPackage;
import com.draratra.seriallib.serial3.SerialHelper3;
import com.torrirel.rb_fingler_library.cmdPk.base.CmdPackage;
import com.torrirel.rb_fingler_library.serial.callback.UpCharCall;
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultUpCharConfirmPackage;
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultUpCharDataPackage;

import java.util.ArrayList;
import java.util.List;

/**
 * UpChar (0x08): the confirm, then the template in data frames up to the one with PID 08. Frames of
 * unequal size (other than a shorter last one) or no data give onSizeError.
 */
public class UpCharHelper extends BaseDataHelper<UpCharCall> {
    final List<ResultUpCharDataPackage> packages = new ArrayList<>();
    byte[] moduleData = new byte[0];

    public UpCharHelper(SerialHelper3 serialHelper3, UpCharCall resultCall) throws Exception {
        super(serialHelper3, resultCall);
    }

    @Override
    protected void onResult(BaseDataPackage out, BaseDataPackage in) {
        // The PID is the first byte of the frame's third package and picks how this frame is
        // handled.
        int pid = in.getPackages()[2].getData()[0] & 0xFF;
        if (pid == CmdPackage.PID_ACK) {
            ResultUpCharConfirmPackage confirm = (ResultUpCharConfirmPackage) part(in, 0);
            if (resultCall != null) resultCall.onResult(confirm);
            // A zero confirm leaves the command open, since the data frames arrive afterwards.
            if (confirm.getConfirmCode() != 0) over();
            return;
        }
        ResultUpCharDataPackage data = (ResultUpCharDataPackage) part(in, 0);
        packages.add(data);
        moduleData = join(moduleData, data.getData());
        if (pid != CmdPackage.PID_END) return;
        if (resultCall != null) {
            if (sizeOk()) resultCall.onResult(moduleData, packages);
            else resultCall.onSizeError(moduleData, packages);
        }
        over();
    }

    boolean sizeOk() {
        int size = packages.get(0).getData().length;
        if (size == 0) return false;
        for (int i = 0; i < packages.size(); i++) {
            int n = packages.get(i).getData().length;
            // All frames but the last must match the first's length; the last may be shorter but
            // not empty: 128,128,64 passes, while 128,64,128 and 128,128,0 fail.
            if (i < packages.size() - 1 ? n != size : n > size || n == 0) return false;
        }
        return true;
    }

    public BaseDataHelper upChar(int bufferId) {
        return doIt(new CmdPackage(0x08, (byte) bufferId).getData());
    }
}
