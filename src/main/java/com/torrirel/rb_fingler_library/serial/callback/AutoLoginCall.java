/*
 * Callback that forwards a confirm result, step numbers and busy reports to its delegate; failures
 * arrive as text through BaseMsgCall.
 */
package com.torrirel.rb_fingler_library.serial.callback;

import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultAutoLoginConfirmPackage;

public class AutoLoginCall extends BaseMsgCall<AutoLoginCall> {
    public AutoLoginCall() {
    }

    public AutoLoginCall(AutoLoginCall delegate) {
        super(delegate);
    }

    public void onResult(ResultAutoLoginConfirmPackage result) {
        if (delegate != null) delegate.onResult(result);
    }

    public void onStep(int step) {
        if (delegate != null) delegate.onStep(step);
    }

    /** Only handed on: the caller decides itself how to retry a busy module. */
    @Override
    public void onSerialBusy() {
        // Without a delegate a busy report is dropped, so unlike BaseCall no failure or onOver
        // follows.
        if (delegate != null) delegate.onSerialBusy();
    }
}
