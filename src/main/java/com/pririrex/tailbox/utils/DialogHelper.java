/*
 * Every public method builds its fixed title, message and button text, then delegates to show,
 * which creates, shows and returns a non-cancelable AlertDialog. Without button text the dialog
 * has no button, and the caller must keep the returned dialog and dismiss it. With a button, a
 * click closes the dialog first and then runs the optional listener. showStressDialog is the
 * exception: it inflates its own layout, sends the typed password to AuthStreeHelper, and passes
 * the answer on through onStressCall.
 */
package com.pririrex.tailbox.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.pririrex.isolationgate.R;
import com.pririrex.tailbox.helper.AuthStreeHelper;

/**
 * 提示弹窗: ready-made notice, wait and status dialogs of the menu, the bottom bar and the auth
 * page. Each is shown at once and returned. They are not cancelable: a button (which closes the
 * dialog, then calls the listener, which may be null) or the caller closes them.
 */
public class DialogHelper {

    /**
     * A null button means no positive button at all, so neither the user nor the back key can
     * close the dialog.
     */
    private static AlertDialog show(Activity activity, String title, String message, String button,
                                    final View.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false);
        if (button != null) {
            // The click listener is set below instead, because getButton only returns the button
            // after show(). This way the dialog is dismissed before the listener runs.
            builder.setPositiveButton(button, null);
        }
        final AlertDialog dialog = builder.create();
        dialog.show();
        if (button != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing before the callback lets the listener open another dialog without
                    // the old one staying on screen.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
        }
        return dialog;
    }

    //region 主菜单

    public static AlertDialog showDoorOpen(Activity activity, String msg, View.OnClickListener listener, boolean open) {
        // The open flag picks only the title; message and button are the same in both cases.
        return show(activity, open ? "开门成功" : "开门失败", msg, "确定", listener);
    }

    public static AlertDialog showDoorOpenFailed(Activity activity, String msg, View.OnClickListener listener) {
        return show(activity, "开门失败", msg, "确定", listener);
    }

    public static AlertDialog showUnAuthDialog(Activity activity) {
        return show(activity, "提示", "未通过权限验证", "确定", null);
    }

    public static AlertDialog showUnConnectDialog(Activity activity) {
        return show(activity, "提示", "设备未连接服务器，请稍后再试", "确定", null);
    }

    /**
     * 非联动开门等待 (closed by the caller)
     */
    public static AlertDialog showPleaseWaitOpen(Activity activity) {
        // The caller dismisses this one when the open request returns.
        return show(activity, "提示", "正在请求开门，请稍候…", null, null);
    }

    /**
     * 查询门状态等待 (closed by the caller)
     */
    public static AlertDialog showPleaseWait(Activity activity) {
        // The caller dismisses this one when the status query returns.
        return show(activity, "提示", "正在查询门禁状态，请稍候…", null, null);
    }

    /**
     * 门禁状态: -1 no status, 2 door open, 4 lock locked, other codes the door controller's status.
     */
    public static AlertDialog showAuthDoorStatus(Activity activity, View.OnClickListener listener, int code) {
        String msg;
        // Any code other than -1, 2 or 4 is shown as raw text. For example, 7 becomes the status
        // label followed by 7.
        switch (code) {
            case -1:
                msg = "未获取到门禁状态";
                break;
            case 2:
                msg = "门禁门未关闭";
                break;
            case 4:
                msg = "门禁门锁已锁定";
                break;
            default:
                msg = "门禁状态：" + code;
                break;
        }
        return show(activity, "门禁状态", msg, "确定", listener);
    }

    /**
     * 门禁联动开门结果: 2 opened
     */
    public static AlertDialog showDoorStatus(Activity activity, View.OnClickListener listener, int status) {
        // Only status 2 counts as success; any other value shows the failure text.
        return show(activity, "提示", status == 2 ? "门禁控制系统联动开门成功" : "门禁控制系统联动开门失败", "确定", listener);
    }

    //endregion

    //region 锁定

    /**
     * No button: it stays until the lock-out ends (the bottom bar updates the remaining time).
     */
    public static AlertDialog showFinglerMoreError(Activity activity) {
        // The message comes from the string resource, so the activity must be non-null here.
        return show(activity, "提示", activity.getString(R.string.fingler_error_more_forbid), null, null);
    }

    public static AlertDialog showFinglerMoreError(Activity activity, View.OnClickListener listener) {
        // Same message, but with a button that closes it and runs the listener.
        return show(activity, "提示", activity.getString(R.string.fingler_error_more_forbid), "确定", listener);
    }

    public static AlertDialog showPinMoreError(Activity activity) {
        // No button; it stays until the caller dismisses it.
        return show(activity, "提示", activity.getString(R.string.ping_error_more_forbid), null, null);
    }

    public static AlertDialog showPinMoreError(Activity activity, View.OnClickListener listener) {
        // Button version of the PIN lock-out notice.
        return show(activity, "提示", activity.getString(R.string.ping_error_more_forbid), "确定", listener);
    }

    //endregion

    //region 验证页

    public static AlertDialog showTimerFrameRuleIsNull(Activity activity, View.OnClickListener listener) {
        // The button carries the return label; its listener usually takes the caller back.
        return show(activity, "提示", "当前时段没有开门规则", "返回", listener);
    }

    public static AlertDialog showAuthErrorDialog(Activity activity, String msg, View.OnClickListener listener) {
        return show(activity, "验证失败", msg, "确定", listener);
    }

    public static AlertDialog showUnAllowOpenDoor(Activity activity, View.OnClickListener listener,
                                                  DialogInterface.OnDismissListener dismissListener) {
        AlertDialog dialog = show(activity, "提示", "当前时段不允许开门", "确定", listener);
        // Runs on every dismissal, including the one made by the button click in show.
        dialog.setOnDismissListener(dismissListener);
        return dialog;
    }

    public static AlertDialog showAuthRuleChangDialog(Activity activity, View.OnClickListener listener) {
        return show(activity, "提示", "开门规则已变更，请重新验证", "确定", listener);
    }

    public static AlertDialog showUnvaildUser(Activity activity, String msg, View.OnClickListener listener) {
        // The caller supplies the message text.
        return show(activity, "提示", msg, "确定", listener);
    }

    //endregion

    /**
     * 胁迫验证: asks for the duress password and has the server check it (AuthStreeHelper).
     * Cancel just closes the dialog; the caller closes it on the answer.
     */
    public static AlertDialog showStressDialog(Context context, final onStressCall call) {
        // Inflated with no parent; the dialog's setView attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_input_stress_password, null);
        // The builder adds no title or buttons; confirm and cancel live in the inflated layout.
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(view).setCancelable(false).create();
        dialog.show();
        final EditText et_password = view.findViewById(R.id.et_password);
        view.findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open while the request runs, so each confirm tap sends another
                // request.
                AuthStreeHelper.getInstance().requestStreePassword(et_password.getText().toString(), new AuthStreeHelper.StreePasswordCall() {
                    @Override
                    public void stree(boolean auth) {
                        // The result is passed to call unchanged; call must not be null.
                        call.onStress(auth);
                    }

                    @Override
                    public void onTimeOut() {
                        call.onTimeOut();
                    }
                });
            }
        });
        view.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses the dialog; call is never notified.
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Receives the duress check result, or a timeout when the server doesn't answer.
     */
    public interface onStressCall {
        void onStress(boolean success);

        void onTimeOut();
    }
}
