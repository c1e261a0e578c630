/*
 * Forwards an ok flag and message to its delegate; failure codes become text through BaseMsgCall
 * before being forwarded.
 */
package com.torrirel.rb_fingler_library.serial.callback;


public class ControlBLNCall extends BaseMsgCall<ControlBLNCall> {
    public ControlBLNCall() {
    }

    public ControlBLNCall(ControlBLNCall delegate) {
        super(delegate);
    }

    public void onResult(boolean ok, String msg) {
        if (delegate != null) delegate.onResult(ok, msg);
    }
}
