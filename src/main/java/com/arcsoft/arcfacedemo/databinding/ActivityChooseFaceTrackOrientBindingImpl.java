/*
 * Finds the radio group that forms the layout's root and the five buttons under it, then passes
 * them to the parent's final fields. The static id map gives each button its slot in the array
 * that mapBindings fills; the group itself is slot 0. No data is bound, so executeBindings only
 * clears the dirty flag.
 */
package com.arcsoft.arcfacedemo.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.arcsoft.arcfacedemo.R;

public class ActivityChooseFaceTrackOrientBindingImpl extends ActivityChooseFaceTrackOrientBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 5 hold the buttons and slot 0 is the root, so the count passed to mapBindings
        // is 6.
        sViewsWithIds.put(R.id.rb_ft_op_0, 1);
        sViewsWithIds.put(R.id.rb_ft_op_90, 2);
        sViewsWithIds.put(R.id.rb_ft_op_180, 3);
        sViewsWithIds.put(R.id.rb_ft_op_270, 4);
        sViewsWithIds.put(R.id.rb_ft_op_all, 5);
    }

    public ActivityChooseFaceTrackOrientBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityChooseFaceTrackOrientBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent's parameter order: rbFtOp180 is second there but sits in
        // slot 3, and rgFtOrient is slot 0, the root itself.
        super(bindingComponent, root, 0
            , (android.widget.RadioButton) bindings[1]
            , (android.widget.RadioButton) bindings[3]
            , (android.widget.RadioButton) bindings[4]
            , (android.widget.RadioButton) bindings[2]
            , (android.widget.RadioButton) bindings[5]
            , (android.widget.RadioGroup) bindings[0]
            );
        this.mDirtyFlags = -1L;
        // The root is also a named field, so its tag is cleared through rgFtOrient and no separate
        // root view field is needed.
        this.rgFtOrient.setTag(null);
        setRootTag(root);
        // Sets flag 0x1 and requests one pass; that pass only clears the flag.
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
        // Clearing under the lock is what lets hasPendingBindings report false after the pass.
        synchronized(this) {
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
