/*
 * Forwards a ResultDeleteConfirmPackage to its delegate; as a BaseMsgCall it turns failure codes
 * into text, and without a delegate nothing is done unless overridden.
 */
package com.torrirel.rb_fingler_library.serial.callback;

import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultDeleteConfirmPackage;

public class DeleteCall extends BaseMsgCall<DeleteCall> {
    public DeleteCall() {
    }

    public DeleteCall(DeleteCall delegate) {
        super(delegate);
    }

    public void onResult(ResultDeleteConfirmPackage result) {
        if (delegate != null) delegate.onResult(result);
    }
}
