/*
 * Keeps five document images in documents_fragment in step with the driver held by a
 * DocumentsViewModel, and routes taps on them back to that model. A bitmask records what changed:
 * 0x1 when the observed driver LiveData fires, 0x2 when a new model is set, and 0x4 from
 * invalidateAll. executeBindings snapshots and clears the mask, re-reads the URLs through model,
 * LiveData and value whenever any of the three bits is set, and attaches click listeners only on
 * the 0x4 pass. Taps reach _internalCallbackOnClick with a source id from 1 to 5, which picks the
 * model method to call.
 */
package com.dalvetia.velorider.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dalvetia.velorider.BR;
import com.dalvetia.velorider.R;

public class DocumentsFragmentBindingImpl extends DocumentsFragmentBinding implements com.dalvetia.velorider.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Indices 6 to 12 are views with ids but no bound values, while indices 0 to 5 are the
        // root and the five image views, so mapBindings needs 13 slots.
        sViewsWithIds.put(R.id.textView16, 6);
        sViewsWithIds.put(R.id.textView17, 7);
        sViewsWithIds.put(R.id.Submit, 8);
        sViewsWithIds.put(R.id.textView18, 9);
        sViewsWithIds.put(com.dalvetia.velorider.R.id.textView21, 10);
        sViewsWithIds.put(com.dalvetia.velorider.R.id.textView23, 11);
        sViewsWithIds.put(R.id.progressBar_submit, 12);
    }
    // listeners
    @NonNull
    private final android.view.View.OnClickListener mCallback15;
    @NonNull
    private final android.view.View.OnClickListener mCallback13;
    @NonNull
    private final android.view.View.OnClickListener mCallback11;
    @NonNull
    private final android.view.View.OnClickListener mCallback14;
    @NonNull
    private final android.view.View.OnClickListener mCallback12;

    public DocumentsFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private DocumentsFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable local fields, namely slot 0 for the driver LiveData.
        // Array indices map as 8 Submit, 0 frameLayout, 4 imageViewHackLicense, 3
        // imageViewInsurance, 1 imageViewLicense, 2 imageViewRegistration, 5 imageViewTlcLicense,
        // 12 progressBarSubmit.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[8]
            , (androidx.core.widget.NestedScrollView) bindings[0]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ProgressBar) bindings[12]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            );
        // Only the root and the five bound image views have their tags cleared; the unbound text
        // views, button and progress bar are left as they are.
        this.frameLayout.setTag(null);
        this.imageViewHackLicense.setTag(null);
        this.imageViewInsurance.setTag(null);
        this.imageViewLicense.setTag(null);
        this.imageViewRegistration.setTag(null);
        this.imageViewTlcLicense.setTag(null);
        setRootTag(root);
        // listeners
        mCallback15 = new com.dalvetia.velorider.generated.callback.OnClickListener(this, 5);
        // Like mCallback15 above, each listener is built with this binding as its Listener and a
        // source id: 1 license, 2 registration, 3 insurance, 4 hack license, 5 TLC license,
        // matching the image views they are set on in executeBindings.
        mCallback13 = new com.dalvetia.velorider.generated.callback.OnClickListener(this, 3);
        mCallback11 = new com.dalvetia.velorider.generated.callback.OnClickListener(this, 1);
        mCallback14 = new com.dalvetia.velorider.generated.callback.OnClickListener(this, 4);
        mCallback12 = new com.dalvetia.velorider.generated.callback.OnClickListener(this, 2);
        // Sets 0x4, so the first bind both attaches the listeners and loads the images.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 marks full invalidation; it falls inside the 0x7 mask for images and is the
                // only bit that re-attaches listeners.
                mDirtyFlags = 0x4L;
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
        // Only BR.documentsViewModel is accepted; any other id leaves the binding unchanged and
        // returns false.
        if (BR.documentsViewModel == variableId) {
            setDocumentsViewModel((com.dalvetia.velorider.driver.fragments.documents.DocumentsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setDocumentsViewModel(@Nullable com.dalvetia.velorider.driver.fragments.documents.DocumentsViewModel DocumentsViewModel) {
        // Example: with flags at 0, this makes them 0x2, so the next executeBindings re-reads
        // images because 0x2 & 0x7 = 0x2, but skips listeners because 0x2 & 0x4 = 0.
        this.mDocumentsViewModel = DocumentsViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Notifies observers of this binding's own bindable property, then asks for the views to
        // be rebound.
        notifyPropertyChanged(BR.documentsViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the driver LiveData registered in executeBindings; other ids are
        // ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeDocumentsViewModelDriver((androidx.lifecycle.LiveData<com.dalvetia.velorider.models.Driver>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDocumentsViewModelDriver(androidx.lifecycle.LiveData<com.dalvetia.velorider.models.Driver> DocumentsViewModelDriver, int fieldId) {
        switch (fieldId) {
            // Only the whole-object change id BR._all sets bit 0x1 and reports a change; any other
            // field id returns false.
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock: a change arriving mid-bind sets fresh bits and
            // requests another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dalvetia.velorider.driver.fragments.documents.DocumentsViewModel documentsViewModel = mDocumentsViewModel;
        java.lang.String documentsViewModelDriverTlcVehicleLicImageURL = null;
        com.dalvetia.velorider.models.Driver documentsViewModelDriverGetValue = null;
        java.lang.String documentsViewModelDriverHackLICImageURL = null;
        java.lang.String documentsViewModelDriverInsuranceCertImageURL = null;
        java.lang.String documentsViewModelDriverDriverLICImageURL = null;
        androidx.lifecycle.LiveData<com.dalvetia.velorider.models.Driver> documentsViewModelDriver = null;
        java.lang.String documentsViewModelDriverCarRegistrationImageURL = null;

        // Any of bits 0x1, 0x2 or 0x4 re-reads the whole chain. Each step is null-checked, so a
        // null model, null LiveData or null value leaves all five URLs null.
        if ((dirtyFlags & 0x7L) != 0) {



                if (documentsViewModel != null) {
                    // read DocumentsViewModel.driver
                    documentsViewModelDriver = documentsViewModel.getDriver();
                }
                // Called even when documentsViewModelDriver is null, so switching models moves the
                // observation at local field 0 to the new LiveData or drops it.
                updateLiveDataRegistration(0, documentsViewModelDriver);


                if (documentsViewModelDriver != null) {
                    // read DocumentsViewModel.driver.getValue()
                    documentsViewModelDriverGetValue = documentsViewModelDriver.getValue();
                }


                if (documentsViewModelDriverGetValue != null) {
                    // read DocumentsViewModel.driver.getValue().tlc_vehicle_lic_imageURL
                    documentsViewModelDriverTlcVehicleLicImageURL = documentsViewModelDriverGetValue.getTlc_vehicle_lic_imageURL();
                    // read DocumentsViewModel.driver.getValue().insurance_cert_imageURL
                    documentsViewModelDriverInsuranceCertImageURL = documentsViewModelDriverGetValue.getInsurance_cert_imageURL();
                    // read DocumentsViewModel.driver.getValue().hack_LIC_imageURL
                    documentsViewModelDriverHackLICImageURL = documentsViewModelDriverGetValue.getHack_LIC_imageURL();
                    // read DocumentsViewModel.driver.getValue().driver_LIC_imageURL
                    documentsViewModelDriverDriverLICImageURL = documentsViewModelDriverGetValue.getDriver_LIC_imageURL();
                    // read DocumentsViewModel.driver.getValue().car_registration_imageURL
                    documentsViewModelDriverCarRegistrationImageURL = documentsViewModelDriverGetValue.getCar_registration_imageURL();
                }
            }
        // Listeners are fixed objects, so they are attached only on the invalidateAll pass (0x4)
        // and not, for example, when only the model changes (0x2).
        if ((dirtyFlags & 0x4L) != 0) {

            this.imageViewHackLicense.setOnClickListener(mCallback14);
            this.imageViewInsurance.setOnClickListener(mCallback13);
            this.imageViewLicense.setOnClickListener(mCallback11);
            this.imageViewRegistration.setOnClickListener(mCallback12);
            this.imageViewTlcLicense.setOnClickListener(mCallback15);
        }
        // Uses the same mask as the read block, so image refs are pushed exactly when the URLs
        // were re-read, possibly as null.
        if ((dirtyFlags & 0x7L) != 0) {

            com.dalvetia.velorider.driver.BindingUtilsKt.setImageRef(this.imageViewHackLicense, documentsViewModelDriverHackLICImageURL);
            com.dalvetia.velorider.driver.BindingUtilsKt.setImageRef(this.imageViewInsurance, documentsViewModelDriverInsuranceCertImageURL);
            com.dalvetia.velorider.driver.BindingUtilsKt.setImageRef(this.imageViewLicense, documentsViewModelDriverDriverLICImageURL);
            com.dalvetia.velorider.driver.BindingUtilsKt.setImageRef(this.imageViewRegistration, documentsViewModelDriverCarRegistrationImageURL);
            com.dalvetia.velorider.driver.BindingUtilsKt.setImageRef(this.imageViewTlcLicense, documentsViewModelDriverTlcVehicleLicImageURL);
        }
    }
    /**
     * Reads mDocumentsViewModel at tap time rather than at bind time, so the current model
     * receives the call, and a null model makes the tap do nothing. Example: a tap on
     * imageViewInsurance comes through mCallback13 with id 3 and calls pickInsuranceImage.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // documentsViewModel != null
        boolean documentsViewModelJavaLangObjectNull = false;
        // documentsViewModel != null
        boolean documentsViewModelJavaLangObjectNull1 = false;
        // documentsViewModel != null
        boolean documentsViewModelJavaLangObjectNull2 = false;
        // documentsViewModel != null
        boolean documentsViewModelJavaLangObjectNull3 = false;
        // documentsViewModel
        com.dalvetia.velorider.driver.fragments.documents.DocumentsViewModel documentsViewModel = mDocumentsViewModel;



        // Ids 1 to 5 match the ids given to mCallback11 through mCallback15; any other id falls
        // through with no effect.
        switch(sourceId) {
            case 5: {
                // documentsViewModel != null
                documentsViewModelJavaLangObjectNull3 = (documentsViewModel) != (null);
                if (documentsViewModelJavaLangObjectNull3) {




                    documentsViewModel.tlcLicenseImage();
                }
                break;
            }
            case 4: {
                // documentsViewModel != null
                documentsViewModelJavaLangObjectNull2 = (documentsViewModel) != (null);
                if (documentsViewModelJavaLangObjectNull2) {




                    documentsViewModel.hackLicenseImage();
                }
                break;
            }
            case 3: {
                // documentsViewModel != null
                documentsViewModelJavaLangObjectNull1 = (documentsViewModel) != (null);
                if (documentsViewModelJavaLangObjectNull1) {




                    documentsViewModel.pickInsuranceImage();
                }
                break;
            }
            case 1: {
                // documentsViewModel != null
                documentsViewModelJavaLangObjectNull = (documentsViewModel) != (null);
                if (documentsViewModelJavaLangObjectNull) {




                    documentsViewModel.pickLicenseImage();
                }
                break;
            }
            case 2: {
                // documentsViewModel != null
                documentsViewModelJavaLangObjectNull = (documentsViewModel) != (null);
                if (documentsViewModelJavaLangObjectNull) {




                    documentsViewModel.pickRegImage();
                }
                break;
            }
        }
    }
    /**
     * Bit 0x1 means the driver LiveData changed, 0x2 the model was replaced and 0x4 full
     * invalidation; it starts all-ones until the constructor's invalidateAll sets 0x4.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
