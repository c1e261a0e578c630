/*
 * Gives direct typed references to the views of the camera configuration layout: face rectangle
 * views, GL surface views and texture views in RGB and IR pairs, plus several frame layouts that
 * serve as preview frames and containers. All fields are final and set once by the constructor, so
 * callers reach each view without searching for it by id. Every inflate and bind overload ends in
 * one ViewDataBinding call keyed by R.layout.activity_camera_configure, and uses the default
 * component when none is passed.
 */
package com.arcsoft.arcfacedemo.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.arcsoft.arcfacedemo.R;
import com.arcsoft.core.util.camera.glsurface.CameraGLSurfaceView;
import com.arcsoft.core.widget.FaceRectView;

public abstract class ActivityCameraConfigureBinding extends ViewDataBinding {
  @NonNull
  public final FaceRectView faceRectViewIr;

  @NonNull
  public final FaceRectView faceRectViewRgb;

  @NonNull
  public final FrameLayout flCameraConfigContainer;

  @NonNull
  public final FrameLayout flDualCameraOffsetContainer;

  @NonNull
  public final FrameLayout flIrPreview;

  @NonNull
  public final FrameLayout flPreviewContainer;

  @NonNull
  public final FrameLayout flRgbPreview;

  @NonNull
  public final CameraGLSurfaceView glSurfaceViewIr;

  @NonNull
  public final CameraGLSurfaceView glSurfaceViewRgb;

  @NonNull
  public final TextureView textureViewIr;

  @NonNull
  public final TextureView textureViewRgb;

  /**
   * The parameters map to the fields by position, and a subclass passes views to them in this
   * order, so reordering or adding a parameter needs the same change in every caller.
   */
  protected ActivityCameraConfigureBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FaceRectView faceRectViewIr, FaceRectView faceRectViewRgb,
      FrameLayout flCameraConfigContainer, FrameLayout flDualCameraOffsetContainer,
      FrameLayout flIrPreview, FrameLayout flPreviewContainer, FrameLayout flRgbPreview,
      CameraGLSurfaceView glSurfaceViewIr, CameraGLSurfaceView glSurfaceViewRgb,
      TextureView textureViewIr, TextureView textureViewRgb) {
    // The local field count goes to ViewDataBinding, which uses it to track observed fields; the
    // views are stored only after that call returns.
    super(_bindingComponent, _root, _localFieldCount);
    this.faceRectViewIr = faceRectViewIr;
    this.faceRectViewRgb = faceRectViewRgb;
    this.flCameraConfigContainer = flCameraConfigContainer;
    this.flDualCameraOffsetContainer = flDualCameraOffsetContainer;
    this.flIrPreview = flIrPreview;
    this.flPreviewContainer = flPreviewContainer;
    this.flRgbPreview = flRgbPreview;
    this.glSurfaceViewIr = glSurfaceViewIr;
    this.glSurfaceViewRgb = glSurfaceViewRgb;
    this.textureViewIr = textureViewIr;
    this.textureViewRgb = textureViewRgb;
  }

  @NonNull
  public static ActivityCameraConfigureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, so this overload behaves the same as the
    // four-argument one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCameraConfigureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated root is added to root or only takes its layout
    // parameters.
    return ViewDataBinding.<ActivityCameraConfigureBinding>inflateInternal(inflater, R.layout.activity_camera_configure, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCameraConfigureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCameraConfigureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root is inflated detached and is never attached.
    return ViewDataBinding.<ActivityCameraConfigureBinding>inflateInternal(inflater, R.layout.activity_camera_configure, null, false, component);
  }

  public static ActivityCameraConfigureBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCameraConfigureBinding bind(@NonNull View view,
      @Nullable Object component) {
    // bind finds the binding by layout id, so the cast holds only for a view inflated from
    // activity_camera_configure.
    return (ActivityCameraConfigureBinding)bind(component, view, R.layout.activity_camera_configure);
  }
}
