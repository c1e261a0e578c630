package com.torrirel.rb_fingler_library.serial.callback;

/** What every command callback answers to: busy, failure (a confirm code or a ConfirmPackage code), end. */
public interface IResultCall {
    void onSerialBusy();

    void onFailed(int code);

    void onOver();
}
