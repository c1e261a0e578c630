/*
 * Forwards a ResultStoreCharConfirmPackage to its delegate; as a BaseMsgCall it passes failure
 * codes on as text.
 */
package com.torrirel.rb_fingler_library.serial.callback;

import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultStoreCharConfirmPackage;

public class StoreCharCall extends BaseMsgCall<StoreCharCall> {
    public StoreCharCall() {
    }

    public StoreCharCall(StoreCharCall delegate) {
        super(delegate);
    }

    public void onResult(ResultStoreCharConfirmPackage result) {
        if (delegate != null) delegate.onResult(result);
    }
}
