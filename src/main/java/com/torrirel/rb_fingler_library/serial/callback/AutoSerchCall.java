/*
 * Forwards a confirm with id and score to its delegate; failures reach onFailed(String) as text
 * via BaseMsgCall. Without a delegate nothing happens unless a subclass overrides.
 */
package com.torrirel.rb_fingler_library.serial.callback;

import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultAutoSerchConfirmPackage;

public class AutoSerchCall extends BaseMsgCall<AutoSerchCall> {
    public AutoSerchCall() {
    }

    public AutoSerchCall(AutoSerchCall delegate) {
        super(delegate);
    }

    public void onResult(ResultAutoSerchConfirmPackage result, int id, int score) {
        if (delegate != null) delegate.onResult(result, id, score);
    }
}
