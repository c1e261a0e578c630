package com.torrirel.sy_fingler_library.serial;

import com.draratra.seriallib.serial3.SerialHelper3;
import com.torrirel.rb_fingler_library.serial.callback.AutoLoginCall;

/** The SYNO module's helper that enrols into a slot by auto-enroll; its frames are the library's. */
public class AutoLoginHelper extends com.torrirel.rb_fingler_library.serial.AutoLoginHelper {
    public AutoLoginHelper(SerialHelper3 serialHelper3, AutoLoginCall resultCall) throws Exception {
        super(serialHelper3, resultCall);
    }
}
