/*
 * Pushes a CarViewModel's data into the car-details layout and routes taps on two images back to
 * the model. setCarViewModel stores the model, sets a dirty bit and calls requestRebind, which
 * later runs executeBindings. executeBindings reads the model's buttonText and driver LiveData,
 * registers observers on them, and writes their values into the button, six edit texts and two
 * image views. When a registered LiveData changes, onFieldChange sets that field's bit, so only
 * the views fed by that field are rewritten. mDirtyFlags is the state shared across these calls,
 * and every access to it synchronizes on this.
 */
package com.dalvetia.velorider.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvetia.velorider.BR;
import com.dalvetia.velorider.R;

/**
* DataBinding implementation of {@link FragmentCarBinding}
* for interacting with UI components
*/
public class FragmentCarBindingImpl extends FragmentCarBinding implements com.dalvetia.velorider.generated.callback.OnClickListener.Listener {

    /**
     * Stays null because this layout has no included layouts for mapBindings to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps ids of views that have an id but no binding expression to their slots; slots 0–9
        // hold expression-tagged views, and these fill 10–22, giving the 23 slots passed to
        // mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.textView16, 10);
        sViewsWithIds.put(R.id.textInputLayout2, 11);
        sViewsWithIds.put(R.id.textView17, 12);
        sViewsWithIds.put(R.id.textInputLayout10, 13);
        sViewsWithIds.put(R.id.textInputLayout12, 14);
        sViewsWithIds.put(R.id.textView_car_category, 15);
        sViewsWithIds.put(R.id.spinner_categories, 16);
        sViewsWithIds.put(R.id.textInputLayout16, 17);
        sViewsWithIds.put(R.id.textInputLayout17, 18);
        sViewsWithIds.put(R.id.textInputLayout19, 19);
        sViewsWithIds.put(R.id.textView_car_color, 20);
        sViewsWithIds.put(R.id.spinner_colors, 21);
        sViewsWithIds.put(R.id.progressBar_car, 22);
    }
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    /**
     * mCallback4 (source id 1) and mCallback5 (source id 2) are created once in the constructor
     * and attached only during a full rebind.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    // dirty flags
    private long mDirtyFlags = -1L;
    /**
     * Storing the reference before setting bit 0x4 lets the scheduled rebind read the new model;
     * 0x4 lies in both masks 0xd and 0xe, so buttonText and driver are both re-read and
     * re-registered.
     */
    @Override
    public void setCarViewModel(@Nullable com.dalvetia.velorider.driver.fragments.car.CarViewModel CarViewModel) {
            this.mCarViewModel = CarViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.carViewModel);
        super.requestRebind();
    }

    /**
     * mapBindings walks the inflated root and fills a 23-slot array from the view tags and
     * sViewsWithIds; the private constructor then casts each slot.
     */
    public FragmentCarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    /**
     * The 2 passed to super is the number of observable slots, matching local ids 0 (buttonText)
     * and 1 (driver); the cast order must match the parent constructor's parameters.
     */
    private FragmentCarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[1]
            , (com.google.android.material.textfield.TextInputEditText) bindings[7]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (com.google.android.material.textfield.TextInputEditText) bindings[8]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputEditText) bindings[9]
            , (androidx.core.widget.NestedScrollView) bindings[0]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ProgressBar) bindings[22]
            , (android.widget.Spinner) bindings[16]
            , (android.widget.Spinner) bindings[21]
            , (com.google.android.material.textfield.TextInputLayout) bindings[13]
            , (com.google.android.material.textfield.TextInputLayout) bindings[14]
            , (com.google.android.material.textfield.TextInputLayout) bindings[17]
            , (com.google.android.material.textfield.TextInputLayout) bindings[18]
            , (com.google.android.material.textfield.TextInputLayout) bindings[19]
            , (com.google.android.material.textfield.TextInputLayout) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[20]
            );
        // Clears the tags that were set on bound views to locate them, once they have been mapped.
        this.buttonNext.setTag(null);
        this.editTextCarCompany.setTag(null);
        this.editTextLicenseNumber.setTag(null);
        this.editTextLicensePlateNumber.setTag(null);
        this.editTextModel.setTag(null);
        this.editTextRegNumber.setTag(null);
        this.editTextYear.setTag(null);
        this.frameLayout.setTag(null);
        this.imageViewLicense.setTag(null);
        this.imageViewRegistration.setTag(null);
        // Records this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        mCallback4 = new com.dalvetia.velorider.generated.callback.OnClickListener(this, 1);
        mCallback5 = new com.dalvetia.velorider.generated.callback.OnClickListener(this, 2);
        // Runs last so every field, including both listeners, is assigned before the first rebind
        // is scheduled.
        invalidateAll();
    }

    /**
     * Replaces the flags with 0x8 instead of OR-ing, because 0x8 lies in both masks 0xd and 0xe
     * and so forces every read, every view write and the listener setup.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * Reports true from any change or invalidateAll until executeBindings zeroes the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for any other id, so the caller can tell the variable is not used by
     * this layout. A value of the wrong type throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.carViewModel == variableId) {
            setCarViewModel((com.dalvetia.velorider.driver.fragments.car.CarViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * localFieldId is the slot given to updateLiveDataRegistration: 0 for buttonText, 1 for
     * driver; the return value tells the caller whether a rebind is needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCarViewModelButtonText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeCarViewModelDriver((androidx.lifecycle.LiveData<com.dalvetia.velorider.models.Driver>) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-value change (BR._all) marks buttonText dirty with bit 0x1; other field ids
     * return false and trigger no rebind.
     */
    private boolean onChangeCarViewModelButtonText(androidx.lifecycle.LiveData<java.lang.String> CarViewModelButtonText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule for driver, using bit 0x2.
     */
    private boolean onChangeCarViewModelDriver(androidx.lifecycle.LiveData<com.dalvetia.velorider.models.Driver> CarViewModelDriver, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Snapshotting and zeroing the flags under the lock lets changes that arrive during this pass
     * start a new batch. Example: driver emits, so the flags are 0x2; 0x2 & 0xd = 0 skips the
     * button text, 0x2 & 0xe ≠ 0 rewrites the driver fields and images, and 0x8 is clear, so the
     * listeners are not reattached.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String carViewModelButtonTextGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> carViewModelButtonText = null;
        java.lang.String carViewModelDriverGetCarYear = null;
        com.dalvetia.velorider.models.Driver carViewModelDriverGetValue = null;
        java.lang.String carViewModelDriverDriverLicenseNumber = null;
        java.lang.String carViewModelDriverLicensePlatNumber = null;
        java.lang.String carViewModelDriverGetCarCompany = null;
        com.dalvetia.velorider.driver.fragments.car.CarViewModel carViewModel = mCarViewModel;
        java.lang.String carViewModelDriverCarModel = null;
        java.lang.String carViewModelDriverCarRegNumber = null;
        java.lang.String carViewModelDriverGetCarRegistrationImageURL = null;
        java.lang.String carViewModelDriverGetDriverLICImageURL = null;
        androidx.lifecycle.LiveData<com.dalvetia.velorider.models.Driver> carViewModelDriver = null;

        // 0xd combines the buttonText bit, the model bit and the full-rebind bit.
        if ((dirtyFlags & 0xfL) != 0) {
            if ((dirtyFlags & 0xdL) != 0) {



                if (carViewModel != null) {
                    // read carViewModel.buttonText
                    carViewModelButtonText = carViewModel.getButtonText();
                }
                // Runs even when the LiveData is null, so a removed model drops the old observer
                // in slot 0, and the button text becomes null.
                updateLiveDataRegistration(0, carViewModelButtonText);


                if (carViewModelButtonText != null) {
                    // read carViewModel.buttonText.getValue()
                    carViewModelButtonTextGetValue = carViewModelButtonText.getValue();
                }
            }
        }
        // 0xe combines the driver bit, the model bit and the full-rebind bit.
        if ((dirtyFlags & 0xeL) != 0) {



                if (carViewModel != null) {
                    // read carViewModel.driver
                    carViewModelDriver = carViewModel.getDriver();
                }
                // Moves the slot-1 observer to the current driver LiveData, or clears it when
                // there is none.
                updateLiveDataRegistration(1, carViewModelDriver);


                if (carViewModelDriver != null) {
                    // read carViewModel.driver.getValue()
                    carViewModelDriverGetValue = carViewModelDriver.getValue();
                }


                // A null model, LiveData or Driver leaves all eight strings null, so the views
                // below are cleared rather than left with stale values.
                if (carViewModelDriverGetValue != null) {
                    // read carViewModel.driver.getValue().getCar_year()
                    carViewModelDriverGetCarYear = carViewModelDriverGetValue.getCar_year();
                    // read carViewModel.driver.getValue().getCar_company()
                    carViewModelDriverGetCarCompany = carViewModelDriverGetValue.getCar_company();
                    // read carViewModel.driver.getValue().getCar_registration_imageURL()
                    carViewModelDriverGetCarRegistrationImageURL = carViewModelDriverGetValue.getCar_registration_imageURL();
                    // read carViewModel.driver.getValue().getCar_model()
                    carViewModelDriverCarModel = carViewModelDriverGetValue.getCar_model();
                    // read carViewModel.driver.getValue().getDriver_license_number()
                    carViewModelDriverDriverLicenseNumber = carViewModelDriverGetValue.getDriver_license_number();
                    // read carViewModel.driver.getValue().getDriver_LIC_imageURL()
                    carViewModelDriverGetDriverLICImageURL = carViewModelDriverGetValue.getDriver_LIC_imageURL();
                    // read carViewModel.driver.getValue().getLicense_plat_number()
                    carViewModelDriverLicensePlatNumber = carViewModelDriverGetValue.getLicense_plat_number();
                    // read carViewModel.driver.getValue().getCar_reg_number()
                    carViewModelDriverCarRegNumber = carViewModelDriverGetValue.getCar_reg_number();
                }
        }
        // batch finished
        if ((dirtyFlags & 0xdL) != 0) {

            // Only the button label depends on buttonText, so a driver-only change never reaches
            // this line.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.buttonNext, carViewModelButtonTextGetValue);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editTextCarCompany, carViewModelDriverGetCarCompany);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editTextLicenseNumber, carViewModelDriverDriverLicenseNumber);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editTextLicensePlateNumber, carViewModelDriverLicensePlatNumber);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editTextModel, carViewModelDriverCarModel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editTextRegNumber, carViewModelDriverCarRegNumber);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editTextYear, carViewModelDriverGetCarYear);
            // The two image URL strings go to the project's setImageRef adapter in the same pass
            // as the text fields.
            com.dalvetia.velorider.driver.BindingUtilsKt.setImageRef(this.imageViewLicense, carViewModelDriverGetDriverLICImageURL);
            com.dalvetia.velorider.driver.BindingUtilsKt.setImageRef(this.imageViewRegistration, carViewModelDriverGetCarRegistrationImageURL);
        }
        // Runs only on a full rebind, so data changes never re-set the listeners.
        if ((dirtyFlags & 0x8L) != 0) {

            this.imageViewLicense.setOnClickListener(mCallback4);
            this.imageViewRegistration.setOnClickListener(mCallback5);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The model is copied into a local before the null check, so a concurrent setCarViewModel
        // cannot swap it between the check and the call; with no model set, the tap does nothing.
        switch(sourceId) {
        case 1: {
        // localize variables for thread safety
        // carViewModel
        com.dalvetia.velorider.driver.fragments.car.CarViewModel carViewModel = mCarViewModel;
        // carViewModel != null
        boolean carViewModelJavaLangObjectNull = false;



        carViewModelJavaLangObjectNull = (carViewModel) != (null);
        if (carViewModelJavaLangObjectNull) {




            // Source id 1 belongs to mCallback4, which sits on imageViewLicense.
            carViewModel.pickLicenseImage();
        }
        break;
        }
        case 2: {
        // localize variables for thread safety
        // carViewModel
        com.dalvetia.velorider.driver.fragments.car.CarViewModel carViewModel = mCarViewModel;
        // carViewModel != null
        boolean carViewModelJavaLangObjectNull = false;



        carViewModelJavaLangObjectNull = (carViewModel) != (null);
        if (carViewModelJavaLangObjectNull) {




            // Source id 2 belongs to mCallback5, which sits on imageViewRegistration.
            carViewModel.pickRegImage();
        }
        break;
        }
        }
    }
    /* flag mapping
        flag 0 (0x1L): carViewModel.buttonText
        flag 1 (0x2L): carViewModel.driver
        flag 2 (0x4L): carViewModel
        flag 3 (0x8L): full rebind
    flag mapping end*/
}
