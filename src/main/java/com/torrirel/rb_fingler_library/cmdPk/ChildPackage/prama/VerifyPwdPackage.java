/*
 * Wraps the module's reply to a password check and exposes its confirm code as the verify result.
 */
package com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama;

import com.torrirel.rb_fingler_library.cmdPk.base.ConfirmPackage;

/** Answer to VfyPwd: 0 = password right, 0x13 = wrong. */
public class VerifyPwdPackage extends ConfirmPackage {
    public VerifyPwdPackage(byte[] data) {
        super(data);
    }

    public int getVerifyResult() {
        return getConfirmCode();
    }
}
