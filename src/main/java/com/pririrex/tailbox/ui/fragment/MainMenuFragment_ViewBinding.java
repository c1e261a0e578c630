/*
 * Binds MainMenuFragment's views and click handlers from its inflated root view, and undoes that
 * binding on request. The constructor fills the fragment's grid, camera SurfaceView and FaceView
 * fields. It then attaches debouncing listeners to four more views, and each listener calls the
 * fragment method of the same name. Those four views are also kept in this object, so unbind() can
 * detach their listeners after it clears the fragment's fields.
 */
package com.pririrex.tailbox.ui.fragment;

import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pririrex.avlibrary.tao.camera.camera1.FaceView;
import com.pririrex.isolationgate.R;

public class MainMenuFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only while bound; unbind() treats null as a sign that the bindings were already
   * cleared.
   */
  private MainMenuFragment target;

  /**
   * Kept only so unbind() can remove the listeners, because the fragment has no fields for these
   * views.
   */
  private View vForceClickView;
  private View bt00View;
  private View bt01View;
  private View bt02View;

  @UiThread
  public MainMenuFragment_ViewBinding(final MainMenuFragment target, View source) {
    this.target = target;

    View view;
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.gv_main_menu, "field 'mGridView'", GridView.class);
    target.tv_camera_ = Utils.findRequiredViewAsType(source, R.id.tv_camera_, "field 'tv_camera_'", SurfaceView.class);
    target.fv_02 = Utils.findRequiredViewAsType(source, R.id.fv_02, "field 'fv_02'", FaceView.class);
    // Fails with an exception naming "method 'v_force_click'" if the layout lacks this id, so
    // every id bound here must exist in the layout.
    view = Utils.findRequiredView(source, R.id.v_force_click, "method 'v_force_click'");
    vForceClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.v_force_click();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_00, "method 'bt_00'");
    bt00View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bt_00();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_01, "method 'bt_01'");
    bt01View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bt_01();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_02, "method 'bt_02'");
    bt02View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bt_02();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainMenuFragment target = this.target;
    // A second call fails here with a clear message instead of reaching the click-view fields
    // below, which are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGridView = null;
    target.tv_camera_ = null;
    target.fv_02 = null;

    vForceClickView.setOnClickListener(null);
    vForceClickView = null;
    bt00View.setOnClickListener(null);
    bt00View = null;
    bt01View.setOnClickListener(null);
    bt01View = null;
    bt02View.setOnClickListener(null);
    bt02View = null;
  }
}
