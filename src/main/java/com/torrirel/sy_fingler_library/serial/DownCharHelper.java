package com.torrirel.sy_fingler_library.serial;

import com.draratra.seriallib.serial3.SerialHelper3;
import com.torrirel.rb_fingler_library.serial.callback.DownCharCall;

/** The SYNO module's helper that writes a template into a buffer; its frames are the library's. */
public class DownCharHelper extends com.torrirel.rb_fingler_library.serial.DownCharHelper {
    public DownCharHelper(SerialHelper3 serialHelper3, DownCharCall resultCall) throws Exception {
        super(serialHelper3, resultCall);
    }
}
