/*
 * Binds TopTitelFragment's five view fields from its inflated root and routes debounced clicks on
 * the company icon to onClickIcon(). unbind() nulls the fields and detaches that listener, and it
 * fails if called twice.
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

public class TopTitelFragment_ViewBinding implements Unbinder {
  private TopTitelFragment target;

  private View iconClickView;

  @UiThread
  public TopTitelFragment_ViewBinding(final TopTitelFragment target, View source) {
    this.target = target;

    View view;
    target.tv_hint_center = Utils.findRequiredViewAsType(source, R.id.tv_hint_center, "field 'tv_hint_center'", TextView.class);
    // Bound with findRequiredView and no cast, since the field is a plain View.
    target.top_titel_contaner = Utils.findRequiredView(source, R.id.top_titel_contaner, "field 'top_titel_contaner'");
    // The icon view is found once, cast for the field, and kept uncast in iconClickView so its
    // listener can be removed later.
    view = Utils.findRequiredView(source, R.id.iv_company_icon, "field 'iv_company_icon' and method 'onClickIcon'");
    target.iv_company_icon = Utils.castView(view, R.id.iv_company_icon, "field 'iv_company_icon'", ImageView.class);
    iconClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickIcon();
      }
    });
    target.iv_top_bg = Utils.findRequiredViewAsType(source, R.id.iv_top_bg, "field 'iv_top_bg'", ImageView.class);
    target.tv_branch_name = Utils.findRequiredViewAsType(source, R.id.tv_branch_name, "field 'tv_branch_name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopTitelFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeat call throws above instead of running on nulled state.
    this.target = null;

    target.tv_hint_center = null;
    target.top_titel_contaner = null;
    target.iv_company_icon = null;
    target.iv_top_bg = null;
    target.tv_branch_name = null;

    iconClickView.setOnClickListener(null);
    iconClickView = null;
  }
}
