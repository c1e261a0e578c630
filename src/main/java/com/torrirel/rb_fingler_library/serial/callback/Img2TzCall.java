/*
 * Forwards a ConfirmPackage result to its delegate, and failure codes as text through BaseMsgCall.
 */
package com.torrirel.rb_fingler_library.serial.callback;

import com.torrirel.rb_fingler_library.cmdPk.base.ConfirmPackage;

public class Img2TzCall extends BaseMsgCall<Img2TzCall> {
    public Img2TzCall() {
    }

    public Img2TzCall(Img2TzCall delegate) {
        super(delegate);
    }

    public void onResult(ConfirmPackage result) {
        if (delegate != null) delegate.onResult(result);
    }
}
