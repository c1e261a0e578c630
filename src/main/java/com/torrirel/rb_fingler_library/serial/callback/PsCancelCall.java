/*
 * Forwards a ResultPsCancelPackage to its delegate; failure codes are turned into text by
 * BaseMsgCall before forwarding.
 */
package com.torrirel.rb_fingler_library.serial.callback;

import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultPsCancelPackage;

public class PsCancelCall extends BaseMsgCall<PsCancelCall> {
    public PsCancelCall() {
    }

    public PsCancelCall(PsCancelCall delegate) {
        super(delegate);
    }

    public void onResult(ResultPsCancelPackage result) {
        if (delegate != null) delegate.onResult(result);
    }
}
