/*
 * Stand-in for com.kongzue.dialog.v3.MessageDialog of the Kongzue DialogV3 library (not served by
 * any registry): a title/message dialog with an OK button (default "确定") and an optional cancel
 * button, built on the AppCompat AlertDialog. Only the members the app calls.
 */
package com.kongzue.dialog.v3;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

public class MessageDialog extends BaseDialog {
    private final AppCompatActivity context;
    private final String title;
    private final String message;
    private String okButton = "确定";
    private String cancelButton;
    private OnDialogButtonClickListener onOkButtonClickListener;
    private AlertDialog alertDialog;

    private MessageDialog(AppCompatActivity context, String title, String message) {
        this.context = context;
        this.title = title;
        this.message = message;
    }

    public static MessageDialog show(AppCompatActivity context, String title, String message) {
        MessageDialog dialog = new MessageDialog(context, title, message);
        dialog.show();
        return dialog;
    }

    public static MessageDialog show(AppCompatActivity context, String title, String message, String okButton, String cancelButton) {
        MessageDialog dialog = new MessageDialog(context, title, message);
        dialog.okButton = okButton;
        dialog.cancelButton = cancelButton;
        dialog.show();
        return dialog;
    }

    public MessageDialog setOkButton(String okButton) {
        this.okButton = okButton;
        if (alertDialog != null) {
            Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (button != null) {
                button.setText(okButton);
            }
        }
        return this;
    }

    public MessageDialog setOnOkButtonClickListener(OnDialogButtonClickListener listener) {
        this.onOkButtonClickListener = listener;
        return this;
    }

    /**
     * Shows the dialog; a second call while it is shown changes nothing.
     */
    public void show() {
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(okButton, null);
        if (cancelButton != null) {
            builder.setNegativeButton(cancelButton, null);
        }
        alertDialog = builder.create();
        alertDialog.setOnDismissListener(d -> isShow = false);
        alertDialog.show();
        isShow = true;
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOkButtonClickListener == null || !onOkButtonClickListener.onClick(MessageDialog.this, v)) {
                    doDismiss();
                }
            }
        });
    }

    @Override
    public void doDismiss() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        isShow = false;
    }
}
