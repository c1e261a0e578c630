/*
 * Butter Knife binding for MainActivity. The constructor looks up the four @BindView fields in a
 * source view, by default the window's decor view, and unbind clears them. Each lookup throws an
 * exception naming the field if its id is missing from the layout.
 */
package com.pririrex.tailbox.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pririrex.isolationgate.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.titel = Utils.findRequiredView(source, R.id.fr_titel, "field 'titel'");
    target.tv_test_status = Utils.findRequiredViewAsType(source, R.id.tv_test_status, "field 'tv_test_status'", TextView.class);
    target.main = Utils.findRequiredView(source, R.id.fr_main, "field 'main'");
    target.bottom = Utils.findRequiredView(source, R.id.fr_bottom, "field 'bottom'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // target is nulled before the fields are cleared, so unbind works only once and a second call
    // throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titel = null;
    target.tv_test_status = null;
    target.main = null;
    target.bottom = null;
  }
}
