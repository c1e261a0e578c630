/*
 * Holds three nullable strings for an activation screen and offers factory methods that turn the
 * activation layout into a binding of this type. The getters read the protected fields directly,
 * while the abstract setters leave storing the value and scheduling a view refresh to a subclass.
 * Every inflate and bind overload ends in one ViewDataBinding call keyed by
 * R.layout.activity_activation, and uses DataBindingUtil's default component when none is given.
 */
package com.arcsoft.arcfacedemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.arcsoft.arcfacedemo.R;

public abstract class ActivityActivationBinding extends ViewDataBinding {
  @Bindable
  protected String mAppId;

  @Bindable
  protected String mSdkKey;

  @Bindable
  protected String mActiveKey;

  protected ActivityActivationBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @Nullable
  public String getAppId() {
    return mAppId;
  }

  @Nullable
  public String getSdkKey() {
    return mSdkKey;
  }

  @Nullable
  public String getActiveKey() {
    return mActiveKey;
  }

  /**
   * A subclass must write the value into mAppId, not only refresh the view, because getAppId reads
   * nothing but that field.
   */
  public abstract void setAppId(@Nullable String appId);

  public abstract void setSdkKey(@Nullable String sdkKey);

  public abstract void setActiveKey(@Nullable String activeKey);

  @NonNull
  public static ActivityActivationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component so this overload and the four-argument one inflate the same
    // way.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityActivationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityActivationBinding>inflateInternal(inflater, R.layout.activity_activation, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityActivationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityActivationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the layout is inflated detached and attachToRoot is always false.
    return ViewDataBinding.<ActivityActivationBinding>inflateInternal(inflater, R.layout.activity_activation, null, false, component);
  }

  public static ActivityActivationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityActivationBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from activity_activation, since bind looks
    // the binding up by that layout id.
    return (ActivityActivationBinding)bind(component, view, R.layout.activity_activation);
  }
}
