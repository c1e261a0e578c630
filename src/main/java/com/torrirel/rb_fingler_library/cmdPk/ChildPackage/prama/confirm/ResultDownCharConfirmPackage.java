/*
 * The reply to a template download, read only through the base confirm package.
 */
package com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm;

import com.torrirel.rb_fingler_library.cmdPk.base.ConfirmPackage;

public class ResultDownCharConfirmPackage extends ConfirmPackage {
    public ResultDownCharConfirmPackage(byte[] data) {
        super(data);
    }
}
