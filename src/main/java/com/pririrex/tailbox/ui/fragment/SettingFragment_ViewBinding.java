/*
 * Binds SettingFragment's views and click handlers from its inflated root view, and undoes that
 * binding on request. The constructor fills the fragment's text, edit, spinner and switch fields.
 * On eight views it attaches debouncing listeners that call the fragment's methods of the same
 * name. Five of those eight views are also stored in fragment fields, and the other three only
 * trigger methods. Every clicked view is kept here so unbind() can detach its listener after the
 * fragment's fields are nulled.
 */
package com.pririrex.tailbox.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pririrex.isolationgate.R;

import org.angmarch.views.NiceSpinner;

public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind(), which treats null as already unbound.
   */
  private SettingFragment target;

  /**
   * Each of these holds the raw view a listener was set on, so the listener can be detached even
   * where the fragment keeps only a cast reference or none.
   */
  private View tvLocalIpClickView;
  private View tvChangePasswordClickView;
  private View etFingerAsctrictTimeClickView;
  private View etFingerCountClickView;
  private View etFingerCountTimeClickView;
  private View btConfirmClickView;
  private View btEventListClickView;
  private View exeitAppClickView;

  @UiThread
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    // Looked up once and used both as a field and as a click source; the description names both
    // uses, so an error for a missing id reports both.
    view = Utils.findRequiredView(source, R.id.tv_local_ip, "field 'tv_local_ip' and method 'tv_local_ip'");
    // castView checks the found view against TextView and, on a mismatch, throws with the field
    // description instead of failing later with a ClassCastException.
    target.tv_local_ip = Utils.castView(view, R.id.tv_local_ip, "field 'tv_local_ip'", TextView.class);
    tvLocalIpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv_local_ip();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_changePassword, "field 'tv_changePassword' and method 'tv_changePassword'");
    target.tv_changePassword = Utils.castView(view, R.id.tv_changePassword, "field 'tv_changePassword'", TextView.class);
    tvChangePasswordClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv_changePassword();
      }
    });
    // Plain field bindings use findRequiredViewAsType, which finds and casts in one step and fails
    // if the id is absent or the view has another type.
    target.et_local_port = Utils.findRequiredViewAsType(source, R.id.et_local_port, "field 'et_local_port'", EditText.class);
    // Here the field name and the layout id differ: the field tv_app_version is filled from
    // textView_app_version.
    target.tv_app_version = Utils.findRequiredViewAsType(source, R.id.textView_app_version, "field 'tv_app_version'", TextView.class);
    target.et_devices_ip = Utils.findRequiredViewAsType(source, R.id.et_devices_ip, "field 'et_devices_ip'", EditText.class);
    target.et_devices_port = Utils.findRequiredViewAsType(source, R.id.et_devices_port, "field 'et_devices_port'", EditText.class);
    // NiceSpinner is the drop-down view from the org.angmarch views library.
    target.np_Fingler_type = Utils.findRequiredViewAsType(source, R.id.np_Fingler_type, "field 'np_Fingler_type'", NiceSpinner.class);
    target.et_remote_ip = Utils.findRequiredViewAsType(source, R.id.et_remote_ip, "field 'et_remote_ip'", EditText.class);
    target.et_remote_port = Utils.findRequiredViewAsType(source, R.id.et_remote_port, "field 'et_remote_port'", EditText.class);
    target.et_close_screen = Utils.findRequiredViewAsType(source, R.id.et_close_screen, "field 'et_close_screen'", EditText.class);
    view = Utils.findRequiredView(source, R.id.et_finger_asctrict_time, "field 'et_finger_asctrict_time' and method 'et_finger_asctrict_time'");
    // Typed as TextView, so any TextView subclass in the layout, including EditText, satisfies the
    // cast.
    target.et_finger_asctrict_time = Utils.castView(view, R.id.et_finger_asctrict_time, "field 'et_finger_asctrict_time'", TextView.class);
    etFingerAsctrictTimeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.et_finger_asctrict_time();
      }
    });
    view = Utils.findRequiredView(source, R.id.et_finger_count, "field 'et_finger_count' and method 'et_finger_count'");
    target.et_finger_count = Utils.castView(view, R.id.et_finger_count, "field 'et_finger_count'", TextView.class);
    etFingerCountClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.et_finger_count();
      }
    });
    view = Utils.findRequiredView(source, R.id.et_finger_count_time, "field 'et_finger_count_time' and method 'et_finger_count_time'");
    target.et_finger_count_time = Utils.castView(view, R.id.et_finger_count_time, "field 'et_finger_count_time'", TextView.class);
    etFingerCountTimeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.et_finger_count_time();
      }
    });
    target.np_time = Utils.findRequiredViewAsType(source, R.id.np_time, "field 'np_time'", NiceSpinner.class);
    target.sh_camera = Utils.findRequiredViewAsType(source, R.id.sh_camera, "field 'sh_camera'", Switch.class);
    target.sh_debug = Utils.findRequiredViewAsType(source, R.id.sh_debug, "field 'sh_debug'", Switch.class);
    target.sh_dog = Utils.findRequiredViewAsType(source, R.id.sh_dog, "field 'sh_dog'", Switch.class);
    // From here on the bindings are method-only: these views get listeners but no fragment field.
    view = Utils.findRequiredView(source, R.id.bt_confirm, "method 'bt_confirm'");
    btConfirmClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bt_confirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_event_list, "method 'bt_event_list'");
    btEventListClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bt_event_list();
      }
    });
    view = Utils.findRequiredView(source, R.id.exeit_app, "method 'exeit_app'");
    exeitAppClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exeit_app();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingFragment target = this.target;
    // Throws on a second call; without this check, the nulled click-view fields below would cause
    // a NullPointerException instead.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fragment fields are nulled before the listeners are removed; each listener captures the
    // fragment, so detaching it releases that reference from the view.
    target.tv_local_ip = null;
    target.tv_changePassword = null;
    target.et_local_port = null;
    target.tv_app_version = null;
    target.et_devices_ip = null;
    target.et_devices_port = null;
    target.np_Fingler_type = null;
    target.et_remote_ip = null;
    target.et_remote_port = null;
    target.et_close_screen = null;
    target.et_finger_asctrict_time = null;
    target.et_finger_count = null;
    target.et_finger_count_time = null;
    target.np_time = null;
    target.sh_camera = null;
    target.sh_debug = null;
    target.sh_dog = null;

    tvLocalIpClickView.setOnClickListener(null);
    tvLocalIpClickView = null;
    tvChangePasswordClickView.setOnClickListener(null);
    tvChangePasswordClickView = null;
    etFingerAsctrictTimeClickView.setOnClickListener(null);
    etFingerAsctrictTimeClickView = null;
    etFingerCountClickView.setOnClickListener(null);
    etFingerCountClickView = null;
    etFingerCountTimeClickView.setOnClickListener(null);
    etFingerCountTimeClickView = null;
    btConfirmClickView.setOnClickListener(null);
    btConfirmClickView = null;
    btEventListClickView.setOnClickListener(null);
    btEventListClickView = null;
    exeitAppClickView.setOnClickListener(null);
    exeitAppClickView = null;
  }
}
