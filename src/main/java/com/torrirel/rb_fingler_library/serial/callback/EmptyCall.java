/*
 * Forwards a ResultEmptyPackage to its delegate; failure codes reach onFailed(String) as text
 * through BaseMsgCall.
 */
package com.torrirel.rb_fingler_library.serial.callback;

import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultEmptyPackage;

public class EmptyCall extends BaseMsgCall<EmptyCall> {
    public EmptyCall() {
    }

    public EmptyCall(EmptyCall delegate) {
        super(delegate);
    }

    public void onResult(ResultEmptyPackage result) {
        if (delegate != null) delegate.onResult(result);
    }
}
