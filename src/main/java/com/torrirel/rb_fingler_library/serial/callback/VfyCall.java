/*
 * Extends BaseCall, so failures stay numeric; forwards the VerifyPwdPackage that VfyDataHelper
 * reports after ending its command.
 */
package com.torrirel.rb_fingler_library.serial.callback;

import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.VerifyPwdPackage;

public class VfyCall extends BaseCall<VfyCall> {
    public VfyCall() {
    }

    public VfyCall(VfyCall delegate) {
        super(delegate);
    }

    public void onResult(VerifyPwdPackage result) {
        if (delegate != null) delegate.onResult(result);
    }
}
