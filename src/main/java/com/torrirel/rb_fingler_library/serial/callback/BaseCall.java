package com.torrirel.rb_fingler_library.serial.callback;

import com.torrirel.rb_fingler_library.cmdPk.base.ConfirmPackage;

/**
 * Every default method hands the event to the delegate given at construction (none: nothing),
 * so a wrapper can override one method and pass the rest on. Busy without a delegate is reported as
 * a failure "设备不可用" followed by onOver.
 */
public abstract class BaseCall<T extends BaseCall<T>> implements IResultCall {
    protected final T delegate;

    public BaseCall() {
        this(null);
    }

    public BaseCall(T delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onSerialBusy() {
        if (delegate != null) {
            delegate.onSerialBusy();
        } else {
            onFailed(ConfirmPackage.BUSY);
            onOver();
        }
    }

    @Override
    public void onFailed(int code) {
        if (delegate != null) delegate.onFailed(code);
    }

    @Override
    public void onOver() {
        if (delegate != null) delegate.onOver();
    }
}
