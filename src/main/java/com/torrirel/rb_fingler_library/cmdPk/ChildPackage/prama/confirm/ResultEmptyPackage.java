/*
 * The reply to clearing the template library, exposed through the base class's confirm text.
 */
package com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm;

import com.torrirel.rb_fingler_library.cmdPk.base.ConfirmPackage;

public class ResultEmptyPackage extends ConfirmPackage {
    public ResultEmptyPackage(byte[] data) {
        super(data);
    }

    public String getEmptyResult() {
        return getConfirmStr();
    }
}
