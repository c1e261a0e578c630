/*
 * Searches with command 0x04 against one buffer, decodes id and score from the confirm data and
 * passes all three to the SerchCall.
 */
package com.torrirel.rb_fingler_library.serial;

import com.draratra.protocal.datapk.BaseDataPackage;
import com.draratra.seriallib.serial3.SerialHelper3;
import com.torrirel.rb_fingler_library.cmdPk.base.CmdPackage;
import com.torrirel.rb_fingler_library.serial.callback.SerchCall;
import com.torrirel.rb_fingler_library.cmdPk.base.ConfirmPackage;

public class SerchHelper extends BaseDataHelper<SerchCall> {
    public SerchHelper(SerialHelper3 serialHelper3, SerchCall resultCall) throws Exception {
        super(serialHelper3, resultCall);
    }

    @Override
    protected void onResult(BaseDataPackage out, BaseDataPackage in) {
        ConfirmPackage confirm = (ConfirmPackage) part(in, 0);
        byte[] d = confirm.getData();
        // Bytes 1 and 2 give the id high byte first, -1 if absent; bytes 3 and 4 the score, 0 if
        // absent: data {0, 0, 5, 0, 100} yields id 5 and score 100.
        int id = d.length > 2 ? (d[1] & 0xFF) << 8 | (d[2] & 0xFF) : -1;
        int score = d.length > 4 ? (d[3] & 0xFF) << 8 | (d[4] & 0xFF) : 0;
        if (resultCall != null) resultCall.onResult(confirm, id, score);
        over();
    }

    public BaseDataHelper serch(int bufferId) {
        return doIt(new CmdPackage(0x04, (byte) bufferId, (byte) 0, (byte) 0, (byte) 0xFF, (byte) 0xFF).getData());
    }
}
