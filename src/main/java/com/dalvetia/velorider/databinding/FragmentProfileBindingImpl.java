/*
 * Binds a driver profile form to a ProfileViewModel. The driver LiveData fills the name, email,
 * date of birth, address, city, state and zip fields, the profile image, the two gender radio
 * buttons and a languages text; a companies LiveData fills a second text, a driver companies
 * LiveData supplies the spinner entries, and a button text LiveData labels the next button. The
 * setter and the four LiveData observers only set bits in mDirtyFlags and request a rebind;
 * executeBindings reads and clears those bits and updates just the views behind them. Five click
 * listeners, tagged with ids 1 to 5, route through _internalCallbackOnClick to picker methods on
 * whichever view model is set when the click happens.
 */
package com.dalvetia.velorider.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvetia.velorider.BR;
import com.dalvetia.velorider.R;

/**
 * Implements the listener callback so one method handles the clicks of all five clickable views,
 * told apart by source id.
 */
public class FragmentProfileBindingImpl extends FragmentProfileBinding implements com.dalvetia.velorider.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views mapped to slots 19 through 30 are only handed to the base constructor; slots 0
        // through 18 hold the root and the views this class binds or clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.progressBar_profile, 19);
        sViewsWithIds.put(R.id.textInputLayout, 20);
        sViewsWithIds.put(R.id.textInputLayout3, 21);
        sViewsWithIds.put(R.id.textInputLayout4, 22);
        sViewsWithIds.put(R.id.textInputLayout6, 23);
        sViewsWithIds.put(R.id.radioGroup_gender, 24);
        sViewsWithIds.put(R.id.textView5, 25);
        sViewsWithIds.put(R.id.textView7, 26);
        sViewsWithIds.put(R.id.textView11, 27);
        sViewsWithIds.put(R.id.textInputLayout18, 28);
        sViewsWithIds.put(R.id.textInputLayout13, 29);
        sViewsWithIds.put(R.id.textInputLayout22, 30);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;
    /**
     * The field suffixes do not match the source ids: mCallback6 carries 1, mCallback7 2,
     * mCallback8 3, mCallback9 4 and mCallback10 5.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;

    public FragmentProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 31 passed to mapBindings must cover the highest slot used, 30.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }
    private FragmentProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observed LiveData slots, matching the four cases in
        // onFieldChange; each cast relies on the slot holding a view of that type.
        super(bindingComponent, root, 4
            , (android.widget.Button) bindings[12]
            , (android.widget.Button) bindings[10]
            , (android.widget.Button) bindings[15]
            , (com.google.android.material.textfield.TextInputEditText) bindings[7]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[5]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (com.google.android.material.textfield.TextInputEditText) bindings[16]
            , (com.google.android.material.textfield.TextInputEditText) bindings[17]
            , (com.google.android.material.textfield.TextInputEditText) bindings[18]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ProgressBar) bindings[19]
            , (android.widget.RadioButton) bindings[9]
            , (android.widget.RadioButton) bindings[8]
            , (android.widget.RadioGroup) bindings[24]
            , (android.widget.Spinner) bindings[14]
            , (com.google.android.material.textfield.TextInputLayout) bindings[20]
            , (com.google.android.material.textfield.TextInputLayout) bindings[29]
            , (com.google.android.material.textfield.TextInputLayout) bindings[28]
            , (com.google.android.material.textfield.TextInputLayout) bindings[30]
            , (com.google.android.material.textfield.TextInputLayout) bindings[21]
            , (com.google.android.material.textfield.TextInputLayout) bindings[22]
            , (com.google.android.material.textfield.TextInputLayout) bindings[23]
            , (com.google.android.material.textfield.TextInputLayout) bindings[6]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[11]
            );
        // Tags are cleared on every view that receives a bound value or a click listener.
        this.buttonAddCompanies.setTag(null);
        this.buttonAddLanguage.setTag(null);
        this.buttonNext.setTag(null);
        this.editTextDateOfBirth.setTag(null);
        this.editTextEmailId.setTag(null);
        this.editTextFirstName.setTag(null);
        this.editTextFullAddress.setTag(null);
        this.editTextLastName.setTag(null);
        this.edittextCity.setTag(null);
        this.edittextState.setTag(null);
        this.edittextZip.setTag(null);
        this.imageViewProfile.setTag(null);
        // The root scroll view is not passed to the base constructor, so this class keeps its own
        // reference in order to clear its tag.
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.radioButtonFemale.setTag(null);
        this.radioButtonMale.setTag(null);
        this.spinnerCompanies.setTag(null);
        this.textInputLayout8.setTag(null);
        this.textView13.setTag(null);
        this.textView9.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new com.dalvetia.velorider.generated.callback.OnClickListener(this, 1);
        mCallback9 = new com.dalvetia.velorider.generated.callback.OnClickListener(this, 4);
        mCallback8 = new com.dalvetia.velorider.generated.callback.OnClickListener(this, 3);
        mCallback10 = new com.dalvetia.velorider.generated.callback.OnClickListener(this, 5);
        mCallback7 = new com.dalvetia.velorider.generated.callback.OnClickListener(this, 2);
        // Starting from a full invalidation makes the first pass fill all views and attach the
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Example: 0x20 & 0x31, 0x32, 0x34 and 0x38 are all nonzero and 0x20 & 0x20
                // attaches the listeners, so this one bit redoes everything.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any outstanding bit means a binding pass is still due.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false, and a value of the
        // wrong type throws ClassCastException.
        if (BR.profileViewModel == variableId) {
            setProfileViewModel((com.dalvetia.velorider.driver.fragments.profile.ProfileViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setProfileViewModel(@Nullable com.dalvetia.velorider.driver.fragments.profile.ProfileViewModel ProfileViewModel) {
        // The field is stored before the flag is raised, so the rebind reads the new view model.
        this.mProfileViewModel = ProfileViewModel;
        synchronized(this) {
            // Bit 4 re-reads and re-registers all four LiveData, since every data mask contains
            // 0x10, but the listeners are not re-attached because 0x10 & 0x20 is zero.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.profileViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots match the updateLiveDataRegistration calls: 0 buttonText, 1 companies, 2 driver, 3
        // driverCompanies; any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeProfileViewModelButtonText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeProfileViewModelCompanies((androidx.lifecycle.LiveData<java.util.ArrayList<java.lang.String>>) object, fieldId);
            case 2 :
                return onChangeProfileViewModelDriver((androidx.lifecycle.LiveData<com.dalvetia.velorider.models.Driver>) object, fieldId);
            case 3 :
                return onChangeProfileViewModelDriverCompanies((androidx.lifecycle.LiveData<java.util.ArrayList<com.dalvetia.velorider.models.DriverCompany>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeProfileViewModelButtonText(androidx.lifecycle.LiveData<java.lang.String> ProfileViewModelButtonText, int fieldId) {
        // Only BR._all, a new value on the LiveData, marks the label dirty; returning true tells
        // the base class to rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProfileViewModelCompanies(androidx.lifecycle.LiveData<java.util.ArrayList<java.lang.String>> ProfileViewModelCompanies, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 1 affects only textView13, since of the data masks only 0x32 contains
                    // 0x2.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProfileViewModelDriver(androidx.lifecycle.LiveData<com.dalvetia.velorider.models.Driver> ProfileViewModelDriver, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 2 rewrites every driver-derived view through mask 0x34: the text fields,
                    // profile image, gender radios and languages text.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProfileViewModelDriverCompanies(androidx.lifecycle.LiveData<java.util.ArrayList<com.dalvetia.velorider.models.DriverCompany>> ProfileViewModelDriverCompanies, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 3 refreshes only the spinner entries, through mask 0x38.
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear happen together under the lock, so a LiveData change during this
            // pass leaves new bits for a later pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String profileViewModelDriverEmailId = null;
        java.lang.String profileViewModelDriverDateOfBirth = null;
        java.lang.String profileViewModelDriverLastName = null;
        java.lang.String profileViewModelDriverAddressState = null;
        java.lang.String profileViewModelButtonTextGetValue = null;
        java.lang.String profileViewModelDriverProfileImageUrl = null;
        java.lang.String profileViewModelDriverAddressCity = null;
        androidx.lifecycle.LiveData<java.util.ArrayList<java.lang.String>> profileViewModelCompanies = null;
        java.lang.String profileViewModelDriverAddressZip = null;
        com.dalvetia.velorider.driver.fragments.profile.ProfileViewModel profileViewModel = mProfileViewModel;
        java.util.ArrayList<java.lang.String> profileViewModelDriverLanguages = null;
        java.lang.String profileViewModelDriverAddress = null;
        java.lang.String profileViewModelDriverGender = null;
        androidx.lifecycle.LiveData<java.lang.String> profileViewModelButtonText = null;
        java.util.ArrayList<java.lang.String> profileViewModelCompaniesGetValue = null;
        com.dalvetia.velorider.models.Driver profileViewModelDriverGetValue = null;
        java.util.ArrayList<com.dalvetia.velorider.models.DriverCompany> profileViewModelDriverCompaniesGetValue = null;
        androidx.lifecycle.LiveData<com.dalvetia.velorider.models.Driver> profileViewModelDriver = null;
        androidx.lifecycle.LiveData<java.util.ArrayList<com.dalvetia.velorider.models.DriverCompany>> profileViewModelDriverCompanies = null;
        java.lang.String profileViewModelDriverFirstName = null;

        // 0x3f covers all six bits; with none set no view model state is read.
        if ((dirtyFlags & 0x3fL) != 0) {


            // Each of the four blocks reads one LiveData and is selected by its own bit plus bit 4
            // (view model replaced) and bit 5 (full refresh); for example, a companies change sets
            // 0x2, so only the 0x32 block runs and the other three LiveData are neither read nor
            // re-registered.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (profileViewModel != null) {
                        // read profileViewModel.buttonText
                        profileViewModelButtonText = profileViewModel.getButtonText();
                    }
                    // Moving the slot-0 observer to the current LiveData, or clearing it when
                    // null, keeps a replaced view model's old LiveData from triggering this
                    // binding.
                    updateLiveDataRegistration(0, profileViewModelButtonText);


                    if (profileViewModelButtonText != null) {
                        // read profileViewModel.buttonText.getValue()
                        profileViewModelButtonTextGetValue = profileViewModelButtonText.getValue();
                    }
            }
            if ((dirtyFlags & 0x32L) != 0) {

                    if (profileViewModel != null) {
                        // read profileViewModel.companies
                        profileViewModelCompanies = profileViewModel.getCompanies();
                    }
                    updateLiveDataRegistration(1, profileViewModelCompanies);


                    // An empty LiveData or a missing view model leaves this list null, and null is
                    // still passed on to textView13.
                    if (profileViewModelCompanies != null) {
                        // read profileViewModel.companies.getValue()
                        profileViewModelCompaniesGetValue = profileViewModelCompanies.getValue();
                    }
            }
            if ((dirtyFlags & 0x34L) != 0) {

                    if (profileViewModel != null) {
                        // read profileViewModel.driver
                        profileViewModelDriver = profileViewModel.getDriver();
                    }
                    updateLiveDataRegistration(2, profileViewModelDriver);


                    // getValue() is null until the driver LiveData has a value, which takes the
                    // same empty path as a missing view model.
                    if (profileViewModelDriver != null) {
                        // read profileViewModel.driver.getValue()
                        profileViewModelDriverGetValue = profileViewModelDriver.getValue();
                    }


                    // With no view model, no driver LiveData or no current Driver, all eleven
                    // values stay null but the views are still written, so the text fields lose
                    // their old values.
                    if (profileViewModelDriverGetValue != null) {
                        // read profileViewModel.driver.getValue().email_id
                        profileViewModelDriverEmailId = profileViewModelDriverGetValue.getEmail_id();
                        // read profileViewModel.driver.getValue().address_city
                        profileViewModelDriverAddressCity = profileViewModelDriverGetValue.getAddress_city();
                        // read profileViewModel.driver.getValue().last_name
                        profileViewModelDriverLastName = profileViewModelDriverGetValue.getLast_name();
                        // read profileViewModel.driver.getValue().address
                        profileViewModelDriverAddress = profileViewModelDriverGetValue.getAddress();
                        // read profileViewModel.driver.getValue().date_of_birth
                        profileViewModelDriverDateOfBirth = profileViewModelDriverGetValue.getDate_of_birth();
                        // read profileViewModel.driver.getValue().languages
                        profileViewModelDriverLanguages = profileViewModelDriverGetValue.getLanguages();
                        // read profileViewModel.driver.getValue().gender
                        profileViewModelDriverGender = profileViewModelDriverGetValue.getGender();
                        // read profileViewModel.driver.getValue().first_name
                        profileViewModelDriverFirstName = profileViewModelDriverGetValue.getFirst_name();
                        // read profileViewModel.driver.getValue().profile_image_url
                        profileViewModelDriverProfileImageUrl = profileViewModelDriverGetValue.getProfile_image_url();
                        // read profileViewModel.driver.getValue().address_zip
                        profileViewModelDriverAddressZip = profileViewModelDriverGetValue.getAddress_zip();
                        // read profileViewModel.driver.getValue().address_state
                        profileViewModelDriverAddressState = profileViewModelDriverGetValue.getAddress_state();
                    }
            }
            if ((dirtyFlags & 0x38L) != 0) {

                    if (profileViewModel != null) {
                        // read profileViewModel.driverCompanies
                        profileViewModelDriverCompanies = profileViewModel.getDriverCompanies();
                    }
                    // Slot 3 observes driverCompanies, the source of the spinner entries.
                    updateLiveDataRegistration(3, profileViewModelDriverCompanies);


                    if (profileViewModelDriverCompanies != null) {
                        // read profileViewModel.driverCompanies.getValue()
                        profileViewModelDriverCompaniesGetValue = profileViewModelDriverCompanies.getValue();
                    }
            }
        }
        // Listeners are attached only on a full refresh; they read mProfileViewModel at click
        // time, so replacing the view model needs no new listeners.
        if ((dirtyFlags & 0x20L) != 0) {

            this.buttonAddCompanies.setOnClickListener(mCallback10);
            this.buttonAddLanguage.setOnClickListener(mCallback9);
            // The date of birth field and textInputLayout8 both open the date picker, through ids
            // 3 and 2.
            this.editTextDateOfBirth.setOnClickListener(mCallback8);
            this.imageViewProfile.setOnClickListener(mCallback6);
            this.textInputLayout8.setOnClickListener(mCallback7);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            // A null label leaves the next button with empty text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.buttonNext, profileViewModelButtonTextGetValue);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editTextDateOfBirth, profileViewModelDriverDateOfBirth);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editTextEmailId, profileViewModelDriverEmailId);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editTextFirstName, profileViewModelDriverFirstName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editTextFullAddress, profileViewModelDriverAddress);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editTextLastName, profileViewModelDriverLastName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edittextCity, profileViewModelDriverAddressCity);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edittextState, profileViewModelDriverAddressState);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edittextZip, profileViewModelDriverAddressZip);
            // The profile image, gender and languages go through the BindingUtilsKt helpers; both
            // radio buttons receive the same gender string.
            com.dalvetia.velorider.driver.BindingUtilsKt.setProfileImage(this.imageViewProfile, profileViewModelDriverProfileImageUrl);
            com.dalvetia.velorider.driver.BindingUtilsKt.setChecked(this.radioButtonFemale, profileViewModelDriverGender);
            com.dalvetia.velorider.driver.BindingUtilsKt.setChecked(this.radioButtonMale, profileViewModelDriverGender);
            com.dalvetia.velorider.driver.BindingUtilsKt.setLanguages(this.textView9, profileViewModelDriverLanguages);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            // The spinner takes the DriverCompany list, not the string companies list, which goes
            // to textView13 below.
            androidx.databinding.adapters.AbsSpinnerBindingAdapter.setEntries(this.spinnerCompanies, profileViewModelDriverCompaniesGetValue);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            // The companies list is shown with the same setLanguages helper used for the driver's
            // languages.
            com.dalvetia.velorider.driver.BindingUtilsKt.setLanguages(this.textView13, profileViewModelCompaniesGetValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case reads mProfileViewModel once and skips the call when it is null, so a click
        // before setProfileViewModel does nothing.
        switch(sourceId) {
            case 5: {
                // localize variables for thread safety
                // profileViewModel
                com.dalvetia.velorider.driver.fragments.profile.ProfileViewModel profileViewModel2 = mProfileViewModel;
                // profileViewModel != null
                boolean profileViewModelJavaLangObjectNull2 = false;



                profileViewModelJavaLangObjectNull2 = (profileViewModel2) != (null);
                if (profileViewModelJavaLangObjectNull2) {


                    profileViewModel2.pickCompanies();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // profileViewModel
                com.dalvetia.velorider.driver.fragments.profile.ProfileViewModel profileViewModel3 = mProfileViewModel;
                // profileViewModel != null
                boolean profileViewModelJavaLangObjectNull3 = false;



                profileViewModelJavaLangObjectNull3 = (profileViewModel3) != (null);
                if (profileViewModelJavaLangObjectNull3) {


                    profileViewModel3.pickLanguages();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // profileViewModel
                com.dalvetia.velorider.driver.fragments.profile.ProfileViewModel profileViewModel4 = mProfileViewModel;
                // profileViewModel != null
                boolean profileViewModelJavaLangObjectNull4 = false;



                profileViewModelJavaLangObjectNull4 = (profileViewModel4) != (null);
                if (profileViewModelJavaLangObjectNull4) {


                    profileViewModel4.pickImage();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // profileViewModel
                com.dalvetia.velorider.driver.fragments.profile.ProfileViewModel profileViewModel5 = mProfileViewModel;
                // profileViewModel != null
                boolean profileViewModelJavaLangObjectNull5 = false;



                profileViewModelJavaLangObjectNull5 = (profileViewModel5) != (null);
                if (profileViewModelJavaLangObjectNull5) {


                    // Ids 2 and 3 both end in pickDate, so the date field and its surrounding
                    // input layout act the same.
                    profileViewModel5.pickDate();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // profileViewModel
                com.dalvetia.velorider.driver.fragments.profile.ProfileViewModel profileViewModel1 = mProfileViewModel;
                // profileViewModel != null
                boolean profileViewModelJavaLangObjectNull1 = false;



                profileViewModelJavaLangObjectNull1 = (profileViewModel1) != (null);
                if (profileViewModelJavaLangObjectNull1) {


                    profileViewModel1.pickDate();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): profileViewModel.buttonText
        flag 1 (0x2L): profileViewModel.companies
        flag 2 (0x4L): profileViewModel.driver
        flag 3 (0x8L): profileViewModel.driverCompanies
        flag 4 (0x10L): profileViewModel
        flag 5 (0x20L): null
    flag mapping end*/
}
