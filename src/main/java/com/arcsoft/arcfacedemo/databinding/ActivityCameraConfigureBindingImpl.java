/*
 * Finds the camera configuration views under a root and passes them to the parent's final fields;
 * no data is bound to any view. The static id map gives each view id a slot in the array that
 * mapBindings fills, and the private constructor casts those slots into the parent's parameter
 * order. executeBindings only clears the dirty flag, so a rebind changes nothing on screen.
 */
package com.arcsoft.arcfacedemo.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.arcsoft.arcfacedemo.R;

public class ActivityCameraConfigureBindingImpl extends ActivityCameraConfigureBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root, held in mboundView0, and slots 1 to 11 are given here by view id, so
        // the count of 12 passed to mapBindings is the highest slot plus one.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fl_camera_config_container, 1);
        sViewsWithIds.put(R.id.fl_rgb_preview, 2);
        sViewsWithIds.put(R.id.texture_view_rgb, 3);
        sViewsWithIds.put(R.id.face_rect_view_rgb, 4);
        sViewsWithIds.put(R.id.fl_ir_preview, 5);
        sViewsWithIds.put(R.id.texture_view_ir, 6);
        sViewsWithIds.put(R.id.face_rect_view_ir, 7);
        sViewsWithIds.put(R.id.fl_preview_container, 8);
        sViewsWithIds.put(R.id.gl_surface_view_rgb, 9);
        sViewsWithIds.put(R.id.gl_surface_view_ir, 10);
        sViewsWithIds.put(R.id.fl_dual_camera_offset_container, 11);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ActivityCameraConfigureBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count must stay in step with the map: a new id with slot 12 needs a count of 13, or
        // the array has no room for it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityCameraConfigureBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the parent's parameter order, not slot order: for example
        // faceRectViewIr comes first but is read from slot 7, as the map above assigns.
        super(bindingComponent, root, 0
            , (com.arcsoft.core.widget.FaceRectView) bindings[7]
            , (com.arcsoft.core.widget.FaceRectView) bindings[4]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[11]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.FrameLayout) bindings[2]
            , (com.arcsoft.core.util.camera.glsurface.CameraGLSurfaceView) bindings[10]
            , (com.arcsoft.core.util.camera.glsurface.CameraGLSurfaceView) bindings[9]
            , (android.view.TextureView) bindings[6]
            , (android.view.TextureView) bindings[3]
            );
        this.mDirtyFlags = -1L;
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // invalidateAll sets flag 0x1 and requests one pass, which then has nothing to write.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing the flag under the lock is what makes hasPendingBindings report false once
            // a pass has run.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
