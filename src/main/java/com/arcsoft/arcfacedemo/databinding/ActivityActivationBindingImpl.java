/*
 * Binds the three strings in two directions to three text inputs, and puts a fixed notice on a
 * fourth text view. Each setter stores its string, sets one bit in mDirtyFlags under the object
 * lock and asks for a rebind. executeBindings then takes and clears those bits and writes only the
 * strings whose bits are set. Text typed into an input comes back through an
 * InverseBindingListener, which calls the matching setter, so the field and its dirty bit follow
 * the user's edits. The constructor calls invalidateAll, so the first pass also installs the text
 * watchers and the notice.
 */
package com.arcsoft.arcfacedemo.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.arcsoft.arcfacedemo.BR;
import com.arcsoft.arcfacedemo.R;

public class ActivityActivationBindingImpl extends ActivityActivationBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView1;
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView2;
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;

    public ActivityActivationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree under root and returns an array of 5 views, which the private
        // constructor casts by index; no included layouts or id-only views are listed for this
        // layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityActivationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means no observable objects are watched, so changes reach this binding
        // only through the setters.
        super(bindingComponent, root, 0
            );
        this.mDirtyFlags = -1L;
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.google.android.material.textfield.TextInputEditText) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (com.google.android.material.textfield.TextInputEditText) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (com.google.android.material.textfield.TextInputEditText) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // Sets only the 0x8 bit, which drives the one-time work in executeBindings; the 0x9, 0xc
        // and 0xa masks all include 0x8, so the first pass also writes every string.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing drops any bits already pending, and that loses
                // nothing because 0x8 is part of every mask executeBindings tests.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones value the field starts with.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.appId == variableId) {
            setAppId((String) variable);
        }
        else if (BR.activeKey == variableId) {
            setActiveKey((String) variable);
        }
        else if (BR.sdkKey == variableId) {
            setSdkKey((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAppId(@Nullable String AppId) {
        this.mAppId = AppId;
        synchronized(this) {
            // Bit 0x1 selects the appId input in executeBindings, and the lock keeps the
            // read-and-clear there from losing this bit.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.appId);
        // requestRebind schedules executeBindings rather than running it, so several setter calls
        // before the next pass are merged into one.
        super.requestRebind();
    }
    public void setActiveKey(@Nullable String ActiveKey) {
        this.mActiveKey = ActiveKey;
        synchronized(this) {
            // Bit 0x2 selects the activeKey input, mboundView3.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.activeKey);
        super.requestRebind();
    }
    public void setSdkKey(@Nullable String SdkKey) {
        this.mSdkKey = SdkKey;
        synchronized(this) {
            // Bit 0x4 selects the sdkKey input, mboundView2.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.sdkKey);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the lock means a setter that runs during this pass sets a
            // fresh bit, which the next pass will handle.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is read once into a local, so every write in this pass uses the same values.
        java.lang.String appId = mAppId;
        java.lang.String activeKey = mActiveKey;
        java.lang.String sdkKey = mSdkKey;
        // Example: after setAppId alone the flags are 0x1; 0x1 & 0x9 is nonzero, while 0x1 & 0xc
        // and 0x1 & 0xa are zero, so only mboundView1 gets new text.
        if ((dirtyFlags & 0x9L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, appId);
        }
        // True only on a pass after invalidateAll; the watchers attached here call the inverse
        // listeners below on every edit.
        if ((dirtyFlags & 0x8L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView1, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView1androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView2, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView2androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView3, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView3androidTextAttrChanged);
            // The notice is formatted with the active file name string as its argument, and it is
            // written only on that pass.
            TextViewBindingAdapter.setText(this.mboundView4, this.mboundView4.getResources().getString(R.string.notice_active_offline, this.mboundView4.getResources().getString(R.string.active_file_name)));
        }
        // 0xc is sdkKey's 0x4 plus the 0x8 bit.
        if ((dirtyFlags & 0xcL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, sdkKey);
        }
        // 0xa is activeKey's 0x2 plus the 0x8 bit.
        if ((dirtyFlags & 0xaL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, activeKey);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appId
        flag 1 (0x2L): activeKey
        flag 2 (0x4L): sdkKey
        flag 3 (0x8L): null
    flag mapping end*/
    private InverseBindingListener mboundView1androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of mAppId
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView1);
            java.lang.String appId = mAppId;
            // setAppId triggers a pass that writes the same text back to mboundView1;
            // TextViewBindingAdapter.setText returns early when the text is unchanged, so the edit
            // does not loop.
            ActivityActivationBindingImpl.this.setAppId(((java.lang.String) callbackArg_0));
        }
    };
    private InverseBindingListener mboundView2androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of mSdkKey
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView2);
            java.lang.String sdkKey = mSdkKey;
            // Stores the edit through setSdkKey, which sets bit 0x4 and asks for a rebind.
            ActivityActivationBindingImpl.this.setSdkKey(((java.lang.String) callbackArg_0));
        }
    };
    private InverseBindingListener mboundView3androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of mActiveKey
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView3);
            java.lang.String activeKey = mActiveKey;
            // Stores the edit through setActiveKey, which sets bit 0x2 and asks for a rebind.
            ActivityActivationBindingImpl.this.setActiveKey(((java.lang.String) callbackArg_0));
        }
    };
}
