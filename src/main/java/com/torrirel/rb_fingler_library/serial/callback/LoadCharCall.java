/*
 * Forwards a ResultLoadCharConfirmPackage to its delegate; as a BaseMsgCall it passes failure
 * codes on as text.
 */
package com.torrirel.rb_fingler_library.serial.callback;

import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultLoadCharConfirmPackage;

public class LoadCharCall extends BaseMsgCall<LoadCharCall> {
    public LoadCharCall() {
    }

    public LoadCharCall(LoadCharCall delegate) {
        super(delegate);
    }

    public void onResult(ResultLoadCharConfirmPackage result) {
        if (delegate != null) delegate.onResult(result);
    }
}
