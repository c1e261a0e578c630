package com.torrirel.sy_fingler_library.serial;

import com.draratra.seriallib.serial3.SerialHelper3;
import com.torrirel.rb_fingler_library.serial.callback.LoadCharCall;

/** The SYNO module's helper that loads a stored template into a buffer; its frames are the library's. */
public class LoadCharHelper extends com.torrirel.rb_fingler_library.serial.LoadCharHelper {
    public LoadCharHelper(SerialHelper3 serialHelper3, LoadCharCall resultCall) throws Exception {
        super(serialHelper3, resultCall);
    }
}
