package com.torrirel.rb_fingler_library.serial.callback;

import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultReadCoListConfirmPackage;
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultReadCoListIndexesPackage;

/**
 * Extends BaseCall, so failures reach the delegate as numeric codes; the result carries the
 * requested page with the confirm and index packages that ReadCoListHelper takes from the first
 * two reply parts.
 */
public class ReadConListCall extends BaseCall<ReadConListCall> {
    public ReadConListCall() {
    }

    public ReadConListCall(ReadConListCall delegate) {
        super(delegate);
    }

    public void onResult(int page, ResultReadCoListConfirmPackage result, ResultReadCoListIndexesPackage indexes) {
        if (delegate != null) delegate.onResult(page, result, indexes);
    }
}
