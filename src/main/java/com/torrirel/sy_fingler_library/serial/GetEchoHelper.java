package com.torrirel.sy_fingler_library.serial;

import com.draratra.seriallib.serial3.SerialHelper3;
import com.torrirel.rb_fingler_library.serial.callback.GetEchoCall;

/** The SYNO module's helper that answers 0x53 (an echo of 0x55 counts as success, see ResultGetEchoPackage); its frames are the library's. */
public class GetEchoHelper extends com.torrirel.rb_fingler_library.serial.GetEchoHelper {
    public GetEchoHelper(SerialHelper3 serialHelper3, GetEchoCall resultCall) throws Exception {
        super(serialHelper3, resultCall);
    }
}
