/*
 * The confirm part of the index-table read reply; the table itself comes separately.
 */
package com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm;

import com.torrirel.rb_fingler_library.cmdPk.base.ConfirmPackage;

public class ResultReadCoListConfirmPackage extends ConfirmPackage {
    public ResultReadCoListConfirmPackage(byte[] data) {
        super(data);
    }
}
