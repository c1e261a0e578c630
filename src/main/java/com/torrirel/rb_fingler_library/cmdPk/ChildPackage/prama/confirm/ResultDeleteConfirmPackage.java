/*
 * The reply to a template delete, read only through the base confirm package.
 */
package com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm;

import com.torrirel.rb_fingler_library.cmdPk.base.ConfirmPackage;

public class ResultDeleteConfirmPackage extends ConfirmPackage {
    public ResultDeleteConfirmPackage(byte[] data) {
        super(data);
    }
}
