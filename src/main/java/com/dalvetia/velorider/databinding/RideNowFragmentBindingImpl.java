/*
 * Wires the id-found views of ride_now_fragment into RideNowFragmentBinding and tracks dirty flags
 * for the base class. Storing a view model registers nothing and schedules no rebind.
 * executeBindings only resets the flags, so the fragment writes the views itself. mDirtyFlags
 * begins with all bits set, becomes 0x2 when the constructor calls invalidateAll, and is zero
 * after the first binding pass.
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
 * No expression of ride_now_fragment reads the view model, so setting it marks nothing dirty.
 */
public class RideNowFragmentBindingImpl extends RideNowFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The root FrameLayout takes slot 0 and these three ids take slots 1 to 3, four slots in
        // all, as passed to mapBindings.
        sViewsWithIds.put(R.id.recyclerView_ride_now, 1);
        sViewsWithIds.put(R.id.textView_ride_info, 2);
        sViewsWithIds.put(R.id.progressBar_ride_now, 3);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public RideNowFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private RideNowFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // With no observed fields, onFieldChange never sees a real slot.
        super(bindingComponent, root, 0
            , (android.widget.ProgressBar) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Keeps one bit pending so hasPendingBindings is true until the first pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Any other id returns false; an object of another type fails in the cast.
        if (BR.rideNowViewModel == variableId) {
            setRideNowViewModel((com.dalvetia.velorider.driver.ui.ridenow.RideNowViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setRideNowViewModel(@Nullable com.dalvetia.velorider.driver.ui.ridenow.RideNowViewModel RideNowViewModel) {
        this.mRideNowViewModel = RideNowViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view is written here; the pass only resets the flags.
            mDirtyFlags = 0;
        }
    }
    /**
     * This initializer runs before the constructor body, so all bits are set until invalidateAll
     * replaces them with 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
