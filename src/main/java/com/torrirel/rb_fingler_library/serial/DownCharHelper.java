/*
 * Downloads a template. The 0x09 command names a buffer, and once the module confirms, onResult
 * itself writes the stored bytes as data frames and ends the run without waiting for further
 * answers.
 */
package com.torrirel.rb_fingler_library.serial;

import com.draratra.protocal.datapk.BaseDataPackage;
import com.draratra.seriallib.serial3.SerialHelper3;
import com.torrirel.rb_fingler_library.cmdPk.base.CmdPackage;
import com.torrirel.rb_fingler_library.cmdPk.base.ParamPackage;
import com.torrirel.rb_fingler_library.serial.callback.DownCharCall;
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultDownCharConfirmPackage;

/**
 * DownChar (0x09) into a buffer: after the module's confirm the template follows in data frames of
 * the packet size (PID 02, the last one PID 08), then onSendModile tells whether all were written.
 */
public class DownCharHelper extends BaseDataHelper<DownCharCall> {
    public static final int PACKET_SIZE = 128;
    /**
     * Set by downChar before doIt starts the worker, and read on that worker inside onResult.
     */
    byte[] data;

    public DownCharHelper(SerialHelper3 serialHelper3, DownCharCall resultCall) throws Exception {
        super(serialHelper3, resultCall);
    }

    @Override
    protected void onResult(BaseDataPackage out, BaseDataPackage in) {
        ResultDownCharConfirmPackage confirm = (ResultDownCharConfirmPackage) part(in, 0);
        if (resultCall != null) resultCall.onResult(confirm);
        if (confirm.getConfirmCode() == 0) {
            // Null or empty data sends nothing and reports false.
            boolean all = data != null && data.length > 0;
            for (int i = 0; all && i < data.length; i += PACKET_SIZE) {
                int n = Math.min(PACKET_SIZE, data.length - i);
                // For example, 300 bytes go out as 128 (PID 02), 128 (PID 02) and 44 (PID 08).
                int pid = i + n >= data.length ? CmdPackage.PID_END : CmdPackage.PID_DATA;
                // A failed write clears all and stops the loop, so later chunks are not sent.
                all = send(new CmdPackage(pid, new ParamPackage(ParamPackage.part(data, i, n))).getData());
            }
            if (resultCall != null) resultCall.onSendModile(all);
        }
        // This is reached for a nonzero confirm code too, which skips both the data and
        // onSendModile.
        over();
    }

    public BaseDataHelper downChar(int bufferId, byte[] data) {
        this.data = data;
        return doIt(new CmdPackage(0x09, (byte) bufferId).getData());
    }
}
