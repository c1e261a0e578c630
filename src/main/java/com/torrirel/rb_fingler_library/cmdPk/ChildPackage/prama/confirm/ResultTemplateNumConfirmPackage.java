/*
 * The confirm part of the template count reply; the count itself is in ResultTemplateNumPackage.
 */
package com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm;

import com.torrirel.rb_fingler_library.cmdPk.base.ConfirmPackage;

public class ResultTemplateNumConfirmPackage extends ConfirmPackage {
    public ResultTemplateNumConfirmPackage(byte[] data) {
        super(data);
    }
}
