package com.torrirel.rb_fingler_library.serial.callback;

import com.torrirel.rb_fingler_library.cmdPk.base.ConfirmPackage;

public class SerchCall extends BaseMsgCall<SerchCall> {
    public SerchCall() {
    }

    public SerchCall(SerchCall delegate) {
        super(delegate);
    }

    /** Search answer: confirm, then the slot found and its score. */
    public void onResult(ConfirmPackage result, int id, int score) {
        if (delegate != null) delegate.onResult(result, id, score);
    }
}
