/*
 * Declares typed handles for the fragment_car layout's views (a button, text inputs with their
 * wrapping layouts, two spinners, two image views, a progress bar and text views), together with a
 * bindable CarViewModel slot and the static factories that build the binding. Each inflate and
 * bind overload ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.fragment_car, taking the component from DataBindingUtil when none is passed. A subclass
 * has to implement setCarViewModel, and getCarViewModel returns whatever that setter stored.
 */
package com.dalvetia.velorider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dalvetia.velorider.R;
import com.dalvetia.velorider.driver.fragments.car.CarViewModel;

public abstract class FragmentCarBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonNext;

  @NonNull
  public final TextInputEditText editTextCarCompany;

  @NonNull
  public final TextInputEditText editTextLicenseNumber;

  @NonNull
  public final TextInputEditText editTextLicensePlateNumber;

  @NonNull
  public final TextInputEditText editTextModel;

  @NonNull
  public final TextInputEditText editTextRegNumber;

  @NonNull
  public final TextInputEditText editTextYear;

  @NonNull
  public final NestedScrollView frameLayout;

  @NonNull
  public final ImageView imageViewLicense;

  @NonNull
  public final ImageView imageViewRegistration;

  @NonNull
  public final ProgressBar progressBarCar;

  /**
   * This class sets no adapter or selection on the spinners; it only holds them.
   */
  @NonNull
  public final Spinner spinnerCategories;

  @NonNull
  public final Spinner spinnerColors;

  /**
   * The TextInputLayout wrappers are kept apart from their edit texts, so callers can set errors
   * or hints on the wrapper itself.
   */
  @NonNull
  public final TextInputLayout textInputLayout10;

  @NonNull
  public final TextInputLayout textInputLayout12;

  @NonNull
  public final TextInputLayout textInputLayout16;

  @NonNull
  public final TextInputLayout textInputLayout17;

  @NonNull
  public final TextInputLayout textInputLayout19;

  @NonNull
  public final TextInputLayout textInputLayout2;

  @NonNull
  public final TextView textView16;

  @NonNull
  public final TextView textView17;

  @NonNull
  public final TextView textViewCarCategory;

  @NonNull
  public final TextView textViewCarColor;

  /**
   * Bindable model reference; it is null until setCarViewModel runs and is read back unchanged by
   * getCarViewModel.
   */
  @Bindable
  protected CarViewModel mCarViewModel;

  /**
   * Argument order has to match the caller: swapping two views of the same type, such as two
   * TextInputLayouts, would still compile but store the wrong widgets.
   */
  protected FragmentCarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonNext, TextInputEditText editTextCarCompany, TextInputEditText editTextLicenseNumber,
      TextInputEditText editTextLicensePlateNumber, TextInputEditText editTextModel,
      TextInputEditText editTextRegNumber, TextInputEditText editTextYear,
      NestedScrollView frameLayout, ImageView imageViewLicense, ImageView imageViewRegistration,
      ProgressBar progressBarCar, Spinner spinnerCategories, Spinner spinnerColors,
      TextInputLayout textInputLayout10, TextInputLayout textInputLayout12,
      TextInputLayout textInputLayout16, TextInputLayout textInputLayout17,
      TextInputLayout textInputLayout19, TextInputLayout textInputLayout2, TextView textView16,
      TextView textView17, TextView textViewCarCategory, TextView textViewCarColor) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonNext = buttonNext;
    this.editTextCarCompany = editTextCarCompany;
    this.editTextLicenseNumber = editTextLicenseNumber;
    this.editTextLicensePlateNumber = editTextLicensePlateNumber;
    this.editTextModel = editTextModel;
    this.editTextRegNumber = editTextRegNumber;
    this.editTextYear = editTextYear;
    this.frameLayout = frameLayout;
    this.imageViewLicense = imageViewLicense;
    this.imageViewRegistration = imageViewRegistration;
    this.progressBarCar = progressBarCar;
    this.spinnerCategories = spinnerCategories;
    this.spinnerColors = spinnerColors;
    this.textInputLayout10 = textInputLayout10;
    this.textInputLayout12 = textInputLayout12;
    this.textInputLayout16 = textInputLayout16;
    this.textInputLayout17 = textInputLayout17;
    this.textInputLayout19 = textInputLayout19;
    this.textInputLayout2 = textInputLayout2;
    this.textView16 = textView16;
    this.textView17 = textView17;
    this.textViewCarCategory = textViewCarCategory;
    this.textViewCarColor = textViewCarColor;
  }

  /**
   * Abstract, so storing the model, marking it dirty and requesting a rebind are left to the
   * subclass.
   */
  public abstract void setCarViewModel(@Nullable CarViewModel carViewModel);

  @Nullable
  public CarViewModel getCarViewModel() {
    return mCarViewModel;
  }

  @NonNull
  public static FragmentCarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Deprecated overload that takes the component as a plain Object; it inflates
    // R.layout.fragment_car through inflateInternal and returns the result typed as
    // FragmentCarBinding.
    return ViewDataBinding.<FragmentCarBinding>inflateInternal(inflater, R.layout.fragment_car, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the resulting root is detached and no parent's layout params
    // are applied to it.
    return ViewDataBinding.<FragmentCarBinding>inflateInternal(inflater, R.layout.fragment_car, null, false, component);
  }

  public static FragmentCarBinding bind(@NonNull View view) {
    // view has to be the root of an inflated fragment_car layout for the cast below to hold.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCarBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentCarBinding)bind(component, view, R.layout.fragment_car);
  }
}
