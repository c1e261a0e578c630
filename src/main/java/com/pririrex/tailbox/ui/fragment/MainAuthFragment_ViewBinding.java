/*
 * Binds views found in a source view hierarchy into the fields of a MainAuthFragment, then clears
 * them later. The constructor looks up each view by its id and wires the bt_03 button's click to
 * the fragment's bt_03 method. unbind must be called once, after construction; it nulls every
 * bound field and detaches that click listener.
 */
package com.pririrex.tailbox.ui.fragment;

import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pririrex.avlibrary.tao.camera.camera1.FaceView;
import com.pririrex.isolationgate.R;

public class MainAuthFragment_ViewBinding implements Unbinder {
  private MainAuthFragment target;

  /**
   * Kept so that unbind can still remove the click listener after the target's own bt_03 field has
   * been cleared.
   */
  private View bt03View;

  @UiThread
  public MainAuthFragment_ViewBinding(final MainAuthFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class; the quoted description names the field in that error.
    target.tv_camera_ = Utils.findRequiredViewAsType(source, R.id.tv_camera_, "field 'tv_camera_'", SurfaceView.class);
    target.faceView = Utils.findRequiredViewAsType(source, R.id.fv_02, "field 'faceView'", FaceView.class);
    target.iv_finger_image = Utils.findRequiredViewAsType(source, R.id.iv_finger_image, "field 'iv_finger_image'", ImageView.class);
    target.iv_user_pic_01 = Utils.findRequiredViewAsType(source, R.id.iv_user_pic_01, "field 'iv_user_pic_01'", ImageView.class);
    target.tv_name_01 = Utils.findRequiredViewAsType(source, R.id.tv_name_01, "field 'tv_name_01'", TextView.class);
    target.tv_number_01 = Utils.findRequiredViewAsType(source, R.id.tv_number_01, "field 'tv_number_01'", TextView.class);
    target.tv_user_01 = Utils.findRequiredViewAsType(source, R.id.tv_user_01, "field 'tv_user_01'", TextView.class);
    target.tv_mode_01 = Utils.findRequiredViewAsType(source, R.id.tv_mode_01, "field 'tv_mode_01'", TextView.class);
    target.iv_user_pic_02 = Utils.findRequiredViewAsType(source, R.id.iv_user_pic_02, "field 'iv_user_pic_02'", ImageView.class);
    target.tv_name_02 = Utils.findRequiredViewAsType(source, R.id.tv_name_02, "field 'tv_name_02'", TextView.class);
    target.tv_number_02 = Utils.findRequiredViewAsType(source, R.id.tv_number_02, "field 'tv_number_02'", TextView.class);
    target.tv_user_02 = Utils.findRequiredViewAsType(source, R.id.tv_user_02, "field 'tv_user_02'", TextView.class);
    target.tv_mode_02 = Utils.findRequiredViewAsType(source, R.id.tv_mode_02, "field 'tv_mode_02'", TextView.class);
    View view;
    // Found without a cast first, because the same view is both stored in the field and given the
    // listener.
    view = Utils.findRequiredView(source, R.id.bt_03, "field 'bt_03' and method 'bt_03'");
    target.bt_03 = Utils.castView(view, R.id.bt_03, "field 'bt_03'", Button.class);
    bt03View = view;
    // The debouncing listener keeps a burst of rapid taps from calling bt_03 repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bt_03();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainAuthFragment target = this.target;
    // A second unbind fails here, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_camera_ = null;
    target.faceView = null;
    target.iv_finger_image = null;
    target.iv_user_pic_01 = null;
    target.tv_name_01 = null;
    target.tv_number_01 = null;
    target.tv_user_01 = null;
    target.tv_mode_01 = null;
    target.iv_user_pic_02 = null;
    target.tv_name_02 = null;
    target.tv_number_02 = null;
    target.tv_user_02 = null;
    target.tv_mode_02 = null;
    target.bt_03 = null;

    // Removing the listener drops its hold on the fragment, which the anonymous class captured as
    // target.
    bt03View.setOnClickListener(null);
    bt03View = null;
  }
}
