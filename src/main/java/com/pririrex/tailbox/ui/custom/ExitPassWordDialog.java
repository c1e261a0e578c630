/*
 * Shows a non-cancelable password dialog that exits the app when the correct password is entered.
 * show builds and displays a fresh AlertDialog from the layout, then hands it to
 * AutoDismissDialogHelper, which closes it after 30000 ms if nothing else does. The confirm button
 * reads the text field and either exits through ExitUtils or shows an error toast. The cancel
 * button closes the dialog.
 */
package com.pririrex.tailbox.ui.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pririrex.isolationgate.R;
import com.pririrex.tailbox.utils.ExitUtils;
import com.draratra.mvplibrary.utils.RxUtils;
import com.draratra.utilslib.data.Obj;
import com.draratra.utilslib.ui.DialogUtils;
import com.draratra.utilslib.ui.ToastTools;

/**
 * 退出密码输入框
 */
public class ExitPassWordDialog {
    Context context;
    private AlertDialog dialog;

    public ExitPassWordDialog(Context context) {
        this.context = context;
    }

    public void show() {
        createDialog();
        // The helper becomes the dialog's dismiss listener, so closing the dialog by either button
        // also stops the 30 s timer.
        AutoDismissDialogHelper.getInstance().autoDismissDialog(dialog, 30000);
    }

    private void createDialog() {
        // Passes any dialog left over from an earlier show to DialogUtils.cancelDialog before the
        // field is replaced.
        cancel();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        ViewGroup group = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.dialog_input_stress_password, null);
        // setCancelable(false) stops the back key and outside touches from closing it, which
        // leaves the buttons and the timer.
        this.dialog = builder.setView(group).setCancelable(false).create();
        this.dialog.show();
        views(group);
    }

    private void views(ViewGroup dialogView) {
        dialogView.findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = ((EditText) dialogView.findViewById(R.id.et_password)).getText().toString();
                // When Obj.isNULL reports the text as absent, only the prompt toast is shown and
                // the dialog stays open.
                if (Obj.isNULL(password)) {
                    ToastTools.showShort(context, context.getString(R.string.please_input_p));
                    return;
                }

                if (matchPassword(password)) {
                    cancel();
                    ExitUtils.exitApp(context);
                } else {
                    RxUtils.runOnui(new Runnable() {
                        @Override
                        public void run() {
                            ToastTools.showShort(context, "密码错误");
                        }
                    });
                }

            }
        });
        dialogView.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.cancelDialog(dialog);
            }
        });

    }

    private boolean matchPassword(String password) {
        // Exact, case-sensitive match; because the constant is on the left, a null argument gives
        // false.
        return "EXIT_PASSWORD_PLACEHOLDER".equals(password);
    }

    private void cancel() {
        DialogUtils.cancelDialog(dialog);
    }

}
