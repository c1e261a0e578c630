/*
 * Extends BaseCall, so failures stay numeric; both kinds of result go to the delegate when one is
 * set.
 */
package com.torrirel.rb_fingler_library.serial.callback;

import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultGetEchoPackage;

public class GetEchoCall extends BaseCall<GetEchoCall> {
    public GetEchoCall() {
    }

    public GetEchoCall(GetEchoCall delegate) {
        super(delegate);
    }

    public void onResult(ResultGetEchoPackage result) {
        if (delegate != null) delegate.onResult(result);
    }

    /** A bare echo result; anything but 0 is a failure. */
    public void onResult(int result) {
        // Without a delegate a non-zero code reaches onFailed(int), which only a subclass override
        // acts on.
        if (delegate != null) delegate.onResult(result);
        else if (result != 0) onFailed(result);
    }
}
