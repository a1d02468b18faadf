/*
 * Pushes a CompanyViewModel's data into the company-details layout and has no click callbacks.
 * setCompanyViewModel stores the model, sets a dirty bit and schedules executeBindings.
 * executeBindings reads the model's driver LiveData to fill the SSN and tax-id fields and four
 * radio buttons, and reads its buttonText LiveData to label the save button. LiveData changes come
 * back through onFieldChange as per-field dirty bits. The local ids are the reverse of the car
 * binding's: slot 0 is driver and slot 1 is buttonText.
 */
package com.dalvetia.velorider.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvetia.velorider.BR;
import com.dalvetia.velorider.R;

/**
* DataBinding implementation of {@link FragmentCompanyBinding}
* for interacting with UI
*/
public class FragmentCompanyBindingImpl extends FragmentCompanyBinding  {

    /**
     * Stays null because this layout includes no other layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 0–7 hold expression-bound views, and these id-only views take slots 8–14, giving
        // the 15 passed to mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.radioGroup_company_type, 8);
        sViewsWithIds.put(com.dalvetia.velorider.R.id.radioGroup_account_type, 9);
        sViewsWithIds.put(com.dalvetia.velorider.R.id.textView6, 10);
        sViewsWithIds.put(R.id.textInputLayout5, 11);
        sViewsWithIds.put(R.id.textView15, 12);
        sViewsWithIds.put(R.id.textInputLayout7, 13);
        sViewsWithIds.put(com.dalvetia.velorider.R.id.progressBar_company, 14);
    }
    /**
     * The root ConstraintLayout, taken from slot 0 in the constructor so its binding tag can be
     * cleared.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // dirty flags
    private long mDirtyFlags = -1L;

    public FragmentCompanyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings resolves the 15 slots from the root before the private constructor casts
        // them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private FragmentCompanyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the count of observable slots: 0 for driver, 1 for buttonText.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[7]
            , (com.google.android.material.textfield.TextInputEditText) bindings[5]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (android.widget.ProgressBar) bindings[14]
            , (android.widget.RadioButton) bindings[4]
            , (android.widget.RadioButton) bindings[2]
            , (android.widget.RadioButton) bindings[3]
            , (android.widget.RadioButton) bindings[1]
            , (android.widget.RadioGroup) bindings[9]
            , (android.widget.RadioGroup) bindings[8]
            , (com.google.android.material.textfield.TextInputLayout) bindings[11]
            , (com.google.android.material.textfield.TextInputLayout) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[10]
            );
        this.buttonSaveCompany.setTag(null);
        this.editTextSsn.setTag(null);
        this.edittextTaxId.setTag(null);
        // Slot 0 is the root layout; it is kept in this class's own field.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.radioButtonCompany.setTag(null);
        this.radioButtonCorporation.setTag(null);
        this.radioButtonIndividual.setTag(null);
        this.radioButtonLlc.setTag(null);
        // Records this binding on the root so it can be looked up from the view.
        setRootTag(root);
        // Called last so all fields are set before the first rebind is requested.
        invalidateAll();
    }

    /**
     * Bit 0x8 appears in both masks 0xd and 0xe, so a full rebind rewrites every bound view.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Stays true until executeBindings zeroes the flags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for any id other than companyViewModel; a value of the wrong type throws
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.companyViewModel == variableId) {
            setCompanyViewModel((com.dalvetia.velorider.driver.fragments.company.CompanyViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCompanyViewModel(@Nullable com.dalvetia.velorider.driver.fragments.company.CompanyViewModel CompanyViewModel) {
            // The reference is stored before bit 0x4 is set, so the rebind sees the new model; 0x4
            // is in both masks, so both LiveData fields are re-read.
            this.mCompanyViewModel = CompanyViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.companyViewModel);
        super.requestRebind();
    }

    /**
     * Slot 0 sets bit 0x1 (driver), and slot 1 sets bit 0x2 (buttonText).
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCompanyViewModelDriver((androidx.lifecycle.LiveData<com.dalvetia.velorider.models.Driver>) object, fieldId);
            case 1 :
                return onChangeCompanyViewModelButtonText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCompanyViewModelDriver(androidx.lifecycle.LiveData<com.dalvetia.velorider.models.Driver> CompanyViewModelDriver, int fieldId) {
        // Only a whole-value change marks driver dirty; any other field id returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCompanyViewModelButtonText(androidx.lifecycle.LiveData<java.lang.String> CompanyViewModelButtonText, int fieldId) {
        // Same rule for buttonText, using bit 0x2.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * The flags are copied and zeroed under the lock. Example: only buttonText changes, so the
     * flags are 0x2; 0x2 & 0xd = 0 skips the driver reads and the radio buttons, while 0x2 & 0xe ≠
     * 0 sets only the button label.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dalvetia.velorider.models.Driver companyViewModelDriverGetValue = null;
        java.lang.String companyViewModelDriverGetAccountType = null;
        androidx.lifecycle.LiveData<com.dalvetia.velorider.models.Driver> companyViewModelDriver = null;
        java.lang.String companyViewModelDriverTaxID = null;
        java.lang.String companyViewModelDriverGetCompanyType = null;
        java.lang.String companyViewModelDriverSsn = null;
        androidx.lifecycle.LiveData<java.lang.String> companyViewModelButtonText = null;
        com.dalvetia.velorider.driver.fragments.company.CompanyViewModel companyViewModel = mCompanyViewModel;
        java.lang.String companyViewModelButtonTextGetValue = null;

        if ((dirtyFlags & 0xfL) != 0) {
            // 0xd covers the driver bit, the model bit and the full-rebind bit.
            if ((dirtyFlags & 0xdL) != 0) {



                if (companyViewModel != null) {
                    // read companyViewModel.driver
                    companyViewModelDriver = companyViewModel.getDriver();
                }
                // Called even with a null LiveData, so the slot-0 observer always follows the
                // current model.
                updateLiveDataRegistration(0, companyViewModelDriver);


                if (companyViewModelDriver != null) {
                    // read companyViewModel.driver.getValue()
                    companyViewModelDriverGetValue = companyViewModelDriver.getValue();
                }


                // With no Driver, all four strings stay null and the fields below are set from
                // null.
                if (companyViewModelDriverGetValue != null) {
                    // read companyViewModel.driver.getValue().getAccount_type()
                    companyViewModelDriverGetAccountType = companyViewModelDriverGetValue.getAccount_type();
                    // read companyViewModel.driver.getValue().getTaxID()
                    companyViewModelDriverTaxID = companyViewModelDriverGetValue.getTaxID();
                    // read companyViewModel.driver.getValue().getCompany_type()
                    companyViewModelDriverGetCompanyType = companyViewModelDriverGetValue.getCompany_type();
                    // read companyViewModel.driver.getValue().getSsn()
                    companyViewModelDriverSsn = companyViewModelDriverGetValue.getSsn();
                }
            }
        }
        if ((dirtyFlags & 0xeL) != 0) {



                if (companyViewModel != null) {
                    // read companyViewModel.buttonText
                    companyViewModelButtonText = companyViewModel.getButtonText();
                }
                // Moves the slot-1 observer to the current buttonText LiveData, or clears it when
                // there is none.
                updateLiveDataRegistration(1, companyViewModelButtonText);


                if (companyViewModelButtonText != null) {
                    // read companyViewModel.buttonText.getValue()
                    companyViewModelButtonTextGetValue = companyViewModelButtonText.getValue();
                }
        }
        // batch finished
        if ((dirtyFlags & 0xeL) != 0) {

            // Only the save button depends on buttonText.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.buttonSaveCompany, companyViewModelButtonTextGetValue);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editTextSsn, companyViewModelDriverSsn);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edittextTaxId, companyViewModelDriverTaxID);
            // Company and individual both receive the account type, and corporation and llc both
            // receive the company type; setChecked is applied to each button with that shared
            // string.
            com.dalvetia.velorider.driver.BindingUtilsKt.setChecked(this.radioButtonCompany, companyViewModelDriverGetAccountType);
            com.dalvetia.velorider.driver.BindingUtilsKt.setChecked(this.radioButtonCorporation, companyViewModelDriverGetCompanyType);
            com.dalvetia.velorider.driver.BindingUtilsKt.setChecked(this.radioButtonIndividual, companyViewModelDriverGetAccountType);
            com.dalvetia.velorider.driver.BindingUtilsKt.setChecked(this.radioButtonLlc, companyViewModelDriverGetCompanyType);
        }
    }
    /* flag mapping
        flag 0 (0x1L): companyViewModel.driver
        flag 1 (0x2L): companyViewModel.buttonText
        flag 2 (0x4L): companyViewModel
        flag 3 (0x8L): full rebind
    flag mapping end*/
}
