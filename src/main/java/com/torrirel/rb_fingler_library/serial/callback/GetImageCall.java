/*
 * Forwards the ConfirmPackage result to its delegate; failure codes become text via BaseMsgCall.
 */
package com.torrirel.rb_fingler_library.serial.callback;

import com.torrirel.rb_fingler_library.cmdPk.base.ConfirmPackage;

public class GetImageCall extends BaseMsgCall<GetImageCall> {
    public GetImageCall() {
    }

    public GetImageCall(GetImageCall delegate) {
        super(delegate);
    }

    public void onResult(ConfirmPackage result) {
        if (delegate != null) delegate.onResult(result);
    }
}
