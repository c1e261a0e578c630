/*
 * Receives UpCharHelper's events in order: the confirm first, then, after a zero confirm, one of
 * the two data reports once the end frame arrives; each is forwarded to the delegate, and failure
 * codes become text.
 */
package com.torrirel.rb_fingler_library.serial.callback;

import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultUpCharConfirmPackage;
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultUpCharDataPackage;

import java.util.List;

public class UpCharCall extends BaseMsgCall<UpCharCall> {
    public UpCharCall() {
    }

    public UpCharCall(UpCharCall delegate) {
        super(delegate);
    }

    /**
     * After a non-zero confirm the helper ends the command, so no data report follows.
     */
    public void onResult(ResultUpCharConfirmPackage result) {
        if (delegate != null) delegate.onResult(result);
    }

    /** The template joined from the data frames. */
    public void onResult(byte[] data, List<ResultUpCharDataPackage> packages) {
        if (delegate != null) delegate.onResult(data, packages);
    }

    /** The data frames did not make a whole template. */
    public void onSizeError(byte[] data, List<ResultUpCharDataPackage> packages) {
        if (delegate != null) delegate.onSizeError(data, packages);
    }
}
