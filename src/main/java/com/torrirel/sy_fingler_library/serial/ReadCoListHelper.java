package com.torrirel.sy_fingler_library.serial;

import com.draratra.seriallib.serial3.SerialHelper3;
import com.torrirel.rb_fingler_library.serial.callback.ReadConListCall;

/** The SYNO module's helper that reads one index-table page; its frames are the library's. */
public class ReadCoListHelper extends com.torrirel.rb_fingler_library.serial.ReadCoListHelper {
    public ReadCoListHelper(SerialHelper3 serialHelper3, ReadConListCall resultCall) throws Exception {
        super(serialHelper3, resultCall);
    }
}
