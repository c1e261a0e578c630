/*
 * The confirm part of a template upload reply; the template frames follow separately.
 */
package com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm;

import com.torrirel.rb_fingler_library.cmdPk.base.ConfirmPackage;

public class ResultUpCharConfirmPackage extends ConfirmPackage {
    public ResultUpCharConfirmPackage(byte[] data) {
        super(data);
    }
}
