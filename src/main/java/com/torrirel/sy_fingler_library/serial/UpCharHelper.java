package com.torrirel.sy_fingler_library.serial;

import com.draratra.seriallib.serial3.SerialHelper3;
import com.torrirel.rb_fingler_library.serial.callback.UpCharCall;

/** The SYNO module's helper that reads a buffer's template out; its frames are the library's. */
public class UpCharHelper extends com.torrirel.rb_fingler_library.serial.UpCharHelper {
    public UpCharHelper(SerialHelper3 serialHelper3, UpCharCall resultCall) throws Exception {
        super(serialHelper3, resultCall);
    }
}
