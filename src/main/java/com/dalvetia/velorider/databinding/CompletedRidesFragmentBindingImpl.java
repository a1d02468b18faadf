/*
 * Connects completed_rides_fragment's views to the typed fields of CompletedRidesFragmentBinding
 * and records whether a rebind is pending. The public constructor collects the root and the two
 * id-mapped views into a three-slot array, and the private constructor casts slots 2 and 1 into
 * the base fields. mDirtyFlags is read and written only under the instance lock. invalidateAll
 * sets it and requests a rebind, executeBindings resets it to zero, and hasPendingBindings is true
 * while it is nonzero.
 */
package com.dalvetia.velorider.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dalvetia.velorider.BR;
import com.dalvetia.velorider.R;

/**
 * No expression of completed_rides_fragment reads the view model, so setting it marks nothing dirty.
 */
public class CompletedRidesFragmentBindingImpl extends CompletedRidesFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers start at 1 because mapBindings puts the root at index 0.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recyclerView_completed_ride, 1);
        sViewsWithIds.put(R.id.progressBar_completed_rides, 2);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public CompletedRidesFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: root, list and progress bar.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private CompletedRidesFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passing 0 local fields leaves nothing for onFieldChange to react to; bindings[2] and
        // bindings[1] follow the slots set in sViewsWithIds.
        super(bindingComponent, root, 0
            , (android.widget.ProgressBar) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // The root's tag is cleared before setRootTag stores this binding there for later bind
        // lookups.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // After this call mDirtyFlags is 0x2, so a rebind is pending from the start.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because only one state, "everything stale", is tracked.
                mDirtyFlags = 0x2L;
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
        // Returns false for any id other than the view model's, so the caller can tell the
        // variable was not applied.
        if (BR.completedViewModel == variableId) {
            setCompletedViewModel((com.dalvetia.velorider.driver.ui.completedrides.CompletedRidesViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCompletedViewModel(@Nullable com.dalvetia.velorider.driver.ui.completedrides.CompletedRidesViewModel CompletedViewModel) {
        // Only the field changes; no rebind is requested.
        this.mCompletedViewModel = CompletedViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view reads from the model, so resetting the flags completes the rebind.
            mDirtyFlags = 0;
        }
    }
    /**
     * Initialised to all ones, then overwritten by invalidateAll in the constructor.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
