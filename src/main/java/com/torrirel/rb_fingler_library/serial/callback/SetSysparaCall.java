/*
 * Forwards the ConfirmPackage result to its delegate; failure codes are passed on as text via
 * BaseMsgCall.
 */
package com.torrirel.rb_fingler_library.serial.callback;

import com.torrirel.rb_fingler_library.cmdPk.base.ConfirmPackage;

public class SetSysparaCall extends BaseMsgCall<SetSysparaCall> {
    public SetSysparaCall() {
    }

    public SetSysparaCall(SetSysparaCall delegate) {
        super(delegate);
    }

    public void onResult(ConfirmPackage result) {
        if (delegate != null) delegate.onResult(result);
    }
}
