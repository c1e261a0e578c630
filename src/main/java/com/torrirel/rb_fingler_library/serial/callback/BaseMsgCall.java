package com.torrirel.rb_fingler_library.serial.callback;

import com.torrirel.rb_fingler_library.cmdPk.base.ConfirmPackage;

/** A callback whose failures carry text: a failure code arrives as its Chinese text. */
public abstract class BaseMsgCall<T extends BaseMsgCall<T>> extends BaseCall<T> {
    public BaseMsgCall() {
    }

    public BaseMsgCall(T delegate) {
        super(delegate);
    }

    @Override
    public void onFailed(int code) {
        onFailed(ConfirmPackage.text(code));
    }

    public void onFailed(String msg) {
        if (delegate != null) delegate.onFailed(msg);
    }
}
