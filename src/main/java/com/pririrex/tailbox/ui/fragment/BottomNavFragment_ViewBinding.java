/*
 * Binds BottomNavFragment's views and click handlers from a root view. The constructor looks up
 * each id in source, assigns the fragment's fields and installs debounced click listeners that
 * call the fragment's handler methods. The four clickable views are also kept here so that unbind
 * can remove their listeners after it clears every fragment field. A binding can be used once: a
 * second unbind throws.
 */
package com.pririrex.tailbox.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pririrex.isolationgate.R;
import com.pririrex.tailbox.ui.custom.SlideTextView;

/**
 * ButterKnife binder of BottomNavFragment (written in the form the annotation processor gives).
 */
public class BottomNavFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how unbind detects a second call.
   */
  private BottomNavFragment target;
  /**
   * The clickable views are kept only so that unbind can detach their listeners; rl_bt_home and
   * rl_bt_back have no fragment field at all.
   */
  private View tvDefendView;
  private View llHelperBtView;
  private View rlBtHomeView;
  private View rlBtBackView;

  @UiThread
  public BottomNavFragment_ViewBinding(final BottomNavFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent from source or the view has another
    // class, and the quoted text names the field in that error.
    target.iv_bottom_bg = Utils.findRequiredViewAsType(source, R.id.iv_bottom_bg, "field 'iv_bottom_bg'", ImageView.class);
    target.iv_land = Utils.findRequiredViewAsType(source, R.id.iv_land, "field 'iv_land'", ImageView.class);
    target.iv_cloud = Utils.findRequiredViewAsType(source, R.id.iv_cloud, "field 'iv_cloud'", ImageView.class);
    target.iv_wring_01 = Utils.findRequiredViewAsType(source, R.id.iv_wring_01, "field 'iv_wring_01'", ImageView.class);
    target.ll_wring_contaner = Utils.findRequiredView(source, R.id.ll_wring_contaner, "field 'll_wring_contaner'");
    target.tv_wring_text = Utils.findRequiredViewAsType(source, R.id.tv_wring_text, "field 'tv_wring_text'", SlideTextView.class);
    target.tv_hint_timer_type = Utils.findRequiredViewAsType(source, R.id.tv_hint_timer_type, "field 'tv_hint_timer_type'", TextView.class);
    target.sv_helper = Utils.findRequiredView(source, R.id.sv_helper, "field 'sv_helper'");
    target.iv_net_statue = Utils.findRequiredViewAsType(source, R.id.iv_net_statue, "field 'iv_net_statue'", ImageView.class);
    target.iv_door_luck_statue = Utils.findRequiredViewAsType(source, R.id.iv_door_luck_statue, "field 'iv_door_luck_statue'", ImageView.class);
    target.tv_hint_date_time = Utils.findRequiredViewAsType(source, R.id.tv_hint_date_time, "field 'tv_hint_date_time'", TextView.class);
    target.tv_temp_hum = Utils.findRequiredViewAsType(source, R.id.tv_temp_hum, "field 'tv_temp_hum'", TextView.class);
    target.ll_info_contaner = Utils.findRequiredView(source, R.id.ll_info_contaner, "field 'll_info_contaner'");
    target.iv_door_status = Utils.findRequiredViewAsType(source, R.id.iv_door_status, "field 'iv_door_status'", ImageView.class);
    target.iv_luck_status = Utils.findRequiredViewAsType(source, R.id.iv_luck_status, "field 'iv_luck_status'", ImageView.class);
    target.rl_menue_contaner = Utils.findRequiredView(source, R.id.rl_menue_contaner, "field 'rl_menue_contaner'");
    // tv_defend is fetched once as a plain View, cast for the field and then given the click
    // handler, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.tv_defend, "field 'tv_defend' and method 'tv_defend'");
    target.tv_defend = Utils.castView(view, R.id.tv_defend, "field 'tv_defend'", TextView.class);
    tvDefendView = view;
    // ButterKnife's debouncing listener ignores further clicks on any such listener until its
    // re-enable task runs on the main thread, so a rapid second tap can be dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv_defend();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_helper_bt, "field 'll_helper_bt' and method 'll_helper_bt'");
    // No cast here, because ll_helper_bt is stored as a plain View.
    target.ll_helper_bt = view;
    llHelperBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_helper_bt();
      }
    });
    target.iv_defend = Utils.findRequiredViewAsType(source, R.id.iv_defend, "field 'iv_defend'", ImageView.class);
    target.tv_technical = Utils.findRequiredViewAsType(source, R.id.tv_technical, "field 'tv_technical'", TextView.class);
    target.tv_bottom_helper = Utils.findRequiredViewAsType(source, R.id.tv_bottom_helper, "field 'tv_bottom_helper'", TextView.class);
    // A method-only binding: the view gets a listener but no fragment field.
    view = Utils.findRequiredView(source, R.id.rl_bt_home, "method 'rl_bt_home'");
    rlBtHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rl_bt_home();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_bt_back, "method 'rl_bt_back'");
    rlBtBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rl_bt_back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomNavFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind throws instead of running again.
    this.target = null;

    // Clearing the fields lets the fragment drop its views after unbind.
    target.iv_bottom_bg = null;
    target.iv_land = null;
    target.iv_cloud = null;
    target.iv_wring_01 = null;
    target.ll_wring_contaner = null;
    target.tv_wring_text = null;
    target.tv_hint_timer_type = null;
    target.sv_helper = null;
    target.iv_net_statue = null;
    target.iv_door_luck_statue = null;
    target.tv_hint_date_time = null;
    target.tv_temp_hum = null;
    target.ll_info_contaner = null;
    target.iv_door_status = null;
    target.iv_luck_status = null;
    target.rl_menue_contaner = null;
    target.tv_defend = null;
    target.ll_helper_bt = null;
    target.iv_defend = null;
    target.tv_technical = null;
    target.tv_bottom_helper = null;

    // The listeners capture the fragment, so they are removed too; otherwise a click after unbind
    // would still call its handler methods.
    tvDefendView.setOnClickListener(null);
    tvDefendView = null;
    llHelperBtView.setOnClickListener(null);
    llHelperBtView = null;
    rlBtHomeView.setOnClickListener(null);
    rlBtHomeView = null;
    rlBtBackView.setOnClickListener(null);
    rlBtBackView = null;
  }
}
