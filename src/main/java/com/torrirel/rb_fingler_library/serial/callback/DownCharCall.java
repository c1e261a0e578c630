/*
 * Forwards the confirm and the later onSendModile flag to its delegate; as a BaseMsgCall it
 * reports failure codes as text.
 */
package com.torrirel.rb_fingler_library.serial.callback;

import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultDownCharConfirmPackage;

public class DownCharCall extends BaseMsgCall<DownCharCall> {
    public DownCharCall() {
    }

    public DownCharCall(DownCharCall delegate) {
        super(delegate);
    }

    /**
     * Without a delegate both events are dropped unless a subclass overrides them.
     */
    public void onResult(ResultDownCharConfirmPackage result) {
        if (delegate != null) delegate.onResult(result);
    }

    /** After the data frames: true when every one was written. */
    public void onSendModile(boolean allSent) {
        if (delegate != null) delegate.onSendModile(allSent);
    }
}
