/*
 * Runs one video call to the call center for the chosen CallCenterType and optional auth string,
 * both kept in fields by newInstant. initData has the presenter start the wait timer, request the
 * connection and open the local camera. The presenter then calls back onTime on each tick,
 * showInaCall once connected, and onVideoBitmap for each remote frame. The four end callbacks all
 * go through endWith, which stops the timer and shows a blocking dialog whose confirm button
 * leaves the page.
 */
package com.pririrex.tailbox.ui.fragment;

import android.graphics.Bitmap;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.draratra.aland_public_module.types.CallCenterType;
import com.pririrex.isolationgate.R;
import com.pririrex.tailbox.mvp.persenter.CallCenterPersenter;
import com.pririrex.tailbox.ui.fragment.base.BaseMainFragment;
import com.pririrex.tailbox.utils.DialogHelper;

/**
 * 呼叫中心: asks the server for a call, shows the local camera and the center's video, and ends
 * with a message when the call is refused, fails, times out or is hung up.
 */
public class CallCenterFragment extends BaseMainFragment<CallCenterPersenter> {

    /**
     * May be null; onTime then shows an empty type name.
     */
    private CallCenterType type;
    /**
     * Null when the one-argument factory is used.
     */
    private String authStr;
    /**
     * Seconds shown while waiting; starts at 0 and is post-incremented, so the first tick shows 0,
     * the second 1.
     */
    private int waitSeconds;
    private TextView tv_call_status;
    private ImageView iv_call_remote;

    public static CallCenterFragment newInstant(CallCenterType type) {
        // Same as the two-argument factory with no auth string.
        return newInstant(type, null);
    }

    public static CallCenterFragment newInstant(CallCenterType type, String authStr) {
        CallCenterFragment fragment = new CallCenterFragment();
        fragment.type = type;
        fragment.authStr = authStr;
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_call_center;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        tv_call_status = view.findViewById(R.id.tv_call_status);
        iv_call_remote = view.findViewById(R.id.iv_call_remote);
        // Hang-up only leaves the page through MenuGroupFragment's goBack.
        view.findViewById(R.id.bt_call_hang_up).setOnClickListener(v -> goBack());
    }

    @Override
    public void initData() {
        // Order matters: the timer starts first and the camera last. An exception is only printed,
        // and any later step in the block is skipped.
        try {
            getP().timeCount();
            getP().connectMangerCenter(type, authStr);
            // The layout's sv_call_local must be a SurfaceView, or the cast throws into the catch
            // below.
            getP().initCamera((SurfaceView) mContextView.findViewById(R.id.sv_call_local));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onTime() {
        // For example, the third tick shows 2 as the waited seconds.
        tv_call_status.setText(getString(R.string.call_waiting, type == null ? "" : type.getStr(), waitSeconds++));
    }

    public void showInaCall() {
        tv_call_status.setText(R.string.call_in_call);
    }

    /**
     * Each frame replaces the image shown before.
     */
    public void onVideoBitmap(Bitmap bitmap) {
        iv_call_remote.setImageBitmap(bitmap);
    }

    /**
     * All four end paths share endWith, so they stop the timer the same way.
     */
    public void onRequestConnectFailed(String msg) {
        endWith(msg);
    }

    public void onCallPrepareError() {
        endWith(getString(R.string.call_prepare_error));
    }

    public void onCallTimeOut() {
        endWith(getString(R.string.call_time_out));
    }

    public void showCallEndDialog() {
        endWith(getString(R.string.call_end));
    }

    /**
     * No listener is passed, so the dialog's button only closes it.
     */
    public void showDoorOpen(boolean open, String msg) {
        DialogHelper.showDoorOpen(getActivity(), msg, null, open);
    }

    private void endWith(String msg) {
        // The waiting tick would write over the message.
        try {
            // A failure here is only printed; the message is still shown.
            getP().cancelTimeCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_call_status.setText(msg);
        // The dialog can't be cancelled, so its confirm button, which goes back, is the only way
        // out.
        new AlertDialog.Builder(getActivity()).setMessage(msg).setCancelable(false)
                .setPositiveButton(R.string.set_confirm, (dialog, which) -> goBack()).show();
    }

    @Override
    protected String getStepHintStr() {
        return getString(R.string.menu_call_out);
    }

    @Override
    protected String getHelperMessage() {
        return getString(R.string.call_helper);
    }
}
