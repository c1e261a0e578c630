/*
 * The reply to a cancel command, read only through the base confirm package.
 */
package com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm;

import com.torrirel.rb_fingler_library.cmdPk.base.ConfirmPackage;

public class ResultPsCancelPackage extends ConfirmPackage {
    public ResultPsCancelPackage(byte[] data) {
        super(data);
    }
}
