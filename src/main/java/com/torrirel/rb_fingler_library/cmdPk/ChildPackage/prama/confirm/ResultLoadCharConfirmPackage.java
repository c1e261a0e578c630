/*
 * The reply to loading a stored template, read only through the base confirm package.
 */
package com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm;

import com.torrirel.rb_fingler_library.cmdPk.base.ConfirmPackage;

public class ResultLoadCharConfirmPackage extends ConfirmPackage {
    public ResultLoadCharConfirmPackage(byte[] data) {
        super(data);
    }
}
