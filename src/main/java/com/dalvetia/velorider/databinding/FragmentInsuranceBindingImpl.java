/*
 * Binds an insurance form layout to an InsuranceViewModel: three text fields show the driver's
 * insurance company, policy number and state, three image views show document image URLs, and a
 * button shows a label the view model supplies. Setters and LiveData change handlers only OR bits
 * into mDirtyFlags and ask for a rebind; executeBindings later reads and clears those bits and
 * pushes just the affected values into the views. Clicks on the three image views go through
 * listener objects tagged 1, 2 and 3 to _internalCallbackOnClick, which calls the view model that
 * is set at the moment of the click.
 */
package com.dalvetia.velorider.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvetia.velorider.BR;
import com.dalvetia.velorider.R;

public class FragmentInsuranceBindingImpl extends FragmentInsuranceBinding implements com.dalvetia.velorider.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Layout ids mapped to slots 8 through 18 of the bindings array; those views are only
        // handed to the base constructor and never receive data here, while slots 0 through 7 are
        // not in this table.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.textInputLayout11, 8);
        sViewsWithIds.put(R.id.textInputLayout15, 9);
        sViewsWithIds.put(R.id.textInputLayout21, 10);
        sViewsWithIds.put(R.id.textView19, 11);
        sViewsWithIds.put(R.id.imageView_hack, 12);
        sViewsWithIds.put(R.id.textView20, 13);
        sViewsWithIds.put(R.id.imageView_tlc, 14);
        sViewsWithIds.put(R.id.progressBar_submit, 15);
        sViewsWithIds.put(R.id.textView18, 16);
        sViewsWithIds.put(com.dalvetia.velorider.R.id.textView21, 17);
        sViewsWithIds.put(com.dalvetia.velorider.R.id.textView23, 18);
    }
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public FragmentInsuranceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 19 passed to mapBindings is the array length, which must cover the highest slot
        // used, 18.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private FragmentInsuranceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the count of observed local fields, matching the two cases in onFieldChange and
        // the two slots used with updateLiveDataRegistration; each cast depends on the slot
        // holding a view of exactly that type.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[4]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (androidx.core.widget.NestedScrollView) bindings[0]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ProgressBar) bindings[15]
            , (com.google.android.material.textfield.TextInputLayout) bindings[8]
            , (com.google.android.material.textfield.TextInputLayout) bindings[9]
            , (com.google.android.material.textfield.TextInputLayout) bindings[10]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            );
        // Tags are cleared on every view that later takes a bound value or a click listener.
        this.Submit.setTag(null);
        this.editTextInsuranceCompany.setTag(null);
        this.editTextPolicy.setTag(null);
        this.editTextState.setTag(null);
        this.frameLayout.setTag(null);
        this.imageViewHackLicense.setTag(null);
        this.imageViewInsurance.setTag(null);
        this.imageViewTlcLicense.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.dalvetia.velorider.generated.callback.OnClickListener(this, 2);
        // Each listener carries the source id that _internalCallbackOnClick switches on: 1 ends up
        // on the insurance image, 2 on the hack license image and 3 on the TLC license image.
        mCallback3 = new com.dalvetia.velorider.generated.callback.OnClickListener(this, 3);
        mCallback1 = new com.dalvetia.velorider.generated.callback.OnClickListener(this, 1);
        // Starting from a full invalidation makes the first executeBindings pass fill every view
        // and attach the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 3 alone forces a full rebind, because every mask tested in executeBindings
                // (0xd, 0xe and 0x8) contains it.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings still has work; the check uses the same lock that
            // every writer of the flags takes.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false so the caller
        // knows this binding does not take it, and a value of the wrong type throws
        // ClassCastException.
        if (BR.insuranceViewModel == variableId) {
            setInsuranceViewModel((com.dalvetia.velorider.driver.fragments.insurance.InsuranceViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setInsuranceViewModel(@Nullable com.dalvetia.velorider.driver.fragments.insurance.InsuranceViewModel InsuranceViewModel) {
        // The field is stored before the flag is raised, so the rebind that the flag triggers
        // reads the new view model.
        this.mInsuranceViewModel = InsuranceViewModel;
        synchronized(this) {
            // Bit 2 makes executeBindings re-read and re-register both the driver and buttonText
            // LiveData, but the listeners are not re-attached, because 0x4 & 0x8 is zero and the
            // listeners read the view model at click time anyway.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.insuranceViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration: 0 for the driver
        // LiveData, 1 for buttonText; any other slot is ignored and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeInsuranceViewModelDriver((androidx.lifecycle.LiveData<com.dalvetia.velorider.models.Driver>) object, fieldId);
            case 1 :
                return onChangeInsuranceViewModelButtonText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeInsuranceViewModelDriver(androidx.lifecycle.LiveData<com.dalvetia.velorider.models.Driver> InsuranceViewModelDriver, int fieldId) {
        // Only a whole-value change (BR._all) marks the binding dirty; returning true tells the
        // base class that this change needs a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 0 redoes only the driver block: 0x1 & 0xd is 0x1, while 0x1 & 0xe is 0,
                    // so the button label is not touched.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInsuranceViewModelButtonText(androidx.lifecycle.LiveData<java.lang.String> InsuranceViewModelButtonText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 1 reaches only the button label: 0x2 & 0xe is nonzero but 0x2 & 0xd is
                    // zero.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the flags in one locked step means a change arriving during this
            // pass sets fresh bits and causes another pass instead of being wiped out.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String insuranceViewModelButtonTextGetValue = null;
        com.dalvetia.velorider.driver.fragments.insurance.InsuranceViewModel insuranceViewModel = mInsuranceViewModel;
        java.lang.String insuranceViewModelDriverInsuranceCompany = null;
        java.lang.String insuranceViewModelDriverTlcVehicleLicImageURL = null;
        java.lang.String insuranceViewModelDriverHackLICImageURL = null;
        androidx.lifecycle.LiveData<com.dalvetia.velorider.models.Driver> insuranceViewModelDriver = null;
        androidx.lifecycle.LiveData<java.lang.String> insuranceViewModelButtonText = null;
        java.lang.String insuranceViewModelDriverInsuranceCertImageURL = null;
        java.lang.String insuranceViewModelDriverPolicyNumber = null;
        com.dalvetia.velorider.models.Driver insuranceViewModelDriverGetValue = null;
        java.lang.String insuranceViewModelDriverState = null;

        // 0xf is the union of all four bits; with none set no view model state is read.
        if ((dirtyFlags & 0xfL) != 0) {


            // Example: after setInsuranceViewModel the flags are 0x4; 0x4 & 0xd and 0x4 & 0xe are
            // both nonzero, so both read blocks run, while 0x4 & 0x8 is zero and the listener
            // block below is skipped.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (insuranceViewModel != null) {
                        // read insuranceViewModel.driver
                        insuranceViewModelDriver = insuranceViewModel.getDriver();
                    }
                    // Moves the slot-0 observer to the current driver LiveData, or drops it when
                    // there is none, so a replaced view model's old LiveData stops calling
                    // onFieldChange.
                    updateLiveDataRegistration(0, insuranceViewModelDriver);


                    // getValue() is null until the LiveData has received a value, which takes the
                    // same empty path as a missing view model.
                    if (insuranceViewModelDriver != null) {
                        // read insuranceViewModel.driver.getValue()
                        insuranceViewModelDriverGetValue = insuranceViewModelDriver.getValue();
                    }


                    // With no view model, no LiveData or no current Driver, all six values stay
                    // null and are still written to the views below.
                    if (insuranceViewModelDriverGetValue != null) {
                        // read insuranceViewModel.driver.getValue().insurance_company
                        insuranceViewModelDriverInsuranceCompany = insuranceViewModelDriverGetValue.getInsurance_company();
                        // read insuranceViewModel.driver.getValue().tlc_vehicle_lic_imageURL
                        insuranceViewModelDriverTlcVehicleLicImageURL = insuranceViewModelDriverGetValue.getTlc_vehicle_lic_imageURL();
                        // read insuranceViewModel.driver.getValue().hack_LIC_imageURL
                        insuranceViewModelDriverHackLICImageURL = insuranceViewModelDriverGetValue.getHack_LIC_imageURL();
                        // read insuranceViewModel.driver.getValue().insurance_cert_imageURL
                        insuranceViewModelDriverInsuranceCertImageURL = insuranceViewModelDriverGetValue.getInsurance_cert_imageURL();
                        // read insuranceViewModel.driver.getValue().policy_number
                        insuranceViewModelDriverPolicyNumber = insuranceViewModelDriverGetValue.getPolicy_number();
                        // read insuranceViewModel.driver.getValue().state
                        insuranceViewModelDriverState = insuranceViewModelDriverGetValue.getState();
                    }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (insuranceViewModel != null) {
                        // read insuranceViewModel.buttonText
                        insuranceViewModelButtonText = insuranceViewModel.getButtonText();
                    }
                    updateLiveDataRegistration(1, insuranceViewModelButtonText);


                    if (insuranceViewModelButtonText != null) {
                        // read insuranceViewModel.buttonText.getValue()
                        insuranceViewModelButtonTextGetValue = insuranceViewModelButtonText.getValue();
                    }
            }
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // A null label leaves the button with empty text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.Submit, insuranceViewModelButtonTextGetValue);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editTextInsuranceCompany, insuranceViewModelDriverInsuranceCompany);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editTextPolicy, insuranceViewModelDriverPolicyNumber);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editTextState, insuranceViewModelDriverState);
            // Each image view gets the URL of its own document field: hack license, insurance
            // certificate and TLC vehicle license.
            com.dalvetia.velorider.driver.BindingUtilsKt.setImageRef(this.imageViewHackLicense, insuranceViewModelDriverHackLICImageURL);
            com.dalvetia.velorider.driver.BindingUtilsKt.setImageRef(this.imageViewInsurance, insuranceViewModelDriverInsuranceCertImageURL);
            com.dalvetia.velorider.driver.BindingUtilsKt.setImageRef(this.imageViewTlcLicense, insuranceViewModelDriverTlcVehicleLicImageURL);
        }
        // Listeners are attached only on a full refresh, since the listener objects are final and
        // never change.
        if ((dirtyFlags & 0x8L) != 0) {

            this.imageViewHackLicense.setOnClickListener(mCallback2);
            this.imageViewInsurance.setOnClickListener(mCallback1);
            this.imageViewTlcLicense.setOnClickListener(mCallback3);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case reads mInsuranceViewModel once and skips the call when it is null, so a click
        // before setInsuranceViewModel does nothing.
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // insuranceViewModel
                com.dalvetia.velorider.driver.fragments.insurance.InsuranceViewModel insuranceViewModel1 = mInsuranceViewModel;
                // insuranceViewModel != null
                boolean insuranceViewModelJavaLangObjectNull1 = false;



                insuranceViewModelJavaLangObjectNull1 = (insuranceViewModel1) != (null);
                if (insuranceViewModelJavaLangObjectNull1) {


                    insuranceViewModel1.hackLicenseImage();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // insuranceViewModel
                com.dalvetia.velorider.driver.fragments.insurance.InsuranceViewModel insuranceViewModel3 = mInsuranceViewModel;
                // insuranceViewModel != null
                boolean insuranceViewModelJavaLangObjectNull3 = false;



                insuranceViewModelJavaLangObjectNull3 = (insuranceViewModel3) != (null);
                if (insuranceViewModelJavaLangObjectNull3) {


                    insuranceViewModel3.tlcLicenseImage();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // insuranceViewModel
                com.dalvetia.velorider.driver.fragments.insurance.InsuranceViewModel insuranceViewModel2 = mInsuranceViewModel;
                // insuranceViewModel != null
                boolean insuranceViewModelJavaLangObjectNull2 = false;



                insuranceViewModelJavaLangObjectNull2 = (insuranceViewModel2) != (null);
                if (insuranceViewModelJavaLangObjectNull2) {


                    insuranceViewModel2.pickLicenseImage();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): insuranceViewModel.driver
        flag 1 (0x2L): insuranceViewModel.buttonText
        flag 2 (0x4L): insuranceViewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
