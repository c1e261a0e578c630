/*
 * Keeps final references to a radio group and five radio buttons of the face-track orientation
 * layout, so callers can read or set the choice without searching by id. The constructor stores
 * each view as it is given; the inflate and bind overloads all reach ViewDataBinding with
 * R.layout.activity_choose_face_track_orient and the default component when none is passed.
 */
package com.arcsoft.arcfacedemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.arcsoft.arcfacedemo.R;

public abstract class ActivityChooseFaceTrackOrientBinding extends ViewDataBinding {
  @NonNull
  public final RadioButton rbFtOp0;

  @NonNull
  public final RadioButton rbFtOp180;

  @NonNull
  public final RadioButton rbFtOp270;

  @NonNull
  public final RadioButton rbFtOp90;

  @NonNull
  public final RadioButton rbFtOpAll;

  @NonNull
  public final RadioGroup rgFtOrient;

  /**
   * The button parameters come in the same order as the fields, not in the order of the numbers in
   * their names, and a subclass must pass views in exactly this order.
   */
  protected ActivityChooseFaceTrackOrientBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RadioButton rbFtOp0, RadioButton rbFtOp180, RadioButton rbFtOp270,
      RadioButton rbFtOp90, RadioButton rbFtOpAll, RadioGroup rgFtOrient) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rbFtOp0 = rbFtOp0;
    this.rbFtOp180 = rbFtOp180;
    this.rbFtOp270 = rbFtOp270;
    this.rbFtOp90 = rbFtOp90;
    this.rbFtOpAll = rbFtOpAll;
    this.rgFtOrient = rgFtOrient;
  }

  @NonNull
  public static ActivityChooseFaceTrackOrientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, so the result matches the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityChooseFaceTrackOrientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated group is added to root or only takes its layout
    // parameters.
    return ViewDataBinding.<ActivityChooseFaceTrackOrientBinding>inflateInternal(inflater, R.layout.activity_choose_face_track_orient, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityChooseFaceTrackOrientBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityChooseFaceTrackOrientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The group is inflated with no parent and stays detached.
    return ViewDataBinding.<ActivityChooseFaceTrackOrientBinding>inflateInternal(inflater, R.layout.activity_choose_face_track_orient, null, false, component);
  }

  public static ActivityChooseFaceTrackOrientBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityChooseFaceTrackOrientBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view inflated from activity_choose_face_track_orient, because bind
    // looks the binding up by that layout id.
    return (ActivityChooseFaceTrackOrientBinding)bind(component, view, R.layout.activity_choose_face_track_orient);
  }
}
