/*
 * Reads one page with command 0x1F and reports the page number, the confirm and the index data,
 * taken from the first and second reply parts, to the ReadConListCall.
 */
package com.torrirel.rb_fingler_library.serial;

import com.draratra.protocal.datapk.BaseDataPackage;
import com.draratra.seriallib.serial3.SerialHelper3;
import com.torrirel.rb_fingler_library.cmdPk.base.CmdPackage;
import com.torrirel.rb_fingler_library.serial.callback.ReadConListCall;
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultReadCoListConfirmPackage;
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultReadCoListIndexesPackage;

public class ReadCoListHelper extends BaseDataHelper<ReadConListCall> {
    /**
     * Page of the last request, kept so onResult can report which page a reply belongs to; a
     * second readPage before the reply arrives overwrites it.
     */
    int page;
    public ReadCoListHelper(SerialHelper3 serialHelper3, ReadConListCall resultCall) throws Exception {
        super(serialHelper3, resultCall);
    }

    @Override
    protected void onResult(BaseDataPackage out, BaseDataPackage in) {
        if (resultCall != null)
            resultCall.onResult(page, (ResultReadCoListConfirmPackage) part(in, 0), (ResultReadCoListIndexesPackage) part(in, 1));
        over();
    }

    public BaseDataHelper readPage(int page) {
        // The assignment stores page before the frame is built; only its low byte is sent, so page
        // 2 goes out as 0x02.
        return doIt(new CmdPackage(0x1F, (byte) (this.page = page)).getData());
    }
}
