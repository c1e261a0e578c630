/*
 * The reply to storing a template, read only through the base confirm package.
 */
package com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm;

import com.torrirel.rb_fingler_library.cmdPk.base.ConfirmPackage;

public class ResultStoreCharConfirmPackage extends ConfirmPackage {
    public ResultStoreCharConfirmPackage(byte[] data) {
        super(data);
    }
}
