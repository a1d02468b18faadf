/*
 * Fills the profile screen from a ProfileViewModel. Setting the model, or a change in its driver
 * LiveData, sets a dirty bit and requests a rebind. executeBindings later reads the current driver
 * and writes the photo, code and full name into the views. The constructor maps the inflated
 * layout into an eight-slot array, hands the typed views to ProfileFragmentBinding and leaves a
 * full rebind pending. mDirtyFlags is the only shared state; each read and write of it happens
 * under the instance lock.
 */
package com.dalvetia.velorider.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvetia.velorider.BR;
import com.dalvetia.velorider.R;

/**
 * Binds the profile tab's ProfileViewModel to profile_fragment: the driver's photo, name and code.
 * Dirty bits are 0x1 for the driver LiveData, 0x2 when the view model is replaced and 0x4 for a
 * full rebind.
 */
public class ProfileFragmentBindingImpl extends ProfileFragmentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The layout has no included layouts to map.
        sIncludes = null;
        // Slots 1 to 3 are the tagged views; these id-only views take slots 4 to 7.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.imageView_copy, 4);
        sViewsWithIds.put(R.id.imageView_share, 5);
        sViewsWithIds.put(R.id.recyclerView_settings, 6);
        sViewsWithIds.put(R.id.progressBar_profile, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // dirty flags
    private long mDirtyFlags = -1L;

    public ProfileFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree and returns an array of eight: index 0 is the root
        // LinearLayout, 1 to 3 are the tagged views and 4 to 7 are the views found through
        // sViewsWithIds. The private constructor casts by exactly these indices.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ProfileFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One LiveData slot: 0 for driver.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ProgressBar) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // The binding tags are only needed while mapBindings runs, so they are cleared here;
        // setRootTag then marks the root as belonging to this binding.
        this.imageViewProfile.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textViewCode.setTag(null);
        this.textViewName.setTag(null);
        setRootTag(root);
        // With the full-rebind bit set, the first binding pass writes every view even before a
        // view model is set, using null values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x4 alone already selects every expression:
                // executeBindings tests all three bits with one mask.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit, such as 0x2 after a new view model or 0x1 after a driver change,
            // means a binding pass has not run yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the profileViewModel id is accepted and any other id returns false. A value of the
        // wrong type fails in the cast with a ClassCastException.
        if (BR.profileViewModel == variableId) {
            setProfileViewModel((com.dalvetia.velorider.driver.ui.profile.ProfileViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setProfileViewModel(@Nullable com.dalvetia.velorider.driver.ui.profile.ProfileViewModel ProfileViewModel) {
        this.mProfileViewModel = ProfileViewModel;
        synchronized(this) {
            // The field is assigned before the bit is set, so the pending pass reads the new
            // model; the driver LiveData is registered again in that pass, not here.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.profileViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the driver LiveData registered in executeBindings; it is the only slot, so
        // every other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeProfileViewModelDriver((androidx.lifecycle.LiveData<com.dalvetia.velorider.models.Driver>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeProfileViewModelDriver(androidx.lifecycle.LiveData<com.dalvetia.velorider.models.Driver> ProfileViewModelDriver, int fieldId) {
        // A LiveData change arrives as BR._all. It sets bit 0x1 and returns true so the base class
        // schedules a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Reading and clearing the flags in one locked step means a change that lands while
            // the views are being written sets a fresh bit and is not lost.
            mDirtyFlags = 0;
        }
        java.lang.String profileViewModelDriverFirstNameJavaLangStringProfileViewModelDriverLastName = null;
        java.lang.String profileViewModelDriverFirstName = null;
        java.lang.String profileViewModelDriverLastName = null;
        java.lang.String profileViewModelDriverDriverCode = null;
        java.lang.String profileViewModelDriverProfileImageUrl = null;
        com.dalvetia.velorider.models.Driver profileViewModelDriverGetValue = null;
        androidx.lifecycle.LiveData<com.dalvetia.velorider.models.Driver> profileViewModelDriver = null;
        com.dalvetia.velorider.driver.ui.profile.ProfileViewModel profileViewModel = mProfileViewModel;

        // The 0x7 mask means a driver change, a new model and a full rebind all re-read the whole
        // chain, starting from the view model.
        if ((dirtyFlags & 0x7L) != 0) {



                if (profileViewModel != null) {
                    // read profileViewModel.driver
                    profileViewModelDriver = profileViewModel.getDriver();
                }
                // Runs even when the model or its LiveData is null, which drops the observer on
                // any earlier LiveData; a new LiveData starts being observed here.
                updateLiveDataRegistration(0, profileViewModelDriver);


                if (profileViewModelDriver != null) {
                    // read profileViewModel.driver.getValue()
                    profileViewModelDriverGetValue = profileViewModelDriver.getValue();
                }


                // With no model, no LiveData or no current value, the four driver strings stay
                // null.
                if (profileViewModelDriverGetValue != null) {
                    // read profileViewModel.driver.getValue().first_name
                    profileViewModelDriverFirstName = profileViewModelDriverGetValue.getFirst_name();
                    // read profileViewModel.driver.getValue().last_name
                    profileViewModelDriverLastName = profileViewModelDriverGetValue.getLast_name();
                    // read profileViewModel.driver.getValue().driver_code
                    profileViewModelDriverDriverCode = profileViewModelDriverGetValue.getDriver_code();
                    // read profileViewModel.driver.getValue().profile_image_url
                    profileViewModelDriverProfileImageUrl = profileViewModelDriverGetValue.getProfile_image_url();
                }


                // read (profileViewModel.driver.getValue().first_name) + (" ") + (profileViewModel.driver.getValue().last_name)
                profileViewModelDriverFirstNameJavaLangStringProfileViewModelDriverLastName = ((profileViewModelDriverFirstName) + (" ")) + (profileViewModelDriverLastName);
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {

            com.dalvetia.velorider.driver.BindingUtilsKt.setProfileImage(this.imageViewProfile, profileViewModelDriverProfileImageUrl);
            com.dalvetia.velorider.driver.BindingUtilsKt.setDriverCode(this.textViewCode, profileViewModelDriverDriverCode);
            // The name is the first and last name joined by one space; for example, "A" and "B"
            // give "A B".
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textViewName, profileViewModelDriverFirstNameJavaLangStringProfileViewModelDriverLastName);
        }
    }
    /* flag mapping
        flag 0 (0x1L): profileViewModel.driver
        flag 1 (0x2L): profileViewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
