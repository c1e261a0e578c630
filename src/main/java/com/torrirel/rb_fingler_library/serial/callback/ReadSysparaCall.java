/*
 * Extends BaseCall, keeping failure codes numeric, and forwards the confirm and parameter package
 * that ReadSysparaHelper reads from the first and second reply parts.
 */
package com.torrirel.rb_fingler_library.serial.callback;

import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultReadsysparaConfirmPackage;
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultReadsysparaParamePackage;

public class ReadSysparaCall extends BaseCall<ReadSysparaCall> {
    public ReadSysparaCall() {
    }

    public ReadSysparaCall(ReadSysparaCall delegate) {
        super(delegate);
    }

    public void onResult(ResultReadsysparaConfirmPackage result, ResultReadsysparaParamePackage param) {
        if (delegate != null) delegate.onResult(result, param);
    }
}
