/*
 * The confirm part of the ReadSysPara reply; its parameters come in a separate param package.
 */
package com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm;

import com.torrirel.rb_fingler_library.cmdPk.base.ConfirmPackage;

public class ResultReadsysparaConfirmPackage extends ConfirmPackage {
    public ResultReadsysparaConfirmPackage(byte[] data) {
        super(data);
    }
}
