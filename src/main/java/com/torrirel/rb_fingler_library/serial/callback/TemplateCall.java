/*
 * Extends BaseCall, so failures stay numeric codes; it forwards the confirm and the
 * ResultTemplateNumPackage, which TemplateNumHelper takes from reply parts 0 and 1.
 */
package com.torrirel.rb_fingler_library.serial.callback;

import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultTemplateNumConfirmPackage;
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultTemplateNumPackage;

public class TemplateCall extends BaseCall<TemplateCall> {
    public TemplateCall() {
    }

    public TemplateCall(TemplateCall delegate) {
        super(delegate);
    }

    public void onResult(ResultTemplateNumConfirmPackage result, ResultTemplateNumPackage num) {
        if (delegate != null) delegate.onResult(result, num);
    }
}
